/*
 * Checks the start screen against the apps backend: the two promoted-app grids filled from its
 * reply, the store pages that cards and the rate button open, the privacy help page, the launch
 * counter, the ad-or-direct path to home, the rating dialog on back, and the cases of an
 * unreachable backend and a partial reply. Every test opens the screen through open(), which waits
 * for the second grid's adapter. The backend is started on the fixed data directory before and
 * after each test, so tests that stop it or point it elsewhere leave nothing behind. The last test
 * covers the separate web page activity for the privacy URL.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import static developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.LaunchTest.assertStarted;
import static developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.LaunchTest.counter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.constants.Constants;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.MainActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.ViratDevActivity;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities.WebActivity;
import host.Host;

@RunWith(AppRunner.class)
public class StartScreenTest {
    /**
     * Prefix of a store page URL; a package name is appended to form the expected ACTION_VIEW
     * data.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final String appPackage = RuntimeEnvironment.getApplication().getPackageName();

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(Host.DIR);
        // Cleared before each test, so a non-empty value afterwards can only come from the reply
        // that test received.
        ViratDevActivity.AdIds.gInterstitialAdId1 = "";
    }

    @After
    public void restoreBackend() throws Exception {
        // start() on a running server only switches its data directory and on a stopped one starts
        // it again, so this undoes both stop() and a temporary directory.
        BackendServer.start(Host.DIR);
    }

    private ViratDevActivity open() {
        ViratDevActivity screen = Robolectric.setupActivity(ViratDevActivity.class);
        // The bottom grid's adapter is the signal that the reply has been handled; it is set even
        // when nothing came back, as the unreachable-backend test shows with zero items.
        Host.waitFor(() -> grid(screen, R.id.ad_inter_recycle_view2).getAdapter() != null);
        Host.idle(300);
        return screen;
    }

    private static RecyclerView grid(ViratDevActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static String name(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so only positions on
        // screen after open() can be read.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.appname)).getText().toString();
    }

    @Test
    public void promotedAppsFillBothGridsAndACardOpensItsStorePage() {
        ViratDevActivity screen = open();
        RecyclerView top = grid(screen, R.id.ad_inter_recycle_view1);
        RecyclerView bottom = grid(screen, R.id.ad_inter_recycle_view2);
        assertEquals(4, top.getAdapter().getItemCount());
        assertEquals(3, bottom.getAdapter().getItemCount());
        assertEquals("Photo Frames", name(top, 0));
        assertEquals("Story Maker", name(bottom, 0));
        View card = bottom.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1M+", ((TextView) card.findViewById(R.id.tvdownload)).getText().toString());
        assertEquals("g-interstitial-1", ViratDevActivity.AdIds.gInterstitialAdId1);

        Host.waitFor(() -> ((android.widget.ImageView) card.findViewById(R.id.appicon)).getDrawable() != null);
        card.performClick();
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // read once.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.example.slideshow", store.getDataString());
    }

    @Test
    public void downloadIsCountedOnTheFirstRunOnly() throws Exception {
        // Read first because other tests also open the screen; the first open must add exactly
        // one, and a later open, given 500 ms for any request to arrive, must add none.
        int before = BackendServer.downloads(appPackage);
        open();
        Host.waitFor(() -> BackendServer.downloads(appPackage) == before + 1);
        open();
        Thread.sleep(500);
        Host.idle(300);
        assertEquals(before + 1, BackendServer.downloads(appPackage));
    }

    @Test
    public void privacyShowsTheHelpPageAndBackClosesIt() {
        ViratDevActivity screen = open();
        WebView help = screen.findViewById(R.id.webviewHelp);
        // The privacy button swaps the list for the help WebView, which is given HTML data rather
        // than a URL; back swaps them back instead of finishing.
        screen.findViewById(R.id.privacy).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lllistmain).getVisibility());
        assertTrue(shadowOf(help).getLastLoadData().data.contains("Privacy policy"));

        screen.onBackPressed();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lllistmain).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        ViratDevActivity screen = open();
        // The button with id terms opens the store page of this app itself.
        screen.findViewById(R.id.terms).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + appPackage, store.getDataString());
    }

    @Test
    public void startOpensHomeThroughTheAdOnACounterOfZeroAndDirectlyOtherwise() {
        // Each open reads the launch counter anew: the first reads 0 and goes through the ad, the
        // second reads 1 and goes straight to home, and both must end in home.
        ViratDevActivity first = open();
        first.findViewById(R.id.img_start).performClick();
        assertStarted(first, MainActivity.class);

        ViratDevActivity second = open();
        assertEquals(1, second.counter);
        second.findViewById(R.id.img_start).performClick();
        assertStarted(second, MainActivity.class);
    }

    @Test
    public void launchCounterCyclesZeroOneTwo() {
        // Five opens in a row read 0, 1, 2, 0, 1: the counter outlives each activity instance and
        // wraps after 2.
        int[] read = new int[5];
        for (int i = 0; i < read.length; i++) {
            read[i] = open().counter;
        }
        assertEquals("[0, 1, 2, 0, 1]", java.util.Arrays.toString(read));
    }

    @Test
    public void firstBackAsksForARatingAndTheSecondLeaves() {
        ViratDevActivity screen = open();
        // The first back shows the rating dialog and keeps the screen; submitting a rating of 2
        // with feedback must log the text after "Feedback:", and the second back finishes.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());

        ((RatingBar) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too many ads");
        dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Feedback:Too many ads")));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreachableBackendLeavesBothGridsEmpty() {
        // With the server stopped, both grids still get adapters, each with no items.
        BackendServer.stop();
        ViratDevActivity screen = open();
        assertEquals(0, grid(screen, R.id.ad_inter_recycle_view1).getAdapter().getItemCount());
        assertEquals(0, grid(screen, R.id.ad_inter_recycle_view2).getAdapter().getItemCount());
    }

    @Test
    public void replyIsParsedOnlyForResponseCodeOneAndUpToAMissingKey() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        // A fresh empty directory has no apps file, so the server answers ResponseCode 0 and
        // neither grid is filled.
        BackendServer.start(data);
        ViratDevActivity unknown = open();
        assertEquals(0, grid(unknown, R.id.ad_inter_recycle_view1).getAdapter().getItemCount());

        new File(data, "apps").mkdir();
        // This reply has top_app and ad_data but no list for the bottom grid: the top grid gets
        // its one app, the bottom stays empty, and the interstitial id stays empty because parsing
        // stops at the missing key, before ad_data.
        Files.write(new File(data, "apps/" + appPackage + ".json").toPath(),
                ("{\"top_app\":[{\"app_name\":\"Only\",\"package_name\":\"com.example.only\",\"app_icon\":\"https://www.apps-backend.example/icons/c62828.png\",\"app_download\":\"1+\"}],"
                        + "\"ad_data\":{\"g_interstial_ad_id1\":\"unused\"}}").getBytes());
        ViratDevActivity partial = open();
        assertEquals(1, grid(partial, R.id.ad_inter_recycle_view1).getAdapter().getItemCount());
        assertEquals(0, grid(partial, R.id.ad_inter_recycle_view2).getAdapter().getItemCount());
        assertEquals("", ViratDevActivity.AdIds.gInterstitialAdId1);
    }

    @Test
    public void webPageLoadsThePrivacyUrlKeepsWebLinksAndHandsOtherSchemesOn() {
        WebActivity page = Robolectric.setupActivity(WebActivity.class);
        WebView web = page.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(Constants.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView follow https links itself; a mailto link returns true and is
        // handed on as ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://policy.example/more.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        // With activity checks on, nothing resolves mailto, so the hand-off starts nothing; the
        // link must still count as handled, with no exception escaping.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A load error reaches the user as a toast carrying the error description.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Constants.privacyPolicyUrl);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
