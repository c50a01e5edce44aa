/*
 * Reads videos from the external MediaStore video table and turns each row into a VideoItem,
 * formatting date, duration and size through SizeFormatter. loadVideos stores the full list in a
 * field, and getFolders groups that stored list into FolderItem entries, so loadVideos must run
 * first or getFolders returns an empty list. getVideosInFolder and deleteFolder run their own
 * path-prefix queries and keep only rows whose parent directory equals the given path. Deletion
 * goes through the content resolver by row id, and deleteFolder then removes the directory itself.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.FolderItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderScanner {
	
	
	
	/**
	 * Result of the last successful loadVideos; starts empty and is the only input to getFolders.
	 */
	private List<VideoItem> videos;
	/**
	 * Every column here is read by name in parseVideos and getVideosInFolder, so dropping one
	 * makes getColumnIndexOrThrow throw.
	 */
	private String[] projection;
	private Context context;
	
	public FolderScanner( Context context ) {
		projection = new String[] {
				Video.Media._ID,
				Video.Media.DISPLAY_NAME,
				Video.Media.TITLE,
				Video.Media.DATE_ADDED,
				Video.Media.DURATION,
				Video.Media.RESOLUTION,
				Video.Media.SIZE,
				Video.Media.DATA,
				Video.Media.MIME_TYPE
		};
		videos = new ArrayList<VideoItem> ( );
		// Keeps the application context rather than the one passed in.
		this.context = context.getApplicationContext( );			
	}
	
	/**
	 * Removes the provider rows of videos directly inside the folder, then the directory; returns
	 * the result of File.delete, which is false if the folder is missing or still holds any file.
	 */
	private boolean deleteFolder( String folderPath ) {
		File folder = new File ( folderPath );
		if ( folder.exists( ) && folder.isDirectory( ) ) {
			// The LIKE prefix also matches subfolders and siblings sharing the prefix, e.g.
			// "/sdcard/Movies%" matches /sdcard/Movies/Trips/a.mp4 and /sdcard/Movies2/b.mp4; the
			// parent check below drops both.
			String[ ] selectionArgs = new String[ ] { folderPath + "%" };
			Cursor cursor = this.context.getContentResolver( ).query(
					Video.Media.EXTERNAL_CONTENT_URI,
					new String[ ] { Video.Media._ID, Video.Media.DATA },
					Video.Media.DATA + " Like ?",
					selectionArgs,
					Video.Media.DATE_ADDED + " DESC");
			assert ( cursor != null );
			while ( cursor.moveToNext ( ) ) {
				String filePath = cursor.getString( cursor.getColumnIndexOrThrow
						( Video.Media.DATA ) );
				File file = new File ( filePath );
				String parent = file.getParent( );
				// only files directly inside the folder, not in its subfolders
				if ( parent.equalsIgnoreCase( folderPath ) ) {
					String id = cursor.getString( cursor.getColumnIndexOrThrow
							( Audio.Media._ID ) );
					// The row id comes back as a string and is parsed to build the per-row content
					// URI.
					long _id = Long.parseLong ( id );
					Uri video = ContentUris.withAppendedId ( Video.Media.EXTERNAL_CONTENT_URI, _id );
					this.context.getContentResolver( ).delete ( video, null, null );
				}
			}
			cursor.close( );
		}
		
		// Runs even when no directory existed; java.io.File.delete removes a directory only if it
		// is empty.
		return folder.delete( );
	}
	
	/**
	 * Builds one VideoItem per row from the cursor's current position onward; the caller closes
	 * the cursor. DATE_ADDED is stored in seconds, hence the multiplication by 1000 before
	 * formatDate, and a null numeric column makes Long.parseLong throw.
	 */
	private List<VideoItem> parseVideos ( Cursor cursor ) {
		List<VideoItem> videos = new ArrayList<VideoItem>( );
		while( cursor.moveToNext ( ) ) {
			VideoItem video = new VideoItem( 
					Long.parseLong ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media._ID ) ) ),
					cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DISPLAY_NAME ) ),
					cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.TITLE ) ), 
					SizeFormatter.formatDate( Long.parseLong( 
							cursor.getString( cursor.getColumnIndexOrThrow( 
								Video.Media.DATE_ADDED ) ) ) * 1000 ),
					SizeFormatter.formatDuration( cursor.getString ( 
							cursor.getColumnIndexOrThrow( Video.Media.DURATION ) ) ), 
					cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.RESOLUTION ) ), 
					Long.parseLong ( cursor.getString( cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ), 
					cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DATA ) ) );
			video.setId ( Long.parseLong( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media._ID ) ) ) );
			video.setDisplayName ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DISPLAY_NAME ) ) );
			video.setTitle ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.TITLE ) ) );
			video.setDateAdded( SizeFormatter.formatDate( Long.parseLong( cursor.getString( 
					cursor.getColumnIndexOrThrow( Video.Media.DATE_ADDED ) ) ) * 1000 ) );
			video.setDuration( SizeFormatter.formatDuration( cursor.getString ( 
					cursor.getColumnIndexOrThrow( Video.Media.DURATION ) ) ) );
			video.setResolution( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.RESOLUTION ) ) ); 
			video.setSize( Long.parseLong ( cursor.getString( cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ) );
			// Binary units: a size of 1536 becomes "1.5 KB".
			video.setSizeText( SizeFormatter.formatFileSize( Long.parseLong ( cursor.getString( 
					cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ), false ) );
			video.setPath( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DATA ) ) );			
			video.setMimeType ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.MIME_TYPE ) ) );
			videos.add ( video );
		}
		return videos;
	}
	
	/**
	 * Each path is handled on its own; a false result for one folder does not stop the rest.
	 */
	public void deleteFolders ( List<String> folderPaths ) {
		for ( String folderPath: folderPaths ) {
			deleteFolder( folderPath );
		}
	}

	/**
	 * Only each item's id is used; path and other fields are ignored.
	 */
	public void deleteVideos ( List<VideoItem> videos ) {
		for ( VideoItem video: videos ) {
			Uri result = ContentUris.withAppendedId( Video.Media.EXTERNAL_CONTENT_URI, video.getId ( ) );
			this.context.getContentResolver(  ).delete ( result , null, null );
		}
	}
	
	/**
	 * Groups the stored list by parent directory in order of first appearance; e.g. two videos of
	 * 100 and 200 bytes in /sdcard/Movies give one entry with count 2 and size 300.
	 */
	public List<FolderItem> getFolders ( ) {
		List<FolderItem> folders = new ArrayList<FolderItem>( );
		for ( VideoItem video : videos ) {
			String path = new File( video.getPath( ) ).getParent( );
			String name = new File( path ).getName( );
			FolderItem folderItem = new FolderItem( );
			folderItem.setName ( name );
			folderItem.setPath ( path );
			folderItem.incrementCount( );
			folderItem.addSize ( video.getSize( ) );
			// contains and indexOf use FolderItem.equals, so the match is by folder name alone and
			// the freshly built item is discarded on a hit.
			if ( folders.contains( folderItem ) ) {
				folders.get( folders.indexOf ( folderItem ) ).incrementCount ( );
				folders.get( folders.indexOf( folderItem ) ).addSize( video.getSize( ) );
			}
			else {
				folders.add ( folderItem );
			}
		}
		return folders;
	}
	
	/**
	 * Sorted newest first; if the query returns null, the previously loaded list, initially empty,
	 * is returned unchanged.
	 */
	public List<VideoItem> loadVideos ( ) {
		Cursor cursor = this.context.getContentResolver( ).query( 
				Video.Media.EXTERNAL_CONTENT_URI,
				projection,
				null,
				null,
				Audio.Media.DATE_ADDED + " DESC");
		if ( cursor != null ) {
			videos = parseVideos ( cursor );
			cursor.close( );
		}
		return videos;
	}
	
	/**
	 * Returns a new list of videos directly inside path, newest first, without touching the stored
	 * list.
	 */
	public List<VideoItem> getVideosInFolder ( String path ) {
		List<VideoItem> videos = new ArrayList<VideoItem> ( );
		String[ ] selectionArgs = new String[ ] { path + "%" };
		Cursor cursor = this.context.getContentResolver( ).query( 
				Video.Media.EXTERNAL_CONTENT_URI, 
				projection,
				Video.Media.DATA + " Like ?",
				selectionArgs,
				Audio.Media.DATE_ADDED + " DESC" );
		assert ( cursor != null );
		while ( cursor.moveToNext ( ) ) {
			String file = cursor.getString( cursor.getColumnIndexOrThrow ( 
					Audio.Media.DATA ) );
			File f = new File ( file );
			String parent = f.getParent ( );
			// Case-insensitive, and path must match File.getParent's form with no trailing slash:
			// "/sdcard/Movies/" never equals "/sdcard/Movies", so that call returns an empty list.
			if ( parent.equalsIgnoreCase( path ) ) {
				VideoItem video = new VideoItem ( Long.parseLong ( 
						cursor.getString ( cursor.getColumnIndexOrThrow ( 
								Video.Media._ID ) ) ),
						cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DISPLAY_NAME ) ),
						cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.TITLE ) ), 
						SizeFormatter.formatDate( Long.parseLong( 
								cursor.getString( cursor.getColumnIndexOrThrow( 
									Video.Media.DATE_ADDED ) ) ) * 1000 ),
						SizeFormatter.formatDuration( cursor.getString ( 
								cursor.getColumnIndexOrThrow( Video.Media.DURATION ) ) ), 
						cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.RESOLUTION ) ), 
						Long.parseLong ( cursor.getString( cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ), 
						cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DATA ) ) );
				video.setId ( Long.parseLong( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media._ID ) ) ) );
				video.setDisplayName ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DISPLAY_NAME ) ) );
				video.setTitle ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.TITLE ) ) );
				video.setDateAdded( SizeFormatter.formatDate( Long.parseLong( cursor.getString( 
						cursor.getColumnIndexOrThrow( Video.Media.DATE_ADDED ) ) ) * 1000 ) );
				video.setDuration( SizeFormatter.formatDuration( cursor.getString ( 
						cursor.getColumnIndexOrThrow( Video.Media.DURATION ) ) ) );
				video.setResolution( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.RESOLUTION ) ) ); 
				video.setSize( Long.parseLong ( cursor.getString( cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ) );
				video.setSizeText( SizeFormatter.formatFileSize( Long.parseLong ( cursor.getString( 
						cursor.getColumnIndexOrThrow ( Video.Media.SIZE ) ) ), false ) );
				video.setPath( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.DATA ) ) );			
				video.setMimeType ( cursor.getString ( cursor.getColumnIndexOrThrow( Video.Media.MIME_TYPE ) ) );	
				videos.add ( video );
			}
		}
		cursor.close( );
		return videos;
	}
}
