/*
 * Checks data events by counting log lines under the DataEventSender tag that carry the exact
 * on-exit periodic message. It also checks that the app name provider keeps a single instance.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import static developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.LaunchTest.counter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.startapp.android.publish.adsCommon.f.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.appinfo.AppNameProvider;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.VideoPlayActivity;
import host.Host;

@RunWith(AppRunner.class)
public class DataEventTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Counts exact matches only, so the tests can assert precise numbers of sends.
     */
    private static long sent() {
        return ShadowLog.getLogsForTag("DataEventSender").stream()
                .filter(log -> log.msg.equals("sent PERIODIC data event, on exit: true")).count();
    }

    @Test
    public void backingOutOfThePlayerSendsOneOnExitDataEvent() throws Exception {
        Host.startMediaStore(app);
        // Counter 1 skips the ad request, as in LaunchTest.
        counter(1);
        VideoPlayActivity player = PlayerTest.start(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.fromFile(new File(Host.STORAGE, "Camera/Birthday.mp4"))).setClass(app, VideoPlayActivity.class));
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // The send is not immediate: finishing logs nothing until the looper idles, and then
        // exactly one line appears.
        assertEquals(0, sent());
        Host.idle(100);
        assertEquals(1, sent());
    }

    @Test
    public void aTaskStartedWhileAnotherRunsOnlyCallsItsListener() {
        // Expected counts: one listener call after the two a() calls, then two calls and one
        // logged send after idling, then one more of each for a third c.
        AtomicInteger calls = new AtomicInteger();
        c first = new c(app, true, result -> calls.incrementAndGet());
        first.a();
        new c(app, true, result -> calls.incrementAndGet()).a();
        assertEquals(1, calls.get());
        Host.idle(100);
        assertEquals(2, calls.get());
        assertEquals(1, sent());

        new c(app, true, result -> calls.incrementAndGet()).a();
        Host.idle(100);
        assertEquals(3, calls.get());
        assertEquals(2, sent());
    }

    @Test
    public void appNameProviderKeepsOneInstanceAndReadsTheAppName() {
        AppNameProvider provider = AppNameProvider.getInstance(app);
        assertSame(provider, AppNameProvider.getInstance(app));
        assertEquals("Video Player", AppNameProvider.appName);
    }
}
