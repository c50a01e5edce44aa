// Host part: the media information a device's decoders would read from each video file, for
// Robolectric's MediaPlayer: its duration and its frame size, reported after prepare as a real
// player does. As on a device, a call in the wrong state throws, and a file that holds no known
// video fails to prepare.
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
import java.io.IOException;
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
        setMediaInfoProvider(source -> new MediaInfo(videos.containsKey(source) ? videos.get(source)[0] : 0, 0));
    }

    @Implementation
    @Override
    protected void __constructor__() {
        super.__constructor__();
        // Robolectric's shadow defaults to SILENT, which ignores a call in the wrong state;
        // EMULATE makes it throw or report an error as a real MediaPlayer does.
        setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
    }

    private int[] info() {
        int[] info = videos.get(getDataSource());
        return info != null ? info : new int[3];
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

    @Implementation
    protected int getVideoWidth() {
        // A source never added gives 0 by 0, as a real player does before it knows the size.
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
        if (getDataSource() != null && !videos.containsKey(getDataSource())) {
            // MediaPlayer.prepare() declares the IOException that this shadow's signature can't.
            HostMediaPlayer.<RuntimeException>sneakyThrow(new IOException("Prepare failed.: status=0x1"));
        }
        super.prepare();
        final int[] info = info();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(player, info[1], info[2]);
            }
        });
    }
}
