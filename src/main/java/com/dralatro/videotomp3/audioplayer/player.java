/*
 * Plays one audio file inside views owned by another screen. setup stores the path, root view,
 * context and duration and adds a seek bar, so it has to run before play, because every view
 * lookup goes through rootView and sourceContext. play creates a MediaPlayer and prepares it in
 * the background. onPrepared then starts playback and begins updateProgress, which polls every 100
 * ms on a Handler to refresh the time labels and, on every fifth tick, the seek-bar fraction.
 * Completion, a second press of play, or polling that finds playback stopped all lead to
 * resetView. It releases the player and restores the play button, the header image and the detail
 * texts.
 */
package com.dralatro.videotomp3.audioplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatro.videotomp3.R;

import java.io.IOException;
import java.util.Random;

import unnamed.MediaUtils;
import unnamed.ThumbnailRangeSlider;

public class player extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Null means idle. play treats a non-null player as "playing, so this press stops", and
     * PlayerSeekListener reads this field directly to seek.
     */
    public MediaPlayer mediaPlayer;
    public String sourcePath;
    public View rootView;
    public Context sourceContext;
    /**
     * Duration in milliseconds passed to setup. updateProgress uses it for the seek-bar fraction
     * instead of the player's own duration.
     */
    public long duration;
    public LinearLayout controlsLayout;
    public ThumbnailRangeSlider<Double> seekBar;
    public Drawable headerBackground;
    /**
     * Bound to the thread that constructs this object; the polling runnables run there.
     */
    private final Handler handler = new Handler();
    private long savedPosition = 0, savedDuration = 0;
    /**
     * Counts updateProgress calls. At the 100 ms poll rate, resetting it after five calls redraws
     * the seek bar about every 500 ms.
     */
    int tickCount= 0;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    ImageView headerView;

    /**
     * Releases the player and sets it to null, hides the seek bar and time row, then shows the
     * header with a fade-in. The inner try lets the views be restored even when stop or release
     * throws.
     */
    public final void resetView()
    {
        try {
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    // Setting the field to null does two things: the next play() builds a fresh
                    // player, and any pending updateProgress tick finds no player and stops
                    // rescheduling.
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((ImageView) rootView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.tool_icon_play);
            ((TextView) rootView.findViewById(R.id.textView)).setText(sourceContext.getString(R.string.play));

            final LinearLayout frameLayoutSeekbar = (LinearLayout) rootView.findViewById(R.id.frameLayoutSeekbar);
            frameLayoutSeekbar.setVisibility(View.GONE);
            final LinearLayout playerTimeLayout = (LinearLayout) rootView.findViewById(R.id.playerTimeLayout);
            playerTimeLayout.setVisibility(View.GONE);

            try {
                // A header drawable that is already set is reused. Otherwise one of three
                // backgrounds is chosen at random.
                if (headerBackground != null) {
                    final ImageView ivRef = ((ImageView) rootView.findViewById(R.id.header));
                    ivRef.setBackground(headerBackground);
                    headerView = ivRef;
                } else {
                    // The bound is 3, so the result is 0, 1 or 2: 1 selects audiobackground, 2
                    // selects headerlibrary1, and 0 falls to the else branch with headerlibrary2.
                    // The local variable shadows the field, so the field stays null and each reset
                    // picks again.
                    final int headerNumber = new Random().nextInt((3 - 0) + 0) + 0;
                    final Drawable headerBackground;
                    if (headerNumber == 1) {
                        headerBackground = ContextCompat.getDrawable(sourceContext, R.drawable.audiobackground);
                        final ImageView ivRef = ((ImageView) rootView.findViewById(R.id.header));
                        ivRef.setBackground(headerBackground);
                        headerView = ivRef;
                    } else if (headerNumber == 2) {
                        headerBackground = ContextCompat.getDrawable(sourceContext, R.drawable.headerlibrary1);
                        final ImageView ivRef = ((ImageView) rootView.findViewById(R.id.header));
                        ivRef.setBackground(headerBackground);
                        headerView = ivRef;
                    } else {
                        headerBackground = ContextCompat.getDrawable(sourceContext, R.drawable.headerlibrary2);
                        final ImageView ivRef = ((ImageView) rootView.findViewById(R.id.header));
                        ivRef.setBackground(headerBackground);
                        headerView = ivRef;
                    }
                }

                // Both animations are reloaded on every reset. The fade-in lasts 1500 ms, and
                // setFillAfter keeps the header in its final animated state afterwards.
                fadeInAnimation = AnimationUtils.loadAnimation(sourceContext, R.anim.welcome_fade_in_scale);
                fadeInAnimation.setDuration(1500);
                fadeInAnimation.setFillAfter(true);
                fadeOutAnimation = AnimationUtils.loadAnimation(sourceContext, R.anim.welcome_fade_out);
                fadeOutAnimation.setDuration(5000);
                fadeOutAnimation.setFillAfter(true);
                headerView.startAnimation(fadeInAnimation);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) rootView.findViewById(R.id.header)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textDetailAudio)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textDetailDuration)).setVisibility(View.VISIBLE);
        }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // Natural end of playback follows the same path as a user stop.
        resetView();
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Shows the error and restores the controls, but does not release the player. Returning
        // false makes MediaPlayer call onCompletion next, and onCompletion runs resetView, which
        // releases it.
        try {
            MediaUtils.showErrorDialog(sourceContext, sourceContext.getString(R.string.errorplay));
            final LinearLayout frameLayoutSeekbar = (LinearLayout) rootView.findViewById(R.id.frameLayoutSeekbar);
            frameLayoutSeekbar.setVisibility(View.GONE);
            final LinearLayout playerTimeLayout = (LinearLayout) rootView.findViewById(R.id.playerTimeLayout);
            playerTimeLayout.setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.tool_icon_play);
            ((TextView) rootView.findViewById(R.id.textView)).setText(sourceContext.getString(R.string.play));
            ((ImageView) rootView.findViewById(R.id.header)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textDetailAudio)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textDetailDuration)).setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        try {

            mp.getDuration();

            ((ImageView) rootView.findViewById(R.id.header)).setVisibility(View.GONE);
            final LinearLayout frameLayoutSeekbar = (LinearLayout) rootView.findViewById(R.id.frameLayoutSeekbar);
            frameLayoutSeekbar.setVisibility(View.VISIBLE);
            final LinearLayout playerTimeLayout = (LinearLayout) rootView.findViewById(R.id.playerTimeLayout);
            playerTimeLayout.setVisibility(View.VISIBLE);

            // Playback must start before updateProgress is called. updateProgress reschedules only
            // while isPlaying() is true, so calling it first would go straight to resetView.
            mp.start();

            updateProgress();

            ((ImageView) rootView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.tool_icon_stop);
            ((TextView) rootView.findViewById(R.id.textView)).setText(sourceContext.getString(R.string.stop));

        } catch (Exception e) {
            // If any view update fails, playback is paused rather than left running with no
            // visible controls.
            mp.pause();
        }
    }

    /**
     * Each call refreshes the labels, updates the seek bar on every fifth call, and then either
     * schedules the next call in 100 ms or resets the view once playback has stopped.
     */
    public final void updateProgress() {
       try {
           tickCount++;
            if (mediaPlayer != null) {
                final long currentDuration = mediaPlayer.getCurrentPosition();

                final long totalDuration = mediaPlayer.getDuration();

                // Example: a 30000 ms duration with the player at 12000 ms gives 12 / 30 = 0.4 as
                // seek-bar progress.
                float totalseconds = (float) this.duration / 1000;

                float currentseconds = ((float) currentDuration / 1000);

               if (tickCount >= 5) {
                   if (seekBar != null) {

                       // progress is stored as a fraction of the total duration
                       try {
                           // A zero duration from setup would make the division meaningless, so
                           // progress is pinned to 0.
                           if ((double) totalseconds > 0.0) {
                               seekBar.progress = (double) currentseconds / (double) totalseconds;
                           } else {
                               seekBar.progress = 0.0;
                           }
                       } catch (Exception e) {
                           seekBar.progress = 0.0;
                       }
                       seekBar.invalidate();
                   }
                   tickCount = 0;
               }

                // The labels change only while audio is playing. Both use the player's own
                // position and duration, formatted to tenths.
                if (mediaPlayer.isPlaying()) {
                    final TextView controlTimeRef = ((TextView) rootView.findViewById(R.id.txtPlayerElapsed));
                    final TextView controlDurRef = ((TextView) rootView.findViewById(R.id.txtPlayerDuration));

                    controlTimeRef.setText(MediaUtils.formatTimestampTenths(currentDuration));
                    controlDurRef.setText(MediaUtils.formatTimestampTenths(totalDuration));
                }
            }

            if (mediaPlayer != null) {

                // When the player exists but is not playing (it has ended or paused), the poll
                // chain ends by resetting the view, which also releases the player.
                if (mediaPlayer.isPlaying()) {
                    // poll again after 100 milliseconds while playing
                    final Runnable tickRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            updateProgress();
                        }
                    };
                    // Each call posts at most one follow-up, so one play keeps a single chain of
                    // ticks alive.
                    handler.postDelayed(tickRunnable, 100);
                } else {
                    resetView();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps what the details screen hands over and puts the seek bar, in seconds as
     * PlayerSeekListener reads it, into frameLayoutSeekbar. The bar draws the waveform only.
     */
    public final void setup(final String path, final View rootView, final Context context, final long durationMs) {
        try {
            this.sourcePath = path;
            this.rootView = rootView;
            this.sourceContext = context;
            this.duration = durationMs;
            // The slider range is in seconds: for example, 90500 ms gives 0 to 90.5, matching the
            // seconds value PlayerSeekListener converts back.
            seekBar = new ThumbnailRangeSlider<Double>(0d, durationMs / 1000d, context);
            seekBar.setSource(path, (int) durationMs, 2);
            seekBar.valueListener = new PlayerSeekListener(this);
            ((LinearLayout) rootView.findViewById(R.id.frameLayoutSeekbar)).addView(seekBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the file; pressed again while a player exists, it stops. onPrepared starts playback
     * and polling. A file that cannot be opened throws to the caller, which shows the error.
     */
    public final void play() throws IOException {
        if (mediaPlayer != null) {
            stopPlayer();
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnPreparedListener(this);
        // If this throws, mediaPlayer has not been assigned yet, so it stays null and the next
        // press tries again.
        mp.setDataSource(sourcePath);
        // The field is assigned before prepareAsync, so a second press during preparation goes to
        // stopPlayer instead of creating another player.
        mediaPlayer = mp;
        mp.prepareAsync();
    }

    /**
     * Calls resetView only when a player exists, so stopping an idle player leaves the views
     * untouched.
     */
    public final void stopPlayer() {
        if (mediaPlayer != null) {
            resetView();
        }
    }

    /**
     * Takes effect at the next play(); a player that is already running keeps its current source.
     */
    public final void setSourceFilePath(final String path) {
        this.sourcePath = path;
    }

    /**
     * Releases the player and stops the seek bar's waveform job; the screen is going away, so
     * its views are left as they are.
     */
    public final void destroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (seekBar != null) {
                seekBar.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
