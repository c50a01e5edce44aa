// Host part: the media information a device's decoders would read from each video file, for
// Robolectric's MediaPlayer: its duration and its frame size, reported after prepare as a real
// player does.
package host;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    private static final Map<DataSource, int[]> videos = new HashMap<>();

    @RealObject
    private MediaPlayer player;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;

    /** Makes a video file playable: its duration in ms and its frame size. */
    public static void addVideo(Context context, File file, int duration, int width, int height) {
        int[] info = {duration, width, height};
        videos.put(DataSource.toDataSource(file.getPath()), info);
        videos.put(DataSource.toDataSource(context, Uri.fromFile(file)), info);
        setMediaInfoProvider(source -> videos.containsKey(source) ? new MediaInfo(videos.get(source)[0], 0) : null);
    }

    private int[] info() {
        int[] info = videos.get(getDataSource());
        return info != null ? info : new int[3];
    }

    @Implementation
    protected int getVideoWidth() {
        return info()[1];
    }

    @Implementation
    protected int getVideoHeight() {
        return info()[2];
    }

    @Implementation
    protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        final int[] info = info();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(player, info[1], info[2]);
            }
        });
    }
}
