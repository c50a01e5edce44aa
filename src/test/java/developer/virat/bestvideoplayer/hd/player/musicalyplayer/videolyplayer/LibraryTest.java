/*
 * Tests the folder list, the video list and the player launch against a media store filled by
 * Host, and tests FolderScanner and SizeFormatter directly. The helpers wait for a list's adapter,
 * read the laid-out rows, check rows to open the action menu, click an item by its text, and run
 * deletes with their background part held back. The expected rows rely on five stored videos: two
 * directly in Movies, and one each in Clips (inside Movies), Movies2 and Camera.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import static developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.LaunchTest.counter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.FolderItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.FolderScanner;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.SizeFormatter;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.FolderActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.VideoActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.VideoPlayActivity;
import host.Host;

/**
 * The tall h800dp screen lets every row be laid out, which matters because rows reads only the
 * list's child views.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "h800dp")
public class LibraryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String movies = new File(Host.STORAGE, "Movies").getPath();

    @Before
    public void fillMediaStore() throws Exception {
        Host.startMediaStore(app);
        // Counter 1 keeps the screens from going through an ad.
        counter(1);
    }

    static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // The adapter arrives after loading, and the extra idle lets the list lay out its rows.
        Host.waitFor(() -> list.getAdapter() != null);
        Host.idle(100);
        return list;
    }

    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        // Child views are only the laid-out rows, so a list taller than the screen would return
        // fewer rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Long press on the rows, then a tap on the action bar's menu item. */
    private static Dialog select(Activity screen, ListView list, String action, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        Host.idle(100);
        // Searches the whole window for a view showing the action's text, so the menu item's title
        // must match exactly.
        findText(screen.getWindow().getDecorView(), action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Confirms a delete, lets the user act before the task's background part runs, and runs it:
     * the list keeps every row until the task's result reaches the main looper.
     */
    private static void delete(Activity screen, ListView list, Runnable meanwhile, int... positions) {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on this executor until runAll, so the test can act between the
        // confirmation and the background work.
        ShadowPausedAsyncTask.overrideExecutor(background);
        int rows = list.getAdapter().getCount();
        select(screen, list, "Delete", positions).findViewById(R.id.btn_ok).performClick();
        meanwhile.run();
        background.runAll();
        // The background work has run, but the list still has every row because the result has not
        // yet been delivered on the main looper. The idle below delivers it.
        assertEquals(rows, list.getAdapter().getCount());
        Host.idle(100);
    }

    private static View findText(View view, String text) {
        // Searches depth-first in child order, and the first match wins. contentEquals compares
        // the text whatever CharSequence type holds it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int storeCount() {
        // Counts every video row in the store; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void foldersShowTheirVideoCountsAndATapOpensTheFolder() {
        FolderActivity screen = Robolectric.setupActivity(FolderActivity.class);
        ListView list = list(screen);
        // Movies lists 2 videos, not 3, because Clips inside it is a folder of its own.
        assertEquals("[Movies, Clips, Movies2, Camera]", rows(list, R.id.name).toString());
        assertEquals("[Videos : 2, Videos : 1, Videos : 1, Videos : 1]", rows(list, R.id.videoCount).toString());

        // Row 0 is Movies, so the started intent carries its path and name.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent folder = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(movies, folder.getStringExtra("path"));
        assertEquals("Movies", folder.getStringExtra("name"));
    }

    @Test
    public void deletingTwoAdjacentFoldersRemovesTheirVideosDirectoriesAndRows() {
        FolderActivity screen = Robolectric.setupActivity(FolderActivity.class);
        ListView list = list(screen);
        // a new selection starts while the delete runs
        delete(screen, list, () -> list.setItemChecked(3, true), 1, 2);
        // A fresh scanner reads the store again. Rows 1 and 2, Clips and Movies2, are gone, the
        // store drops from 5 videos to 3, and the Clips directory no longer exists. The row
        // checked during the delete takes no part in it.
        FolderScanner scanner = new FolderScanner(app);
        scanner.loadVideos();
        List<String> left = new ArrayList<>();
        for (FolderItem folder : scanner.getFolders()) {
            left.add(folder.getName());
        }
        assertEquals("[Movies, Camera]", left.toString());
        assertEquals(left, rows(list, R.id.name));
        assertFalse(new File(movies, "Clips").exists());
        assertEquals(3, storeCount());
    }

    @Test
    public void folderDetailsForOneAndForSeveral() {
        FolderActivity screen = Robolectric.setupActivity(FolderActivity.class);
        ListView list = list(screen);
        // Movies holds 2 videos totalling 368.2 KB.
        Dialog one = select(screen, list, "Details", 0);
        assertEquals("Movies", text(one, R.id.folder_name));
        assertEquals(movies, text(one, R.id.folder_path));
        assertEquals("2", text(one, R.id.total_videos));
        assertEquals("368.2 KB", text(one, R.id.size));
        one.findViewById(R.id.btn_ok).performClick();
        assertFalse(one.isShowing());

        // Row 0 stays checked after the first dialog closes, so adding row 3 gives 2 selected and
        // the dialog for several folders.
        Dialog two = select(screen, list, "Details", 3);
        assertEquals("2", text(two, R.id.total_selected));
        assertEquals("426.8 KB", text(two, R.id.video_size));
    }

    @Test
    public void videoListShowsAllVideosOrOneFoldersOwn() {
        VideoActivity all = Robolectric.setupActivity(VideoActivity.class);
        ListView list = list(all);
        assertEquals("All Videos", all.getTitle().toString());
        // All videos are listed in store order. Durations show hours only when there are any, and
        // bare seconds under a minute.
        assertEquals("[Big Trip.mp4, Sunset.mp4, Clip One.mp4, Dance.3gp, Birthday.mp4]", rows(list, R.id.name).toString());
        assertEquals("[01:02:05, 45s, 12s, 01:35, 10:00]", rows(list, R.id.duration).toString());
        assertEquals("1920x1080", rows(list, R.id.resolution).get(0));

        // A path extra limits the list to that folder, and the name extra becomes the title. Big
        // Trip and Sunset are the videos directly in Movies.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("path", movies).putExtra("name", "Movies");
        VideoActivity folder = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Movies", folder.getTitle().toString());
        assertEquals("[Big Trip.mp4, Sunset.mp4]", rows(list(folder), R.id.name).toString());
    }

    @Test
    public void tapPlaysOnlyWithTheWriteSettingsPermission() {
        VideoActivity screen = Robolectric.setupActivity(VideoActivity.class);
        ListView list = list(screen);
        // Without the permission, a tap only shows a toast and opens the write-settings screen.
        Host.allowWriteSettings(app, false);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        Host.allowWriteSettings(app, true);
        // With the permission, row 1 opens the player with index 1 and all 5 videos in its bundle.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getBundleExtra("video_info").getInt("video_index"));
        assertEquals(5, ((List<?>) play.getBundleExtra("video_info").getSerializable("video_list")).size());
    }

    @Test
    public void deletingVideosRemovesThemFromTheStoreAndTheList() {
        VideoActivity screen = Robolectric.setupActivity(VideoActivity.class);
        ListView list = list(screen);
        // a row is unchecked while the delete runs
        delete(screen, list, () -> list.setItemChecked(0, false), 0, 3);
        // Rows 0 and 3, Big Trip and Dance, are deleted even though row 0 was unchecked meanwhile.
        // The delete uses the rows checked at confirmation. The store goes from 5 to 3, and no row
        // is left checked.
        assertEquals("[Sunset.mp4, Clip One.mp4, Birthday.mp4]", rows(list, R.id.name).toString());
        assertEquals(3, storeCount());
        assertFalse(new File(movies, "Big Trip.mp4").exists());
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void videoInfoForOneAndForSeveral() {
        VideoActivity screen = Robolectric.setupActivity(VideoActivity.class);
        ListView list = list(screen);
        // Row 2 is Clip One, in Movies/Clips.
        Dialog one = select(screen, list, "Info", 2);
        assertEquals("Clip One", text(one, R.id.video_title));
        assertEquals("Clip One.mp4", text(one, R.id.video_name));
        assertEquals(new File(movies, "Clips/Clip One.mp4").getPath(), text(one, R.id.video_path));
        // date_added is in seconds and formatDate takes milliseconds, hence the factor of 1000.
        assertEquals(SizeFormatter.formatDate((1700000000L - 7200) * 1000), text(one, R.id.video_date_added));
        assertEquals("video/mp4", text(one, R.id.video_mime));
        assertEquals("1080x1920", text(one, R.id.video_resolution));
        assertEquals("12s", text(one, R.id.video_duration));
        assertEquals("1.2 KB", text(one, R.id.video_size));

        // Row 2 is still checked, so adding row 1 gives 2 selected, totalling 5.6 KB.
        Dialog two = select(screen, list, "Info", 1);
        assertEquals("2", text(two, R.id.total_selected));
        assertEquals("5.6 KB", text(two, R.id.video_size));
    }

    @Test
    public void foldersGroupByNameOnlyAndAFolderListsOnlyItsDirectVideos() {
        // Adds a video under Camera/Movies, a second directory named Movies.
        ContentValues values = new ContentValues();
        values.put("_display_name", "Other.mp4");
        values.put("title", "Other");
        values.put("date_added", 1);
        values.put("_size", 100);
        values.put("_data", new File(Host.STORAGE, "Camera/Movies/Other.mp4").getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        FolderScanner scanner = new FolderScanner(app);
        // The scanner holds no folders until loadVideos runs.
        assertTrue(scanner.getFolders().isEmpty());
        scanner.loadVideos();
        FolderItem moviesFolder = scanner.getFolders().get(0);
        // Still 4 folders: the new video joins Movies by name and raises its count to 3, while the
        // folder keeps the original Movies path.
        assertEquals(4, scanner.getFolders().size());
        assertEquals(movies, moviesFolder.getPath());
        assertEquals(3, moviesFolder.getCount());

        List<String> names = new ArrayList<>();
        // The upper-cased path still matches. The lookup returns only the two videos directly in
        // Movies, not Other.mp4 or the one in Clips.
        for (VideoItem video : scanner.getVideosInFolder(movies.toUpperCase())) {
            names.add(video.getDisplayName());
        }
        assertEquals("[Big Trip.mp4, Sunset.mp4]", names.toString());
    }

    @Test
    public void sizesAndDurationsFormat() {
        // Below 1024 bytes the value stays in B.
        assertEquals("1023 B", SizeFormatter.formatFileSize(1023, false));
        // 1536 / 1024 = 1.5 KB. With the flag true the base is 1000 and the unit is "kB", so 1500
        // gives 1.5 kB.
        assertEquals("1.5 KB", SizeFormatter.formatFileSize(1536, false));
        assertEquals("1.5 kB", SizeFormatter.formatFileSize(1500, true));
        // 2L << 30 is 2 × 1024³ bytes, shown as 2.0 GB.
        assertEquals("2.0 GB", SizeFormatter.formatFileSize(2L << 30, false));
        // Durations are milliseconds and truncate, so 45999 gives 45s. From one minute on the
        // format is mm:ss. 3725000, once trimmed of spaces, is 1 h 2 min 5 s, and null gives an
        // empty string.
        assertEquals("45s", SizeFormatter.formatDuration("45999"));
        assertEquals("01:00", SizeFormatter.formatDuration("60000"));
        assertEquals("01:02:05", SizeFormatter.formatDuration(" 3725000 "));
        assertEquals("", SizeFormatter.formatDuration(null));
    }
}
