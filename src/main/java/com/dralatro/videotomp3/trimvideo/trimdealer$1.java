package com.dralatro.videotomp3.trimvideo;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.dralatro.videotomp3.R;

import unnamed.MediaUtils;

/**
 * Play/pause toggle button for the trim preview.
 */
final class trimdealer$1 implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$1(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        trimdealer dealer = this.activity;
        try {
            MediaUtils.shouldShowInterstitial();


            // Does nothing until a video is loaded.
            if (dealer.videoUri != null) {
                ((Vibrator) dealer.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
                if (!dealer.videoView.isPlaying()) {
                    // A fresh play starts from the range start, while resuming after a pause
                    // continues from the current position.
                    if (!dealer.paused) {
                        dealer.videoView.seekTo((int) dealer.startTimeMs);
                    }
                    dealer.paused = false;
                    dealer.playButton.setImageResource(R.drawable.pause);
                    dealer.videoView.start();
                    // Starts the polling loop. Each tap that starts playback posts another
                    // runnable.
                    dealer.handler.postDelayed(dealer.progressUpdater, 40);
                } else {
                    dealer.videoView.pause();
                    dealer.paused = true;
                    dealer.playButton.setImageResource(R.drawable.play);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
