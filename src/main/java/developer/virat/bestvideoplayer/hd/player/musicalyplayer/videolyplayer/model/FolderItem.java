/*
 * Mutable record for one folder of videos: its name and path, a running file count and byte total
 * built up through incrementCount and addSize, and a selection flag. Equality looks only at the
 * name, and FolderScanner.getFolders relies on that through contains and indexOf to merge videos
 * into one entry per folder.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model;

public class FolderItem {

    private String name, path;
    private boolean selected = false;
	private long count = 0, size = 0;
	
	public FolderItem( ) {
        name = null;
	}

    public String getName ( ) {
        return name;
    }
	
	public String getPath ( ) {
		return path;
	}
	
	public long getSize ( ) {
		return size;
	}
	
	public long getCount ( ) {
		return count;
	}
	
	public boolean isSelected ( ) {
		return selected;
	}
	
	public void setName ( String name ) {
		this.name = name;
	}
	
	public void setPath (String path ) {
		this.path = path;
	}
	
	public void setSelected ( boolean selected ) {
		this.selected = selected;
	}
	
	public void addSize ( long size ) {
		this.size += size;
	}
	
	public void incrementCount( ) {
		this.count += 1;
	}

    @Override
    public boolean equals ( Object object ) {

        boolean result = false;

        // Accepts FolderItem and any subclass of it; null or any other type compares unequal.
        if ( object != null && FolderItem.class.isAssignableFrom( object.getClass( ) ) ) {

            final FolderItem folder = (FolderItem) object;

            // A null name matches only another null name; path, count and size play no part, so
            // same-named folders under different parents are equal.
            if ( this.name != null ) {

                result = this.name.equals ( folder.name );
            }
            else if ( folder.name == null ) {
                result = true;
            }
        }

        return result;
    }
}
