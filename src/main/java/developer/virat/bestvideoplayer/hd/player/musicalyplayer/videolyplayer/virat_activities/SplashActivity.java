/*
 * Splash screen that blinks a title in an asset font while an interstitial loads, then starts the
 * home screen after a fixed delay. The launch is a Runnable posted to a Handler owned by the
 * activity, and onDestroy removes it, so a splash closed early launches nothing. The ad uses only
 * the string-resource unit and a plain request, and each close of the ad starts a new load.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;

/**
 * Shows the animated title for splashDelayMillis, then starts MainActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay before MainActivity is launched.
     */
    private static int splashDelayMillis = 5000; //5 seconds

    TextView titleView;
    private InterstitialAd interstitialAd;
    /**
     * Created on the main thread, so the posted launch runs there; onDestroy clears everything
     * queued on it.
     */
    private final Handler handler = new Handler();

    /**
     * Called once from onCreate and again each time the ad closes.
     */
    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the ad and attaches its listener; loading is left to requestAd.
     */
    private InterstitialAd createInterstitial() {

        final InterstitialAd interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new SplashAdListener(this));

        return interstitialAd;
    }

    private void showAdIfReady() {
        // Does nothing when isLoaded() reports false.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        interstitialAd = createInterstitial();
        requestAd();
        titleView = (TextView) findViewById(R.id.text);
        titleView.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.blink));
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "font5.ttf"));
        // With 5000 ms, the launch task runs five seconds after onCreate unless onDestroy removes
        // it first.
        handler.postDelayed(new SplashLaunchTask(this), splashDelayMillis);

    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends cancels the launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class SplashAdListener extends AdListener {
        final SplashActivity activity;

        SplashAdListener(SplashActivity splashActivity) {
            this.activity = splashActivity;
        }

        @Override
        public void onAdLoaded() {}

        @Override
        public void onAdOpened() {}

        @Override
        public void onAdClosed() {
            // Closing requests another load.
            activity.requestAd();
        }
    }

    /**
     * Posted once from onCreate; it keeps the activity so that run can start the next screen, show
     * the ad if it is ready, and finish.
     */
    class SplashLaunchTask implements Runnable {
        final SplashActivity activity;

        SplashLaunchTask(SplashActivity splashActivity) {
            this.activity = splashActivity;
        }

        public void run() {
            // MainActivity starts first and this activity finishes right after, so nothing here
            // waits on the interstitial.
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.showAdIfReady();
            activity.finish();
        }
    }
}
