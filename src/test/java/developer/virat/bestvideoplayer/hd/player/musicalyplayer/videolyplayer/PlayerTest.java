/*
 * Drives the video player activity and checks what a user sees and changes: play state, titles,
 * times, zoom, display modes, orientation, list navigation, volume and brightness gestures,
 * failure handling and seeking. Each test opens the player either through play(), with a two-video
 * list from the folder scan, or with a plain ACTION_VIEW intent for one file. Both paths go
 * through the same start helper, which sets the activity up and reports its surface created before
 * any assertion. Every button press goes through click, so each press is followed by the same 200
 * ms of idle time.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.FolderScanner;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.ResizeSurfaceView;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.VideoController;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.VideoPlayActivity;
import host.Host;

@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PlayerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by play(), so a test that sends a configuration change must open its player through
     * play().
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void fillMediaStore() throws Exception {
        Host.startMediaStore(app);
    }

    /** The player on Big Trip (1920x1080) and Clip One (1080x1920), as the video list opens it. */
    private VideoPlayActivity play() {
        // Takes indexes 0 and 2 of the scan order, so the scan must return at least three videos
        // in a fixed order for the titles asserted below.
        List<VideoItem> all = new FolderScanner(app).loadVideos();
        ArrayList<VideoItem> two = new ArrayList<>();
        two.add(all.get(0));
        two.add(all.get(2));
        Bundle info = new Bundle();
        // The list and start index go inside one Bundle put under the extra "video_info"; index 0
        // starts on Big Trip.
        info.putSerializable("video_list", two);
        info.putInt("video_index", 0);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("video_info", info));
        return start(controller);
    }

    /**
     * The controller built here is not kept in the field, so a player opened this way cannot
     * receive a configuration change through it.
     */
    static VideoPlayActivity start(Intent intent) {
        return start(Robolectric.buildActivity(VideoPlayActivity.class, intent));
    }

    private static VideoPlayActivity start(ActivityController<VideoPlayActivity> controller) {
        // setup() takes the activity through create, start and resume; only after that is the
        // videoSurface view reported created and 200 ms idled.
        VideoPlayActivity player = controller.setup().get();
        Host.surfaceCreated((ResizeSurfaceView) player.findViewById(R.id.videoSurface));
        Host.idle(200);
        return player;
    }

    private static String text(VideoPlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void click(VideoPlayActivity player, int id) {
        player.findViewById(id).performClick();
        Host.idle(200);
    }

    /**
     * A one-step gesture at a fixed x: down at fromY, a single move straight to toY 50 ms later,
     * up at 100 ms, so the whole travel arrives in one move.
     */
    private static void drag(View area, float x, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void playerPlaysTheListAndItsControlsWork() throws Exception {
        VideoPlayActivity player = play();
        assertTrue(player.isPlaying());
        assertEquals("Big Trip", text(player, R.id.controller_title));
        assertEquals("Pause", text(player, R.id.controller_play));
        // Big Trip is wider than tall, so landscape is requested before any button is pressed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Host.idle(2000);
        // After 2.2 s of idle in all, the position shows seconds only, 01s or 02s depending on
        // where rounding falls.
        assertEquals("01:02:05", text(player, R.id.controller_duration));
        assertTrue(text(player, R.id.controller_position).matches("0[12]s"));

        click(player, R.id.controller_play);
        assertFalse(player.isPlaying());
        assertEquals("Play", text(player, R.id.controller_play));
        click(player, R.id.controller_play);
        assertTrue(player.isPlaying());

        // Both zoom buttons write a percentage to controller_info; the value after zooming out
        // must be lower than the value after zooming in.
        click(player, R.id.controller_zoom_in);
        String zoomedIn = text(player, R.id.controller_info);
        click(player, R.id.controller_zoom_out);
        assertTrue(zoomedIn.matches("\\d+%"));
        assertTrue(Integer.parseInt(zoomedIn.replace("%", "")) > Integer.parseInt(text(player, R.id.controller_info).replace("%", "")));

        // The button turns the landscape request to portrait, and the next video keeps it.
        click(player, R.id.controller_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // With two videos, next from index 0 gives Clip One, next again wraps to Big Trip, and
        // previous from index 0 stays on Big Trip instead of wrapping.
        click(player, R.id.controller_next);
        assertEquals("Clip One", text(player, R.id.controller_title));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.controller_next);
        assertEquals("Big Trip", text(player, R.id.controller_title));
        click(player, R.id.controller_previous);
        assertEquals("Big Trip", text(player, R.id.controller_title));

        View area = player.findViewById(R.id.video_container);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at zero so any rise proves the gesture: an upward drag over half the
        // height on the right quarter of the view.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(area, area.getWidth() * 0.75f, area.getHeight() * 0.8f, area.getHeight() * 0.3f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        // Writing system settings is allowed first; the same drag on the left quarter must give
        // the window full brightness, 1f, and write 255 to the system setting.
        Host.allowWriteSettings(app, true);
        drag(area, area.getWidth() * 0.25f, area.getHeight() * 0.8f, area.getHeight() * 0.3f);
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        View top = player.findViewById(R.id.controller_top);
        // Controls start visible; one tap hides the top bar by the end of the 500 ms idle, and a
        // second tap shows it again with no idle in between.
        area.performClick();
        Host.idle(500);
        assertEquals(View.INVISIBLE, top.getVisibility());
        area.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());

        click(player, R.id.controller_back);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aViewIntentPlaysThatFile() {
        // Opened from a file URI with an explicit video/mp4 type; the file's 45000 ms length is
        // read back through the player.
        File sunset = new File(Host.STORAGE, "Movies/Sunset.mp4");
        VideoPlayActivity player = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sunset), "video/mp4")
                .setClass(app, VideoPlayActivity.class));
        assertTrue(player.isPlaying());
        assertEquals(45000, player.getDuration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void modeButtonCyclesTheFourDisplayModesEachWithItsFrame() {
        VideoPlayActivity player = play();
        // The LayoutParams object is fetched once, so the test relies on the surface being resized
        // through this same object; a replaced object would leave all four sizes equal.
        ViewGroup.LayoutParams frame = player.findViewById(R.id.videoSurface).getLayoutParams();
        List<String> modes = new ArrayList<>();
        Set<String> frames = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            click(player, R.id.controller_mode);
            modes.add(text(player, R.id.controller_mode));
            frames.add(frame.width + "x" + frame.height);
        }
        // Four presses must show these four labels in order and four different width x height
        // pairs, so no two modes share a frame.
        assertEquals("[Crop, Stretch, 100%, Fit Screen]", modes.toString());
        assertEquals(4, frames.size());
    }

    @Test
    public void afterTheScreenTurnsTheFrameKeepsTheVideosShape() {
        VideoPlayActivity player = play();
        // Adds the landscape qualifier and delivers the change through the controller kept by
        // play(); the frame must keep Big Trip's 1920:1080 ratio within 0.01.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.idle(200);
        ViewGroup.LayoutParams frame = player.findViewById(R.id.videoSurface).getLayoutParams();
        assertEquals(1920f / 1080, (float) frame.width / frame.height, 0.01);

        // Sunset (1280x720) is smaller than the display and fills its height too
        File sunset = new File(Host.STORAGE, "Movies/Sunset.mp4");
        frame = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(sunset)).setClass(app, VideoPlayActivity.class))
                .findViewById(R.id.videoSurface).getLayoutParams();
        assertEquals(1280f / 720, (float) frame.width / frame.height, 0.01);
    }

    @Test
    public void zoomingInFromStretchKeepsTheVideosShapeAndGrows() {
        VideoPlayActivity player = play();
        ViewGroup.LayoutParams frame = player.findViewById(R.id.videoSurface).getLayoutParams();
        // Two presses reach Stretch, where the frame need not keep the video's ratio; one zoom in
        // must restore 1920:1080 and make the frame taller.
        click(player, R.id.controller_mode);
        click(player, R.id.controller_mode);
        assertEquals("Stretch", text(player, R.id.controller_mode));
        int stretchedHeight = frame.height;
        click(player, R.id.controller_zoom_in);
        assertEquals(1920f / 1080, (float) frame.width / frame.height, 0.01);
        assertTrue(frame.height > stretchedHeight);
    }

    @Test
    public void aFileThatCannotBeOpenedOrDecodedClosesThePlayerWithAMessage() throws Exception {
        File gone = new File(Host.STORAGE, "Movies/Gone.mp4");
        // Gone does not exist and its data source throws FileNotFoundException; Broken exists as
        // 100 zero bytes that cannot be decoded, covering both failures.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(gone)), new FileNotFoundException(gone.getPath()));
        File broken = new File(Host.STORAGE, "Movies/Broken.mp4");
        Files.write(broken.toPath(), new byte[100]);
        for (File file : new File[] {gone, broken}) {
            // Cleared on each pass so the assertion reads this file's message, not one left by the
            // previous file.
            ShadowToast.reset();
            VideoPlayActivity player = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, VideoPlayActivity.class));
            assertTrue(player.isFinishing());
            assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void playAfterTheEndStartsAgainFromTheStartPosition() {
        VideoPlayActivity player = play();
        // Clip One is the second video; 13 s of idle runs past its end, leaving the position at
        // 12s and the button on Replay.
        click(player, R.id.controller_next);
        Host.idle(13000);
        assertTrue(player.isCompleted());
        assertEquals("Replay", text(player, R.id.controller_play));
        assertEquals("12s", text(player, R.id.controller_position));

        click(player, R.id.controller_play);
        assertTrue(player.isPlaying());
        assertFalse(player.isCompleted());
        // Replay must restart from under 1 s rather than leave the player at its end.
        assertTrue(player.getCurrentPosition() < 1000);
        assertEquals("Pause", text(player, R.id.controller_play));
    }

    @Test
    public void dragOnTheSeekBarSeeksOnlyWhenSeekIsEnabled() {
        VideoPlayActivity player = play();
        // Pausing first keeps the position still, so only the key press can move it.
        click(player, R.id.controller_play);
        int position = player.getCurrentPosition();
        SeekBar enabled = player.findViewById(R.id.controller_seek);
        // A right key moves a SeekBar by its key increment, by default a twentieth of its maximum,
        // which for Big Trip's length is far over 60000 ms.
        enabled.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(100);
        assertTrue(player.getCurrentPosition() > position + 60000);

        FrameLayout container = new FrameLayout(player);
        // A second controller for the same player, built into a detached FrameLayout with seeking
        // off; only its seek bar is used.
        new VideoController.Builder(player, player).setSeekEnabled(false).build(container);
        SeekBar disabled = container.findViewById(R.id.controller_seek);
        // The range is set by hand so the key press does move this bar; an unchanged position then
        // shows the disabled controller did not seek, not that the bar had nothing to move.
        disabled.setMax(player.getDuration());
        position = player.getCurrentPosition();
        disabled.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(100);
        assertEquals(position, player.getCurrentPosition());
    }
}
