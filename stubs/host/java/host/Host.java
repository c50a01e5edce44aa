// Host part: what a device gives the app, set up for the start and the tests under Robolectric: the
// media store stand-in filled from videos.txt with real files, media info for the MediaPlayer, the
// write-settings grant, a surface's creation, and time passing on the main looper.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Host {
    public static final File DIR = new File(System.getProperty("stubs.dir", "stubs/host"));
    public static final File STORAGE = new File("target/storage").getAbsoluteFile();
    /** date_added of the newest video, in seconds; each next line is an hour older. */
    private static final long NEWEST = 1700000000L;

    /** Registers the media store stand-in and fills it, making each listed file for real. */
    public static void startMediaStore(Context context) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        deleteTree(STORAGE);
        int n = 0;
        for (String line : Files.readAllLines(new File(DIR, "videos.txt").toPath())) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|");
            File file = new File(STORAGE, field[0] + "/" + field[1]);
            file.getParentFile().mkdirs();
            int duration = Integer.parseInt(field[2]);
            Files.write(file.toPath(), new byte[duration / 10]);
            ContentValues values = new ContentValues();
            values.put("_display_name", field[1]);
            values.put("title", field[1].replaceAll("\\.[^.]*$", ""));
            values.put("date_added", NEWEST - 3600 * n++);
            values.put("duration", duration);
            values.put("resolution", field[3]);
            values.put("_size", file.length());
            values.put("_data", file.getPath());
            values.put("mime_type", field[4]);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            String[] size = field[3].split("x");
            HostMediaPlayer.addVideo(context, file, duration, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** What the user chose on the "modify system settings" screen. */
    public static void allowWriteSettings(Context context, boolean allowed) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** What a real window does once the surface exists. */
    public static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Lets the main looper's clock run, in steps, as a device's would. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets time pass until the condition holds, for work on other threads (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
