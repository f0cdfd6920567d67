/*
 * Drives a trim screen for choosing a start and end time within a media file. It finds its views
 * in a content view supplied by the caller, plays the file in a VideoView, and keeps the range in
 * startTimeMs and endTimeMs (milliseconds) in step with a ThumbnailRangeSlider that works in
 * seconds. The slider thumbs, the playhead drag, the 100 ms step buttons and the
 * set-to-current-position buttons each write those fields, refresh the labels and seek the player;
 * every nested listener holds the outer instance and acts on its fields. Playback is tracked by
 * progressUpdater, which polls the player every 40 ms and rewinds to the start just before the
 * range end, while the paused flag decides whether the next play resumes in place or restarts at
 * startTimeMs. trimInit must run before the view-using methods, since every view field stays null
 * until it does.
 */
package com.dralatro.videotomp3.trimvideo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.videotomp3.R;

import java.io.File;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.VideoView;

import unnamed.MediaUtils;
import unnamed.ThumbnailRangeSlider;

public class trimdealer extends AppCompatActivity {
    String outputFileName;
    public String filePath;
    View contentView;
    /**
     * Full media length in ms, as passed to trimInit; it caps end_more and becomes the default end
     * while endTimeMs is still 0.
     */
    long durationMs;
    /**
     * Range edges in ms; endTimeMs starts at 0 until the player is prepared or an error resets it,
     * and start_more and end_less keep startTimeMs below endTimeMs.
     */
    long startTimeMs;
    long endTimeMs;
    TextView startTimeText;
    TextView endTimeText;
    /**
     * Its bounds are in seconds, so every write here divides ms by 1000 and every range callback
     * multiplies back by 1000.
     */
    ThumbnailRangeSlider<Double> rangeSlider;
    TextView positionLabel;
    VideoView videoView;
    ProgressBar progressBar;
    RelativeLayout overlayLayout;
    LinearLayout mainLayout;
    Uri videoUri;
    Context context;
    ImageButton playButton;
    ImageButton startSetButton;
    ImageButton endSetButton;
    /**
     * Not read by any of the methods here.
     */
    int playMode = 1;
    /**
     * True means the next play press resumes from the current position; false means it first seeks
     * to startTimeMs.
     */
    boolean paused = false;
    /**
     * Bound to the looper of the thread that constructs this object; progressUpdater is posted on
     * it.
     */
    Handler handler;
    Handler seekHandler;
    /**
     * Counts 40 ms polling ticks and is reset to 0 each time the slider progress is drawn.
     */
    int tickCount = 0;
    /**
     * Last start and end that RangeChangeListener seeked to; comparing against them tells which
     * thumb moved.
     */
    long lastSeekStartMs;
    long lastSeekEndMs;

