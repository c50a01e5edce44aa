/*
 * Plays a full-screen video, either a single URI from the launching intent or one entry of a list
 * with next and previous support. onCreate resolves the URI. The first surfaceCreated builds the
 * MediaPlayer and VideoController and prepares synchronously, and onPrepared sets the orientation
 * from the frame shape and starts playback. VideoController drives playback through the
 * PlayerCallbacks methods (pause, resume, seek, zoom, scale mode, orientation, next, previous,
 * finish). A launch counter in shared preferences cycles through 0, 1 and 2 and decides whether a
 * back press shows the interstitial or calls the StartAppAd back-press hook.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.VideoItem;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.UriUtils;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.DisplayUtils;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.ResizeSurfaceView;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer.VideoController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        VideoController.PlayerCallbacks{

    /**
     * Null before the first surface exists and again after releasePlayer or a back press.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set in onCompletion and cleared in onPrepared and resumePlayback; the controller reads it
     * through isCompleted.
     */
    private boolean completed;
    private Uri videoUri;
    ResizeSurfaceView surfaceView;
    private View loadingView;
    /**
     * The width and height stay 0 until onPrepared, and the resize paths that check them skip
     * their work until then.
     */
    private int videoWidth, videoHeight, currentIndex;
    private View videoContainer;
    VideoController videoPlayer;
    /**
     * Starts as "Fit Screen", changes through setScaleMode, and is passed to both zoom and
     * display-mode resizing.
     */
    private String scaleMode="Fit Screen";
    private String videoPath, videoTitle;
    /**
     * Stays empty when the activity starts from intent data, so playNext and playPrevious then do
     * nothing.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    public int launchCounter;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. initAds must run before
        // updateLaunchCounter, because loadAd uses interstitialAd.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initAds();
        updateLaunchCounter();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Bundle b = getIntent().getBundleExtra("video_info");
        if (b != null) {
            videoList = (List<VideoItem>) b.getSerializable("video_list");
            // Playback starts at the entry chosen by this index, and playNext and playPrevious
            // move from it.
            currentIndex = b.getInt("video_index");
            videoPath = videoList.get(currentIndex).getPath();
            videoTitle = videoList.get(currentIndex).getTitle();
            if (videoPath != null && !videoPath.isEmpty()) {
                videoUri = UriUtils.fromFile(this, new File(videoPath));
            } else {
                finish();
            }
        } else {
            // Without the bundle, the intent's data URI is played as a single video with no list.
            videoUri = getIntent().getData();
        }

        surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // The player is not built here; it waits for surfaceCreated, so setDisplay receives a
        // holder whose surface exists.
        surfaceView.getHolder().addCallback(this);

        videoContainer.setOnClickListener(new ControlClickListener(this));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    /**
     * Reuses an existing player through reset, setDataSource and prepare. prepare() is synchronous
     * on the calling thread. A file that cannot be opened or decoded closes the player with a toast.
     */
    private void playCurrent() {

        // Refreshes the path, title and URI for the new index. With no player, initPlayer builds a
        // new player and controller; otherwise the existing player is reused.
        videoPath = videoList.get(currentIndex).getPath();
        videoTitle = videoList.get(currentIndex).getTitle();
        videoUri = UriUtils.fromFile(this, new File(videoPath));
        videoPlayer.setVideoTitle(videoTitle);
        if(mediaPlayer==null) {
        initPlayer();
        }
        else {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(this,videoUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
                releaseAndFinish();
            }

        }
    }


    @Override
    public void toggleOrientation() {
        // isPortrait reads the requested orientation, not the current one. Example: after
        // onPrepared requests landscape for a 1920x1080 video, a toggle requests portrait.
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void updateZoom(String mode) {
        // Combines the display's pixel size, the player's video size, the current scaleMode and
        // the requested mode, then shows the resulting percentage, for example "150%", in the
        // controller.
        surfaceView.applyZoom(DisplayUtils.getDisplayWidth(this,"pixel"), DisplayUtils.getDisplayHeight(this,"pixel"), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), scaleMode, mode);
        videoPlayer.setZoomText(surfaceView.getZoomPercentage()+"%");
    }

    @Override
    public void releaseAndFinish() {
        releasePlayer();
        finish();
    }

    /**
     * Resets before releasing and nulls the field, so later null checks see no player; does
     * nothing when the player is already null.
     */
    private void releasePlayer(){
        if(mediaPlayer!=null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clearing completed tells the controller that playback is running again after the end
            // was reached.
            completed = false;
        }
    }

    @Override
    public void pausePlayback() {
        // Pauses only while playing, so a call on a stopped or finished player changes nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getStartPosition() {
        // Always reports 0 as the start position.
        return 0;
    }

    @Override
    public void seekTo(int time) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(time);   // here we can jump to our desired position
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 when no player exists, for example after release.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Marks playback as finished and lets the controller update its state; the next video does not
     * start by itself.
     */
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        videoPlayer.onPlaybackCompleted();
    }



    /**
     * Steps forward and wraps to the start. Example with three videos: index 0 goes to 1, 1 goes
     * to 2, and 2 goes back to 0.
     */
    public void playNext() {
        if (videoList.size() == 0) {
//            no other video present
        }
        else {
            if (currentIndex + 1 < videoList.size() && videoList.size() != 0) {
                currentIndex += 1;
                playCurrent();
            }
            else{
                currentIndex = 0;
                playCurrent();
            }
        }
    }

    /**
     * Steps back but does not wrap. With three videos, index 2 goes to 1, 1 goes to 0, and 0 stays
     * at 0 and replays the first video.
     */
    public void playPrevious() {
        if (videoList.size() == 0) {
//            no other video present
        }
        else {
            if (currentIndex - 1 >= 0) {
                currentIndex -= 1;
                playCurrent();
            }
            else{
                currentIndex = 0;
                playCurrent();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the display size, so the surface is fitted again with the current
        // scaleMode, but only once the video size is known.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.applyDisplayMode(DisplayUtils.getDisplayWidth(this,"pixel"), DisplayUtils.getDisplayHeight(this,"pixel"), videoWidth, videoHeight, scaleMode);
        }
    }

    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        // The frame shape sets the orientation: 1280x720 requests landscape, while 720x1280 or a
        // square 1080x1080 requests portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mediaPlayer.start();
        videoPlayer.onPlaybackStarted();

    }

    /**
     * Closing the interstitial triggers nothing further.
     */
    class AdCloseListener extends AdListener {
        AdCloseListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onAdClosed() {

        }
    }
    @Override
    public void onBackPressed() {
        if (this.videoPlayer != null) {
            // The player is stopped and torn down only when the controller does not handle the
            // back press itself. Nulling videoPlayer makes a later surfaceDestroyed release the
            // player instead of pausing it.
            if (!this.videoPlayer.handleBackPressed()) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.videoPlayer = null;
                // launchCounter holds the value read before this launch's update, so 0 means
                // loadAd ran on this launch; the ad is shown only if it has loaded.
                if (this.launchCounter==0) {
                    if (!(this.interstitialAd == null || !this.interstitialAd.isLoaded())) {
                        this.interstitialAd.show();
                    }
                } else {
                    StartAppAd.onBackPressed(this);
                }
                super.onBackPressed();
            }
        }
    }


    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // This path fits the video to the container's size and always uses "Fit Screen" rather
        // than scaleMode. It does nothing until onPrepared has set both dimensions.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.applyDisplayMode(videoContainer.getWidth(), videoContainer.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            surfaceView.updateBounds(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The first surface builds the player. A later surface, such as one recreated after returning
     * to the app, gets the existing player attached again and resumed.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // While the controller exists the player is only paused, so surfaceCreated can resume it;
        // after a back press it is released.
        if (this.videoPlayer == null) {
            releasePlayer();
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    private void initPlayer() {
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The controller is built before the data source is set, so it exists even when loading
        // fails below. It receives the title and the surface, turns on volume, brightness and seek
        // control, and attaches to videoSurfaceContainer.
        videoPlayer = new VideoController.Builder(this, this).setTitle(videoTitle).setSurfaceView(surfaceView).setVolumeControlEnabled(true).setBrightnessControlEnabled(true).setSeekEnabled(true).build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Failures here are only logged, and the flow continues into prepare below.
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            try {
                mediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                // Not decodable, or not opened above, which leaves the player without a source.
                e.printStackTrace();
                Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
                releaseAndFinish();
            }
        }

    }

    class ControlClickListener implements View.OnClickListener {

        final VideoPlayActivity activity;

        ControlClickListener(VideoPlayActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // A tap anywhere on the video container shows or hides the controller.
            activity.videoPlayer.toggleControls();
        }
    }

    @Override
    protected void onDestroy() {
        // releasePlayer does nothing if a back press already released the player.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setScaleMode(String scaleMode) {
        this.scaleMode=scaleMode;
         // Uses the display's pixel size and videoWidth and videoHeight, which are still 0 if this
         // runs before onPrepared.
         surfaceView.applyDisplayMode(DisplayUtils.getDisplayWidth(this,"pixel"), DisplayUtils.getDisplayHeight(this,"pixel"),videoWidth,videoHeight,scaleMode);
    }

    public void initAds() {
        this.interstitialAd = new InterstitialAd(this);
        // Uses the ad unit id from ViratDevActivity.AdIds when it is non-null and non-empty, and
        // the string resource otherwise.
        if (ViratDevActivity.AdIds.gInterstitialAdId1 == null || ViratDevActivity.AdIds.gInterstitialAdId1.length() == 0) {
            this.interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        } else {
            this.interstitialAd.setAdUnitId(ViratDevActivity.AdIds.gInterstitialAdId1);
        }
        this.interstitialAd.setAdListener(new AdCloseListener());
    }

    private void loadAd() {
        // Called only from updateLaunchCounter when the stored counter is 0, so the interstitial
        // can only be ready on those launches.
        this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    /**
     * The stored counter moves 0 to 1, 1 to 2, and 2 or more back to 0, so an ad loads on every
     * third launch. Example: a stored 2 is read as 2 and reset to 0; the next launch reads 0,
     * loads the ad and stores 1.
     */
    public void updateLaunchCounter() {
        SharedPreferences.Editor editor = getSharedPreferences("ultimatevideoplayer", MODE_PRIVATE).edit();
        SharedPreferences intAd = getSharedPreferences("ultimatevideoplayer", MODE_PRIVATE);
        launchCounter = intAd.getInt("counter", 0);
        if (launchCounter == 0) {
            loadAd();
            editor.putInt("counter", launchCounter + 1);
        } else if (launchCounter >= 2) {
            editor.putInt("counter", 0);
        } else if (launchCounter == 1) {
            editor.putInt("counter", launchCounter + 1);
        }
        editor.apply();
    }
}
