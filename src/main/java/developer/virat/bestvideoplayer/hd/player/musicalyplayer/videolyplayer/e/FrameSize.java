package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.e;

/**
 * Plain holder with public, unchecked fields; nothing keeps start at or below end.
 */
public class FrameSize {
	
	public int start;
	
	public int end;

	public FrameSize() {
	}

}
