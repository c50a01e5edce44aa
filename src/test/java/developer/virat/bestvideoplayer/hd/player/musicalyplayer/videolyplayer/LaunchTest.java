/*
 * Drives the splash and home screens through Robolectric and checks which activity each one
 * starts. A shared-preferences counter chooses the home screen's path: with counter 1 the screens
 * open at once, with counter 0 they open through an ad's close. The counter helper here is also
 * used by the other test classes.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.FolderActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.MainActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.SplashActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.VideoActivity;
import host.Host;

@RunWith(AppRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeAfterFiveSecondsAndFinishesButNotAfterBack() {
        // The start time is taken before setup, so the idles below are measured from the splash's
        // creation.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView title = splash.findViewById(R.id.text);
        assertNotNull(title.getAnimation());
        assertNotNull(title.getTypeface());

        // Idles until 4900 ms after start, then 200 ms more to reach 5100 ms. The next screen must
        // start inside that window and not before it.
        Host.idle(start + 4900 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        Host.idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash is backed out of and destroyed before its delay ends, so idling past
        // 5100 ms must start nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Host.idle(5100);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenTheirScreensDirectlyOrThroughTheAdsClose() {
        // counter 1: no ad was requested, so each button opens its screen at once
        counter(1);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.allvideos).performClick();
        assertStarted(home, VideoActivity.class);
        home.findViewById(R.id.folders).performClick();
        assertStarted(home, FolderActivity.class);
        home.findViewById(R.id.ic_back).performClick();
        assertTrue(home.isFinishing());

        // counter 0: the ad loads; a button shows it, and its close opens the screen
        counter(0);
        home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.folders).performClick();
        assertStarted(home, FolderActivity.class);
        home.findViewById(R.id.allvideos).performClick();
        assertStarted(home, VideoActivity.class);
    }

    static void counter(int value) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the next activity reads it.
        app.getSharedPreferences("ultimatevideoplayer", Context.MODE_PRIVATE).edit().putInt("counter", value).commit();
    }

    static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check the
        // started screens in order. A null result fails with "nothing started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
