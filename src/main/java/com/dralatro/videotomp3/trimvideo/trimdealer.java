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

/**
 * Activity for picking a trim range on a video: start and end are kept in milliseconds, while the
 * range slider works in seconds as Double values.
 */
public class trimdealer extends AppCompatActivity {
    String outputFileName;
    public String filePath;
    View contentView;
    long durationMs;
    long startTimeMs;
    long endTimeMs;
    TextView startTimeText;
    TextView endTimeText;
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
     * Not read or written anywhere in this file.
     */
    int playMode = 1;
    boolean paused = false;
    Handler handler;
    Handler seekHandler;
    int tickCount = 0;
    /**
     * Last start and end edges the player was seeked to, so a range change seeks only to the edge
     * that moved.
     */
    long lastSeekStartMs;
    long lastSeekEndMs;

    public trimdealer() {
        this.handler = new Handler();
        this.seekHandler = new Handler();
        // Polls the playing video every 40 ms, updates the position label and stops at the end of
        // the range. It reschedules itself only while playback continues.
        this.progressUpdater = (Runnable)new Runnable() {
            @Override
            public final void run() {
                try {
                    // If the video is not playing, nothing is posted again, so the polling loop
                    // ends on its own.
                    if (trimdealer.this.videoView.isPlaying()) {
                        ++trimdealer.this.tickCount;
                        trimdealer.this.positionLabel.setText((CharSequence)MediaUtils.formatTimestampTenths(trimdealer.this.videoView.getCurrentPosition()));
                        // Times are turned from milliseconds into seconds for the slider, e.g.
                        // 90500 ms becomes 90.5 s.
                        float durationSec = (float)trimdealer.this.durationMs / 1000;
                        float posSec = (float)trimdealer.this.videoView.getCurrentPosition() / 1000;
                        // the slider indicator is refreshed only every third tick
                        if (trimdealer.this.tickCount >= 3) {
                            // Because of the every-third-tick rule above, the slider moves about
                            // every 120 ms while the label changes every 40 ms.
                            trimdealer.this.rangeSlider.setProgress(posSec, durationSec);
                            trimdealer.this.tickCount = 0;
                        }
                        // stop shortly before the end of the selected range
                        if (trimdealer.this.videoView.getCurrentPosition() >= trimdealer.this.endTimeMs - 150) {
                            // Return without reposting, so the loop stops once playback is sent
                            // back to the range start.
                            trimdealer.this.pauseAtStart();
                            return;
                        }
                        // The poll interval here should match the first post made by the play
                        // button.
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

            this.playButton.setOnClickListener(new trimdealer$1(this));

            // The slider takes no layout attributes, so it is built here and added to its holder.
            this.rangeSlider = new ThumbnailRangeSlider<Double>(0.0, (double) duration / 1000, activity);
            this.rangeSlider.setSource(path, (int) duration, mediaType);
            this.rangeSlider.rangeListener = new trimdealer$2(this);
            ((LinearLayout) view.findViewById(R.id.layoutRangeSlider)).addView(this.rangeSlider);

            this.videoView = (VideoView) view.findViewById(R.id.videoView);
            this.videoView.setOnErrorListener(new trimdealer$3(this));
            this.videoView.setOnSeekListener(new trimdealer$4(this));
            this.videoView.setOnSeekCompleteListener(new trimdealer$5(this));
            this.videoView.setOnPreparedListener(new trimdealer$6(this));
            this.videoUri = Uri.fromFile(new File(path));
            this.videoView.setVideoPath(path);
            this.overlayLayout.setOnClickListener(new trimdealer$7(this));

            view.findViewById(R.id.buttonStop).setOnClickListener(new trimdealer$8(this));
            view.findViewById(R.id.buttonStartLess).setOnClickListener(new trimdealer$9(this));
            view.findViewById(R.id.buttonStartMore).setOnClickListener(new trimdealer$10(this));
            view.findViewById(R.id.buttonEndLess).setOnClickListener(new trimdealer$11(this));
            view.findViewById(R.id.buttonEndMore).setOnClickListener(new trimdealer$12(this));
            this.startSetButton.setOnClickListener(new trimdealer$13(this));
            this.endSetButton.setOnClickListener(new trimdealer$14(this));
            this.rangeSlider.valueListener = new trimdealer$15(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void resetRangeSlider() {
        if (rangeSlider != null)
            rangeSlider.cancel();
        return;
    }

    /**
     * Built in the constructor and shared with the play button, which posts it to start polling.
     */
    final Runnable progressUpdater;

    /**
     * Runs on a player error: hides the overlay, main view and position label, then syncs the seek
     * tracking and labels to the current range.
     */
    final void resetAfterError() {
        try {
            this.overlayLayout.setVisibility(View.GONE);
            ((LinearLayout) this.contentView.findViewById(R.id.layoutMainView)).setVisibility(View.GONE);
            ((TextView) this.contentView.findViewById(R.id.currentVideoPosition)).setVisibility(View.GONE);
            this.lastSeekStartMs = this.startTimeMs;
            // An unset or zero end means the whole video, so the end falls back to the full
            // duration.
            if (this.endTimeMs <= 0) {
                this.endTimeMs = this.durationMs;
            }
            // Seek tracking starts at the current edges, so the first range callback seeks only to
            // an edge that really moved.
            this.lastSeekEndMs = this.endTimeMs;
            this.updateStartLabel();
            this.updateEndLabel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    final void updateStartLabel() {
        startTimeText.setText((CharSequence)MediaUtils.formatTimestampTenths(this.startTimeMs));
    }

    final void updateEndLabel() {
        endTimeText.setText((CharSequence)MediaUtils.formatTimestampTenths(this.endTimeMs));
    }

    /**
     * Button handler: short vibration, then pause at the range start.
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
     * Pauses, rewinds to the range start and shows the play icon. The slider indicator goes back
     * to 0 rather than to the start position.
     */
    final void pauseAtStart() {
        float durationSec = (float)this.durationMs / 1000;
        this.rangeSlider.setProgress(0.0, durationSec);
        this.positionLabel.setText((CharSequence)MediaUtils.formatTimestampTenths((int)this.startTimeMs));
        this.videoView.pause();
        // Cleared so the next play seeks back to the range start instead of resuming.
        this.paused = false;
        this.videoView.seekTo((int)this.startTimeMs);
        this.playButton.setImageResource(R.drawable.play);
    }

    /**
     * Sets the range end, not the start, to the current playback position, then seeks there
     * precisely.
     */
    public void setPosElementStart(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            // Before a video is loaded, the call does nothing, not even the vibration.
            if (this.videoUri == null) {
                return;
            }
            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            this.endTimeMs = this.videoView.getCurrentPosition();
            this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
            this.updateEndLabel();
            this.lastSeekEndMs = this.endTimeMs;
            this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
            this.videoView.seekTo((int) this.endTimeMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Sets the range start, not the end, to the current playback position. No seek follows, since
     * the player is already there.
     */
    public void setPosElementEnd(View view) {
        try {
            MediaUtils.shouldShowInterstitial();
            if (this.videoUri == null) {
                return;
            }
            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            this.startTimeMs = this.videoView.getCurrentPosition();
            this.rangeSlider.setMinValue(Double.valueOf((double) this.startTimeMs / 1000));
            this.updateStartLabel();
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

    /**
     * Moves the start 100 ms later only while it stays strictly before the end.
     */
    public void start_more(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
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

    /**
     * Moves the end 100 ms earlier only while it stays strictly after the start. The last end seek
     * position is not updated here.
     */
    public void end_less(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            if (this.endTimeMs - 100L > this.startTimeMs) {
                this.endTimeMs = this.endTimeMs - 100L;
                this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
                this.updateEndLabel();
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                this.videoView.seekTo((int) this.endTimeMs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Moves the end 100 ms later, never past the video duration.
     */
    public void end_more(View view) {
        try {
            MediaUtils.shouldShowInterstitial();

            ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
            if (this.endTimeMs + 100L <= this.durationMs) {
                this.endTimeMs = this.endTimeMs + 100L;
                this.rangeSlider.setMaxValue(Double.valueOf((double) this.endTimeMs / 1000));
                this.updateEndLabel();
                this.lastSeekEndMs = this.endTimeMs;
                this.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
                this.videoView.seekTo((int) this.endTimeMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }
}
