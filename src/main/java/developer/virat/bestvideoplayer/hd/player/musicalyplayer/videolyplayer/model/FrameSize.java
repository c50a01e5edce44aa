package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model;

/**
 * Plain holder with public, unchecked fields; width and height may be negative or zero.
 */
public class FrameSize {
	
	public int width;
	
	public int height;

	public FrameSize() {
	}

}
