/*
 * Turns a File into a file-scheme Uri with Uri.fromFile; the Context argument takes no part in the
 * result.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriUtils {

    /**
     * A file:// Uri, which MediaPlayer.setDataSource(Context, Uri) opens as a local path.
     */
    public static Uri fromFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
