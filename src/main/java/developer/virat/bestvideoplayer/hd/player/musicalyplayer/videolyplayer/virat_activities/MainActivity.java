/*
 * Home screen with two entries, all videos and folders, both gated by an interstitial counter. A
 * click records destination, then either shows the loaded interstitial, whose MainAdListener opens
 * that screen when it closes, or opens the screen directly with a StartApp ad. updateAdCounter
 * runs only in onCreate, so adCounter stays fixed for this screen's life and both entries read the
 * same value. The counter uses the same preferences file and key as FolderActivity, so visits to
 * either screen advance one shared cycle.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;

public class MainActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * The screen onAdClosed() opens: 1 opens VideoActivity and 2 opens FolderActivity. Any other value
     * opens nothing.
     */
    public int destination;
    public int adCounter;
    private ImageView logoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An interstitial is requested only when the stored counter reads 0.
        loadInterstitialAd();
        updateAdCounter();

        logoView = (ImageView) findViewById(R.id.img);
        logoView.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.blink));

        findViewById(R.id.ic_back).setOnClickListener(new MainBackClickListener(this));
        findViewById(R.id.allvideos).setOnClickListener(new AllVideosClickListener());
        findViewById(R.id.folders).setOnClickListener(new FoldersClickListener());
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Uses the unit id from ViratDevActivity.AdIds when it is non-empty, and the string resource
     * otherwise. Loading starts in buildAdRequest.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);

        if(ViratDevActivity.AdIds.gInterstitialAdId1.length()==0||ViratDevActivity.AdIds.gInterstitialAdId1 ==null) {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        }
        else{
            interstitialAd.setAdUnitId(ViratDevActivity.AdIds.gInterstitialAdId1);
        }

        interstitialAd.setAdListener(new MainAdListener());
    }

    private void buildAdRequest(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19")
                .build();

        interstitialAd.loadAd(adRequest);

    }

    // Cycles the counter 0 -> 1 -> 2 -> 0; an ad is requested only when it is 0.
    public void updateAdCounter(){
        SharedPreferences sharedPreferences = getSharedPreferences("ultimatevideoplayer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Example: reading 0 starts a request and stores 1, reading 1 stores 2, and reading 2 or
        // more stores 0.
        adCounter = sharedPreferences.getInt("counter", 0);

        if (adCounter == 0) {
            buildAdRequest();
            editor.putInt("counter", adCounter + 1);

        } else if (adCounter >= 2) {
            editor.putInt("counter", 0);

        } else if (adCounter == 1) {
            editor.putInt("counter", adCounter + 1);
        }
        editor.apply();
    }

      class MainAdListener extends AdListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            if (destination == 1) {
                startActivity(new Intent(MainActivity.this, VideoActivity.class));
            } else if (destination == 2) {
                startActivity(new Intent(MainActivity.this, FolderActivity.class));
            }
        }
    }

    class FoldersClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Set before the branch so that MainAdListener knows which screen to open after the ad
            // closes.
            destination = 2;

            if (adCounter == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                MainActivity.this.startActivity(new Intent(MainActivity.this, FolderActivity.class));

                // The direct path does not advance the counter, so later clicks on this screen
                // keep the value that onCreate read.
                StartAppAd.showAd(MainActivity.this);
            }
        }
    }

    class AllVideosClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Set before the branch so that MainAdListener opens VideoActivity after the ad
            // closes.
            destination = 1;

            if (adCounter == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                MainActivity.this.startActivity(new Intent(MainActivity.this, VideoActivity.class));

                StartAppAd.showAd(MainActivity.this);
            }
        }
    }

    /**
     * Back button: finishes the home screen.
     */
    class MainBackClickListener implements View.OnClickListener {
        final MainActivity activity;

        MainBackClickListener(MainActivity activity) {
            this.activity = activity;
        }
        public void onClick(View view) {
            this.activity.finish();
        }
    }
}
