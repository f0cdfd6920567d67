package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

/**
 * Hides the progress bar once a seek finishes.
 */
final class trimdealer$5
        implements MediaPlayer.OnSeekCompleteListener {
    final trimdealer activity;

    trimdealer$5(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeekComplete(MediaPlayer player) {
        // 8 is View.GONE.
        this.activity.progressBar.setVisibility(8);
    }
}
