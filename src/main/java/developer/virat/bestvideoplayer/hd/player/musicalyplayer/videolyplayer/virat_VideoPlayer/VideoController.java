/*
 * Builds the playback controls from a Builder and keeps them in step with a player that it reaches
 * only through PlayerCallbacks. It stores no position or play state of its own and asks the
 * callbacks again each time. Clicks, seek bar drags and touch gestures call into the callbacks and
 * then refresh the labels. All timing runs on one main-looper Handler: a task that hides the bars
 * three seconds after they appear, a task that refreshes the seek bar every half second while
 * playing, and a task that clears the info label. The host must call onPlaybackStarted and
 * onPlaybackCompleted, because only these start and stop the progress loop.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.R;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.utils.SizeFormatter;

/**
 * The player's controls over the video: title bar, seek bar with times, play/pause, previous/next,
 * zoom, display mode, orientation, and volume and brightness gestures on the video area. Every
 * control acts through PlayerCallbacks.
 */
public class VideoController {

    /**
     * Display modes in the order the mode button cycles them. They stay string literals, because
     * ResizeSurfaceView compares modes with ==.
     */
    static final String[] DISPLAY_MODES = {"Fit Screen", "Crop", "Stretch", "100%"};
    /**
     * Used both to hide the bars and to clear the info label, so both wait the same three seconds.
     */
    private static final int HIDE_DELAY_MILLIS = 3000;
    /**
     * Period of the progress loop, so the seek bar and the times can lag the player by up to half
     * a second.
     */
    private static final int PROGRESS_INTERVAL_MILLIS = 500;

    /**
     * Everything the controller knows about playback comes from these calls. Positions and
     * durations go straight into the seek bar and into SizeFormatter.formatDuration, so they are
     * treated as milliseconds, the unit formatDuration reads.
     */
    public interface PlayerCallbacks {
        void toggleOrientation();

        /**
         * Receives "z_in" or "z_out" from the two zoom buttons.
         */
        void updateZoom(String mode);

        void releaseAndFinish();

        void resumePlayback();

        void pausePlayback();

        /**
         * Where togglePlayback seeks to before it replays a completed video.
         */
        int getStartPosition();

        void seekTo(int time);

        int getCurrentPosition();

        int getDuration();

        boolean isCompleted();

        boolean isPlaying();

        /**
         * Receives the same DISPLAY_MODES element that the mode button now shows, so the object
         * identity needed for == comparisons is kept.
         */
        void setScaleMode(String scaleMode);

        void playNext();

        void playPrevious();
    }

    /**
     * Flags left unset stay false, so volume, brightness and seeking are off unless enabled.
     * Without a surface view, no gesture listener is attached.
     */
    public static class Builder {
        private final Activity activity;
        private final PlayerCallbacks callbacks;
        private String title;
        private ResizeSurfaceView surfaceView;
        private boolean volumeControlEnabled, brightnessControlEnabled, seekEnabled;

        public Builder(Activity activity, PlayerCallbacks callbacks) {
            this.activity = activity;
            this.callbacks = callbacks;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSurfaceView(ResizeSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setVolumeControlEnabled(boolean enabled) {
            this.volumeControlEnabled = enabled;
            return this;
        }

        public Builder setBrightnessControlEnabled(boolean enabled) {
            this.brightnessControlEnabled = enabled;
            return this;
        }

        public Builder setSeekEnabled(boolean enabled) {
            this.seekEnabled = enabled;
            return this;
        }

        /**
         * Inflates the controls into the container, over the video.
         */
        public VideoController build(FrameLayout container) {
            return new VideoController(this, container);
        }
    }

    private final Activity activity;
    private final PlayerCallbacks callbacks;
    private final boolean volumeControlEnabled, brightnessControlEnabled;
    /**
     * Runnables are posted and removed by identity, which is why each task is a field:
     * removeCallbacks with the same object cancels its pending run. The main looper makes every
     * task run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View topBar, bottomBar;
    private final TextView titleView, infoView, positionView, durationView;
    private final SeekBar seekBar;
    private final Button playButton, modeButton;
    /**
     * Starts true even though the constructor never calls show. So no hide is scheduled until
     * onPlaybackStarted, a seek release or a toggle.
     */
    private boolean showing = true;
    /**
     * Index into DISPLAY_MODES. It starts at 0, and the constructor never passes that first mode
     * to setScaleMode.
     */
    private int modeIndex = 0;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Paused or completed playback keeps the bars up. The task is not reposted, so the
            // bars stay until they are toggled or shown again.
            if (callbacks.isPlaying()) {
                hide();
            }
        }
    };

