/*
 * start() clears target/screens, starts the backend and media store, and opens each launcher
 * activity in turn. show() prints and draws a screen and also takes its next started intent off
 * the queue; open() turns that intent into the following activity, so every step alternates show
 * and open. tour() goes from home to the folder list, the video list and a played video, trying
 * the video first with writing settings denied and then allowed. The shots counter numbers the
 * images in the order they are drawn.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.AppRunner;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.ResizeSurfaceView;
import host.Host;

/**
 * The start: runs the app under Robolectric as a launcher and a user would. The host's stand-ins
 * start first (apps backend, media store); then each launcher entry of the manifest opens, and the
 * screens it leads to. Each screen prints its activity, its visible texts and what it started next,
 * and is drawn to target/screens/. Not a test: mvn's test run leaves it out.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    /**
     * Relative to the working directory of the run.
     */
    private static final File SCREENS = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer.start(Host.DIR);
        Host.startMediaStore(app);
        File[] old = SCREENS.listFiles();
        // listFiles gives null when the directory does not exist yet, which the loop condition
        // allows for; mkdirs then creates it.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        SCREENS.mkdirs();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Activity screen = open(new Intent(launcher).setClassName(app, info.activityInfo.name));
            // Only the start-screen entry, matched by the end of its class name, must show a
            // loaded app icon before going on; for other entries the condition is true at once.
            Host.waitFor(() -> !info.activityInfo.name.endsWith("ViratDevActivity") || iconLoaded(screen));
            Host.idle(6000);
            // A screen that started nothing by itself has its start button pressed; next must end
            // up as an intent with a component, since open() reads the class name from it.
            Intent next = show(screen);
            if (next == null) {
                screen.findViewById(R.id.img_start).performClick();
                next = show(screen);
            }
            tour(open(next));
        }
    }

    /** Home, its two lists, and a video played from the list. */
    private void tour(Activity home) throws Exception {
        show(home);
        home.findViewById(R.id.folders).performClick();
        // Each button press is followed by show(home), whose returned intent is the list screen to
        // open.
        Activity folders = open(show(home));
        Host.waitFor(() -> ((ListView) folders.findViewById(R.id.listview)).getChildCount() > 0);
        show(folders);

        home.findViewById(R.id.allvideos).performClick();
        Activity videos = open(show(home));
        ListView list = (ListView) videos.findViewById(R.id.listview);
        Host.waitFor(() -> list.getChildCount() > 0);
        // The first item click is made with writing settings denied and its toast printed;
        // show(videos) then drops anything that click started, so the intent read after the
        // second, allowed click is the player's.
        Host.allowWriteSettings(videos, false);
        list.performItemClick(list.getChildAt(0), 0, 0);
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        show(videos);
        Host.allowWriteSettings(videos, true);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity player = open(show(videos));
        // The player's surface is reported created and 1.5 s idled before it is drawn.
        Host.surfaceCreated((ResizeSurfaceView) player.findViewById(R.id.videoSurface));
        Host.idle(1500);
        show(player);
    }

    private Activity open(Intent intent) throws Exception {
        // Class.forName needs the component's full class name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean iconLoaded(Activity screen) {
        ImageView icon = screen.findViewById(R.id.appicon);
        return icon != null && icon.getDrawable() != null;
    }

    /** Prints the screen and draws it; returns the activity it started, if any. */
    private Intent show(Activity activity) throws Exception {
        Host.idle(300);
        List<String> texts = new ArrayList<>();
        View window = activity.getWindow().getDecorView();
        collect(window, texts);
        // While the latest dialog is showing, its texts are added and its window, not the
        // activity's, is the one drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            window = dialog.getWindow().getDecorView();
            collect(window, texts);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " shows " + texts
                + (next == null ? "" : "\n   and started " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next)));
        // The bitmap takes the window's laid-out size, so a window with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // ++shots with %02d gives 01-Name.png, 02-Name.png and so on, which sort in the order
        // drawn.
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return next;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their whole subtree are skipped; texts are gathered depth first, in
        // layout order, and empty TextViews add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