    public trimdealer() {
        this.handler = new Handler();
        this.seekHandler = new Handler();
        // Polling loop that reposts itself only while the player reports playing, so a pause or
        // stop ends the chain without removing callbacks.
        this.progressUpdater = new Runnable() {
            @Override
            public final void run() {
                try {
                    if (trimdealer.this.videoView.isPlaying()) {
                        ++trimdealer.this.tickCount;
                        trimdealer.this.positionLabel.setText(MediaUtils.formatTimestampTenths(trimdealer.this.videoView.getCurrentPosition()));
                        // Position and duration go to the slider in seconds; e.g. 12340 ms becomes
                        // 12.34, and with the third-tick rule the indicator moves about every 120
                        // ms.
                        float durationSec = (float)trimdealer.this.durationMs / 1000;
                        float posSec = (float)trimdealer.this.videoView.getCurrentPosition() / 1000;
                        // the slider indicator is refreshed only every third tick
                        if (trimdealer.this.tickCount >= 3) {
                            trimdealer.this.rangeSlider.setProgress(posSec, durationSec);
                            trimdealer.this.tickCount = 0;
                        }
                        // stop shortly before the end of the selected range
                        if (trimdealer.this.videoView.getCurrentPosition() >= trimdealer.this.endTimeMs - 150) {
                            // With endTimeMs 10000, the first tick at or after 9850 ms rewinds to
                            // the start; returning here skips the repost and ends the chain.
                            trimdealer.this.pauseAtStart();
                            return;
                        }
                        trimdealer.this.handler.postDelayed(this, 40);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Called by trimActivity once its layout is set. This class is never started as an activity:
     * its views are found in the caller's content view, and the caller is the context.
     * mediaType 2 (audio) gives the slider a waveform only; the slider works in seconds.
     */
    public final void trimInit(Activity activity, String path, View view, long duration, int mediaType) {
        // A failure is only printed; fields and listeners set before the failing step remain, and
        // the later ones are never wired.
        try {
            this.context = activity;
            this.filePath = path;
            this.contentView = view;
            this.durationMs = duration;

            this.startTimeText = (TextView) view.findViewById(R.id.textStartTime);
            this.endTimeText = (TextView) view.findViewById(R.id.textEndTime);
            this.positionLabel = (TextView) view.findViewById(R.id.currentVideoPosition);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarSeek);
            this.overlayLayout = (RelativeLayout) view.findViewById(R.id.layoutOverlay);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.layoutMainView);
            this.playButton = (ImageButton) view.findViewById(R.id.buttonPlay);
            this.startSetButton = (ImageButton) view.findViewById(R.id.buttonSetStart);
            this.endSetButton = (ImageButton) view.findViewById(R.id.buttonSetEnd);

            this.playButton.setOnClickListener(new PlayClickListener(this));

            // The slider takes no layout attributes, so it is built here and added to its holder.
            this.rangeSlider = new ThumbnailRangeSlider<Double>(0.0, (double) duration / 1000, activity);
            this.rangeSlider.setSource(path, (int) duration, mediaType);
            this.rangeSlider.rangeListener = new RangeChangeListener(this);
            ((LinearLayout) view.findViewById(R.id.layoutRangeSlider)).addView(this.rangeSlider);

            this.videoView = (VideoView) view.findViewById(R.id.videoView);
            this.videoView.setOnErrorListener(new PlayerErrorListener(this));
            this.videoView.setOnSeekListener(new SeekStartListener(this));
            this.videoView.setOnSeekCompleteListener(new SeekCompleteListener(this));
            this.videoView.setOnPreparedListener(new PreparedListener(this));
            // videoUri is set only after the slider and player listeners are in place; play and
            // the set-to-position buttons return early while it is null.
            this.videoUri = Uri.fromFile(new File(path));
            // Loading the file leads to PreparedListener, which fills in the default range and
            // seeks to the start.
            this.videoView.setVideoPath(path);
            this.overlayLayout.setOnClickListener(new OverlayClickListener(this));

            view.findViewById(R.id.buttonStop).setOnClickListener(new StopClickListener(this));
            view.findViewById(R.id.buttonStartLess).setOnClickListener(new StartLessClickListener(this));
            view.findViewById(R.id.buttonStartMore).setOnClickListener(new StartMoreClickListener(this));
            view.findViewById(R.id.buttonEndLess).setOnClickListener(new EndLessClickListener(this));
            view.findViewById(R.id.buttonEndMore).setOnClickListener(new EndMoreClickListener(this));
            this.startSetButton.setOnClickListener(new SetStartClickListener(this));
            this.endSetButton.setOnClickListener(new SetEndClickListener(this));
            // The playhead listener is attached last, after the range listener.
            this.rangeSlider.valueListener = new PlayheadListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void resetRangeSlider() {
        // The null check lets this run before trimInit has built the slider.
        if (rangeSlider != null)
            rangeSlider.cancel();
        return;
    }

    final Runnable progressUpdater;

    /**
     * Hides the player area and the position label, then applies the same range defaults as
     * PreparedListener so both labels still show a range after a playback failure.
     */
    final void resetAfterError() {
        try {
            this.overlayLayout.setVisibility(View.GONE);
            ((LinearLayout) this.contentView.findViewById(R.id.layoutMainView)).setVisibility(View.GONE);
            ((TextView) this.contentView.findViewById(R.id.currentVideoPosition)).setVisibility(View.GONE);
            this.lastSeekStartMs = this.startTimeMs;
            // endTimeMs is still 0 when no prepare has completed, so the range falls back to the
            // whole file.
            if (this.endTimeMs <= 0) {
                this.endTimeMs = this.durationMs;
            }
            this.lastSeekEndMs = this.endTimeMs;
            this.updateStartLabel();
            this.updateEndLabel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    final void updateStartLabel() {
        startTimeText.setText(MediaUtils.formatTimestampTenths(this.startTimeMs));
    }

    final void updateEndLabel() {
        endTimeText.setText(MediaUtils.formatTimestampTenths(this.endTimeMs));
    }

    /**
     * Adds a 10 ms vibration before rewinding; the overlay tap goes through here.
     */
    public void stopVideo(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            pauseAtStart();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the slider indicator to 0 of the duration, while the label and the player go to
     * startTimeMs.
     */
    final void pauseAtStart() {
        float durationSec = (float)this.durationMs / 1000;
        this.rangeSlider.setProgress(0.0, durationSec);
        this.positionLabel.setText(MediaUtils.formatTimestampTenths((int)this.startTimeMs));
        this.videoView.pause();
        // Clearing paused makes the next play press seek to startTimeMs again; this seek uses
        // whichever seek mode was set last.
        this.paused = false;
        this.videoView.seekTo((int)this.startTimeMs);
        this.playButton.setImageResource(R.drawable.play);
    }

    /**
     * Sets the range end to the current playback position, then seeks there precisely.
     */
    public void setPosElementEnd(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            if (this.videoUri == null) {
                return;
            }
            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            this.endTimeMs = this.videoView.getCurrentPosition();
            // Moves the slider's upper thumb, e.g. 42750 ms becomes 42.75 s.
            this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
            this.updateEndLabel();
            // Recording the new end means that if the slider reports this change back,
            // RangeChangeListener sees no moved edge and does not seek again.
            this.lastSeekEndMs = this.endTimeMs;
            this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
            this.videoView.seekTo((int) this.endTimeMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Sets the range start to the current playback position. No seek follows, since the player is
     * already there.
     */
    public void setPosElementStart(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            if (this.videoUri == null) {
                return;
            }
            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            this.startTimeMs = this.videoView.getCurrentPosition();
            this.rangeSlider.setMinValue(Double.valueOf((double) this.startTimeMs / 1000));
            this.updateStartLabel();
            // Same bookkeeping as the end setter, so a slider callback for this start does not
            // trigger another seek.
            this.lastSeekStartMs = this.startTimeMs;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Moves the start 100 ms earlier but never below 0.
     */
    public void start_less(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            // A step that would go negative is skipped, not clamped: a start of 50 ms stays at 50.
            if (this.startTimeMs - 100L >= 0L) {
                this.startTimeMs = this.startTimeMs - 100L;
                this.rangeSlider.setMinValue(Double.valueOf((double) this.startTimeMs / 1000));
                this.updateStartLabel();
                this.lastSeekStartMs = this.startTimeMs;
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                this.videoView.seekTo((int) this.startTimeMs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public void start_more(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            // The strict test keeps start below end; e.g. start 9900 and end 10000 gives 10000,
            // which fails, so nothing changes.
            if (this.startTimeMs + 100L < this.endTimeMs) {
                this.startTimeMs = this.startTimeMs + 100L;
                this.rangeSlider.setMinValue(Double.valueOf((double) this.startTimeMs / 1000));
                this.updateStartLabel();
                this.lastSeekStartMs = this.startTimeMs;
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                this.videoView.seekTo((int) this.startTimeMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public void end_less(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            // E.g. start 4000 and end 4100 gives 4000, which is not above the start, so the end
            // stays at 4100.
            if (this.endTimeMs - 100L > this.startTimeMs) {
                this.endTimeMs = this.endTimeMs - 100L;
                this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
                this.updateEndLabel();
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                // Seeks to the new end so the player shows the frame at that edge.
                this.videoView.seekTo((int) this.endTimeMs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public void end_more(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            // E.g. duration 10000 and end 9950 gives 10050, which exceeds the duration, so the end
            // stays at 9950 rather than moving to 10000.
            if (this.endTimeMs + 100L <= this.durationMs) {
                this.endTimeMs = this.endTimeMs + 100L;
                this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
                this.updateEndLabel();
                this.lastSeekEndMs = this.endTimeMs;
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                // Precise mode is used for every button step, while slider drags switch to the
                // fast sync mode.
                this.videoView.seekTo((int) this.endTimeMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Single play button that toggles between playing and paused, swapping its icon to match.
     */
    static final class PlayClickListener implements View.OnClickListener {
        final trimdealer activity;

        PlayClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            trimdealer dealer = this.activity;
            try {
                MediaUtils.shouldShowInterstitial();


                if (dealer.videoUri != null) {
                    ((Vibrator) dealer.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
                    if (!dealer.videoView.isPlaying()) {
                        // A fresh play, not a resume after a pause or a playhead drag, starts at
                        // the range start.
                        if (!dealer.paused) {
                            dealer.videoView.seekTo((int) dealer.startTimeMs);
                        }
                        dealer.paused = false;
                        dealer.playButton.setImageResource(R.drawable.pause);
                        dealer.videoView.start();
                        // Starts the polling chain; pausing needs no cancel because
                        // progressUpdater stops reposting once the player is not playing.
                        dealer.handler.postDelayed(dealer.progressUpdater, 40);
                    } else {
                        dealer.videoView.pause();
                        // Marks a mid-range pause so the next press resumes here instead of
                        // rewinding.
                        dealer.paused = true;
                        dealer.playButton.setImageResource(R.drawable.play);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Receives both thumb values in seconds whenever the range changes, stores them in ms and
     * seeks to the edge that moved.
     */
    static final class RangeChangeListener
            implements ThumbnailRangeSlider.RangeListener {
        final trimdealer activity;

        RangeChangeListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onRangeChanged(Object value1, Object value2) {
            Double startX = (Double) value1;
            Double endX = (Double) value2;

            try {
                this.activity.rangeSlider.rangeTouched = true;

                // Seconds to ms with truncation, e.g. 12.3456 s gives 12345 ms.
                this.activity.endTimeMs = (long) (1000 * endX);
                this.activity.startTimeMs = (long) (1000 * startX);

                // Drags use the fast sync seek mode; the button handlers and PreparedListener set
                // PRECISE again.
                this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC);

                // Clearing paused means the next play starts from the current range start.
                this.activity.paused = false;
                // seek only to the edge of the range that actually moved
                if (this.activity.startTimeMs != this.activity.lastSeekStartMs) {
                    this.activity.videoView.seekTo((int) this.activity.startTimeMs);
                    this.activity.lastSeekStartMs = this.activity.startTimeMs;
                    this.activity.updateStartLabel();
                } else if (this.activity.endTimeMs != this.activity.lastSeekEndMs) {
                    this.activity.videoView.seekTo((int) this.activity.endTimeMs);
                    this.activity.lastSeekEndMs = this.activity.endTimeMs;
                    this.activity.updateEndLabel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Switches the screen to its no-player state on a playback error.
     */
    static final class PlayerErrorListener
            implements MediaPlayer.OnErrorListener {
        final trimdealer activity;

        PlayerErrorListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onError(MediaPlayer player, int what, int extra) {
            try {
                this.activity.resetAfterError();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning true reports the error as handled.
            return true;
        }
    }

    static final class SeekStartListener
            implements MediaPlayer.OnSeekListener {
        final trimdealer activity;

        SeekStartListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onSeek(MediaPlayer player) {
            // The seek spinner shows from the moment a seek is issued until SeekCompleteListener
            // hides it.
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    static final class SeekCompleteListener
            implements MediaPlayer.OnSeekCompleteListener {
        final trimdealer activity;

        SeekCompleteListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onSeekComplete(MediaPlayer player) {
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once the file is loaded and sets the starting range and position.
     */
    static final class PreparedListener
            implements MediaPlayer.OnPreparedListener {
        final trimdealer activity;

        PreparedListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onPrepared(MediaPlayer player) {
            try {
                // Matching the last-seek values to the current range keeps RangeChangeListener
                // from seeing a moved edge on its first callback.
                this.activity.lastSeekStartMs = this.activity.startTimeMs;
                // endTimeMs is still 0 here unless set earlier, so the range defaults to the whole
                // file.
                if (this.activity.endTimeMs <= 0L) {
                    this.activity.endTimeMs = this.activity.durationMs;
                }
                this.activity.lastSeekEndMs = this.activity.endTimeMs;
                this.activity.updateStartLabel();
                this.activity.updateEndLabel();
                this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                // A precise seek shows the frame at the range start before any play.
                this.activity.videoView.seekTo((int) this.activity.startTimeMs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tap on the video overlay: stops playback and rewinds to the range start.
     */
    static final class OverlayClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        OverlayClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Goes through stopVideo, which adds the vibration and the MediaUtils call, whereas
            // the stop button calls pauseAtStart directly.
            this.activity.stopVideo(view);
        }
    }

    static final class StopClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        StopClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Rewinds without vibration.
            this.activity.pauseAtStart();
        }
    }

    static final class StartLessClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        StartLessClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.start_less(view);
        }
    }

    static final class StartMoreClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        StartMoreClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.start_more(view);
        }
    }

    static final class EndLessClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        EndLessClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.end_less(view);
        }
    }

    static final class EndMoreClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        EndMoreClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.end_more(view);
        }
    }

    static final class SetStartClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        SetStartClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.setPosElementStart(view);
        }
    }

    static final class SetEndClickListener
            implements View.OnClickListener {
        final trimdealer activity;

        SetEndClickListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.setPosElementEnd(view);
        }
    }

    /**
     * Handles drags of the slider's playhead, whose value arrives in seconds.
     */
    static final class PlayheadListener
            implements ThumbnailRangeSlider.ValueListener {
        final trimdealer activity;

        PlayheadListener(trimdealer activity) {
            this.activity = activity;
        }

        @Override
        public final void onValueChanged(Object value) {
            Double paramValue = (Double) value;
            MediaUtils.shouldShowInterstitial();

            long time = (long) (paramValue * 1000);
            // Positions before the start snap to it; e.g. start 5000 and a drag to 3.2 s gives
            // 3200, which becomes 5000.
            if (time < this.activity.startTimeMs) {
                time = this.activity.startTimeMs;
            }
            // Positions at or past endTimeMs are ignored entirely, so dragging beyond the end
            // leaves the player where it was.
            if (time < this.activity.endTimeMs) {
                // Setting paused makes the next play resume from the dragged position instead of
                // jumping back to startTimeMs.
                this.activity.paused = true;
                this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC);
                this.activity.videoView.seekTo((int) time);
                this.activity.positionLabel.setText(MediaUtils.formatTimestampTenths(this.activity.videoView.getCurrentPosition()));
                float dur = (float) this.activity.durationMs / 1000;
                float pos = (float) this.activity.videoView.getCurrentPosition() / 1000;
                // The indicator is redrawn from the player's reported position, not from the
                // dragged value.
                this.activity.rangeSlider.setProgress(pos, dur);
            }
        }
    }
}