    private final Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(View.GONE);
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop ends by itself once playback stops, and only onPlaybackStarted restarts it.
            if (callbacks.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
            }
        }
    };

    private VideoController(Builder builder, FrameLayout container) {
        activity = builder.activity;
        callbacks = builder.callbacks;
        volumeControlEnabled = builder.volumeControlEnabled;
        brightnessControlEnabled = builder.brightnessControlEnabled;

        // With attachToRoot true, inflate returns the container itself. So the lookups below
        // search everything inside the container, not only the inflated layout.
        View root = LayoutInflater.from(activity).inflate(R.layout.video_controller, container, true);
        topBar = root.findViewById(R.id.controller_top);
        bottomBar = root.findViewById(R.id.controller_bottom);
        titleView = (TextView) root.findViewById(R.id.controller_title);
        infoView = (TextView) root.findViewById(R.id.controller_info);
        positionView = (TextView) root.findViewById(R.id.controller_position);
        durationView = (TextView) root.findViewById(R.id.controller_duration);
        seekBar = (SeekBar) root.findViewById(R.id.controller_seek);
        playButton = (Button) root.findViewById(R.id.controller_play);
        modeButton = (Button) root.findViewById(R.id.controller_mode);

        setVideoTitle(builder.title);
        modeButton.setText(DISPLAY_MODES[modeIndex]);
        seekBar.setEnabled(builder.seekEnabled);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        // The surface's frame takes the gestures; taps still reach its own click listener.
        if (builder.surfaceView != null && builder.surfaceView.getParent() instanceof View) {
            ((View) builder.surfaceView.getParent()).setOnTouchListener(new GestureListener());
        }

        root.findViewById(R.id.controller_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.releaseAndFinish();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        root.findViewById(R.id.controller_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.playPrevious();
            }
        });
        root.findViewById(R.id.controller_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.playNext();
            }
        });
        root.findViewById(R.id.controller_zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.updateZoom("z_in");
            }
        });
        root.findViewById(R.id.controller_zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.updateZoom("z_out");
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the modes: from index 3, "100%", (3 + 1) % 4 gives 0, "Fit
                // Screen".
                modeIndex = (modeIndex + 1) % DISPLAY_MODES.length;
                modeButton.setText(DISPLAY_MODES[modeIndex]);
                callbacks.setScaleMode(DISPLAY_MODES[modeIndex]);
            }
        });
        root.findViewById(R.id.controller_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.toggleOrientation();
            }
        });
        // Sets the first label from the player's current state instead of a fixed text.
        updatePlayButton();
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public void setZoomText(String text) {
        showInfo(text);
    }

    /**
     * Removing before posting keeps a single progress loop when this runs twice in a row. show
     * also restarts the three-second hide timer.
     */
    public void onPlaybackStarted() {
        updatePlayButton();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        show();
    }

    public void onPlaybackCompleted() {
        // Stops the loop first. The bar is then forced to its max so it reads full even when the
        // reported position falls short of the duration.
        handler.removeCallbacks(progressTask);
        updateProgress();
        seekBar.setProgress(seekBar.getMax());
        updatePlayButton();
        // The hide task this schedules will find the player not playing and leave the bars
        // visible.
        show();
    }

    /**
     * Closes the zoom or gesture label if it is open.
     *
     * @return true when back closed something of the controller's own
     */
    public boolean handleBackPressed() {
        // Only the label counts here; visible bars do not consume the back press.
        if (infoView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideInfoTask);
            infoView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Decides by the showing flag, which flips at once, not by visibility, which changes only
     * after the slide-out animation ends.
     */
    public void toggleControls() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    private void togglePlayback() {
        // Completion is tested first. A completed player gets a seek to its start position before
        // it resumes, which makes a replay.
        if (callbacks.isCompleted()) {
            callbacks.seekTo(callbacks.getStartPosition());
            callbacks.resumePlayback();
            onPlaybackStarted();
        } else if (callbacks.isPlaying()) {
            callbacks.pausePlayback();
            // Cancelling the hide keeps the bars up while paused. The progress loop stops on its
            // next tick because isPlaying is then false.
            handler.removeCallbacks(hideTask);
            updatePlayButton();
        } else {
            callbacks.resumePlayback();
            onPlaybackStarted();
        }
    }

    private void updatePlayButton() {
        // Replay takes precedence over Play and Pause while the player reports completion.
        if (callbacks.isCompleted()) {
            playButton.setText("Replay");
        } else {
            playButton.setText(callbacks.isPlaying() ? "Pause" : "Play");
        }
    }

    private void updateProgress() {
        int duration = callbacks.getDuration();
        int position = callbacks.getCurrentPosition();
        // Max is set before progress because a SeekBar clamps progress to its max. For a 120000 ms
        // video at 30000 ms, this sets 120000 and then 30000. These programmatic changes arrive
        // with fromUser false, so SeekListener does not seek back.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionView.setText(SizeFormatter.formatDuration(String.valueOf(position)));
        durationView.setText(SizeFormatter.formatDuration(String.valueOf(duration)));
    }

    private void show() {
        // Makes the bars visible first, then animates alpha to 1 and translation to 0, undoing
        // slideOut from wherever it stopped.
        showing = true;
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        ViewAnimator.from(topBar).animate().alphaAndTranslation(1, 0).duration(200);
        ViewAnimator.from(bottomBar).animate().alphaAndTranslation(1, 0).duration(200);
        // Replacing any pending hide gives the bars a full delay counted from now.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY_MILLIS);
    }

    private void hide() {
        showing = false;
        handler.removeCallbacks(hideTask);
        // The top bar moves up and the bottom bar down, each by its own height. Before layout the
        // heights are 0, so the bars only fade.
        slideOut(topBar, -topBar.getHeight());
        slideOut(bottomBar, bottomBar.getHeight());
    }

    private void slideOut(final View bar, int amountY) {
        ViewAnimator.from(bar).animate().translation(amountY).alpha(0).duration(200)
                .setEndListener(new ViewAnimator.Listeners.EndListener() {
                    @Override
                    public void onEnd() {
                        // If show ran during the 200 ms slide, the flag is true again and the bar
                        // is left visible. INVISIBLE keeps the bar's layout space.
                        if (!showing) {
                            bar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    private void showInfo(String text) {
        infoView.setText(text);
        infoView.setVisibility(View.VISIBLE);
        // Re-posting gives each new text a full three seconds, so a continuing drag keeps the
        // label up.
        handler.removeCallbacks(hideInfoTask);
        handler.postDelayed(hideInfoTask, HIDE_DELAY_MILLIS);
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags seek, and they seek on every progress change rather than at release.
            // positionView is updated here because the progress loop may be stopped.
            if (fromUser) {
                callbacks.seekTo(progress);
                positionView.setText(SizeFormatter.formatDuration(String.valueOf(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // No hide happens during a drag; on release, show schedules it again.
            handler.removeCallbacks(hideTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            show();
        }
    }

    /**
     * A vertical drag on the left half sets the brightness, on the right half the music volume;
     * up raises them. A touch that does not drag is left to the view's click listener.
     */
    private class GestureListener implements View.OnTouchListener {
        /**
         * These are taken at ACTION_DOWN, so each move sets the level relative to the start of the
         * gesture instead of adding up steps.
         */
        private float startX, startY;
        private int startVolume;
        private float startBrightness;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    startBrightness = currentBrightness();
                    dragging = false;
                    // Returning false lets the view's own touch handling see the down event and
                    // begin a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = startY - event.getY();
                    // dy grows as the finger moves up, since y grows downward. A drag starts only
                    // after one twentieth of the height, for example 40 px on an 800 px view. Once
                    // dragging, smaller moves still apply.
                    if (!dragging && Math.abs(dy) < view.getHeight() / 20f) {
                        return false;
                    }
                    dragging = true;
                    // A drag over the full height changes the level by 1.0, which is the whole
                    // brightness range or max volume steps.
                    float fraction = dy / view.getHeight();
                    // The side comes from where the touch began, so crossing the middle during a
                    // drag does not switch controls.
                    if (startX < view.getWidth() / 2f) {
                        if (brightnessControlEnabled) {
                            // Clamped to 0.01..1. A start of 0.5 plus an upward drag of a quarter
                            // of the height gives 0.75.
                            setBrightness(Math.max(0.01f, Math.min(1f, startBrightness + fraction)));
                        }
                    } else if (volumeControlEnabled) {
                        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // The change is rounded to whole steps and clamped to 0..max. With max 15,
                        // start 5 and fraction 0.4, the result is 5 + 6 = 11.
                        int volume = Math.max(0, Math.min(max, startVolume + Math.round(fraction * max)));
                        // Flags 0 keep the system volume panel hidden, so the label below reports
                        // the level instead.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        // Integer percent: 100 * 11 / 15 = 73.
                        showInfo("Volume " + (100 * volume / max) + "%");
                    }
                    // Consuming the move keeps it from the view's own handling.
                    return true;
                default:
                    // Up and cancel are consumed only after a drag, so a drag never ends in a
                    // click while a plain tap still does.
                    return dragging;
            }
        }

        private float currentBrightness() {
            // A negative window value means no override is set. In that case the system setting, 0
            // to 255 with 128 when missing, is scaled instead: 128 / 255 ≈ 0.50.
            float brightness = activity.getWindow().getAttributes().screenBrightness;
            if (brightness < 0) {
                brightness = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
            }
            return brightness;
        }

        private void setBrightness(float brightness) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Setting the window value changes this screen at once.
            attributes.screenBrightness = brightness;
            activity.getWindow().setAttributes(attributes);
            // From API 23, writing the system setting needs the write-settings permission; below
            // that, it is written without the check. The cast truncates, so 0.75 gives 191.
            if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
                Settings.System.putInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 255));
            }
            // The label rounds, so 0.75 shows 75%.
            showInfo("Brightness " + Math.round(brightness * 100) + "%");
        }
    }
}
