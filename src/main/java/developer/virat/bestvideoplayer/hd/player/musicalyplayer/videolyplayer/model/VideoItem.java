/*
 * Serializable, mutable record of one MediaStore video row, holding display text already formatted
 * by SizeFormatter (date, duration, size) beside the raw id and byte size, plus a checked flag for
 * selection.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model;

import java.io.Serializable;

public class VideoItem implements Serializable {
	
	/**
	 * dateAdded and duration hold formatted text, not numbers; sizeText is the readable form of
	 * size.
	 */
	private String path, dateAdded, duration, mimeType, displayName, resolution, sizeText, title;
	private boolean checked = false;
	/**
	 * id is the MediaStore row id that FolderScanner.deleteVideos turns into a content URI, so it
	 * must stay the provider's value.
	 */
	private long id, size;

	/**
	 * Sets eight fields; mimeType and sizeText stay null and checked stays false until their
	 * setters run, which FolderScanner does right after construction.
	 */
	public VideoItem(long id, String displayName, String title, String dateAdded, String duration, String resolution, long size, String path) {
		this.id = id;
		this. displayName = displayName;
		this.title = title;
		this.dateAdded = dateAdded;
		this.duration = duration;
		this.resolution = resolution;
		this.size = size;
		this.path = path;
	}
	
	public String getPath ( ) {
		return path;
	}
	
	public String getDateAdded ( ) {
		return dateAdded;
	}
	
	public String getDuration ( ) {
		return duration;
	}
	
	public String getMimeType ( ) {
		return mimeType;
	}
	
	public String getDisplayName ( ) {
		return displayName;
	}
	
	public String getResolution ( ) {
		return resolution;
	}
	
	public long getSize ( ) {
		return size;
	}
	
	public String getSizeText() { return sizeText; }

	public String getTitle ( ) {
		return title;
	}
	
	public long getId ( ) {
		return id;
	}
	
	public boolean isChecked ( ) {
		return checked;
	}
	
	public void setPath( String path ) {
		this.path = path;
	}
	
	public void setDateAdded( String dateAdded ) {
		this.dateAdded = dateAdded;
	}
	
	public void setDuration( String duration ) {
		this.duration = duration;
	}
	
	public void setMimeType( String mimeType ) {
		this.mimeType = mimeType;
	}
	
	public void setDisplayName( String displayName ) {
		this.displayName = displayName;
	}
	
	public void setResolution( String resolution ) {
		this.resolution = resolution;
	}
	
	public void setChecked ( boolean checked ) {
		this.checked = checked;
	}
	
	public void setSize( long size ) {
		this.size = size;
	}
	
	public void setSizeText( String sizeText ) {
		this.sizeText = sizeText;
	}

	public void setTitle ( String title ) {
		this.title = title;
	}
	
	public void setId ( long id ) {
		this.id = id;
	}
}
