package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

/**
 * Shows the progress bar while a seek is running.
 */
final class trimdealer$4
        implements MediaPlayer.OnSeekListener {
    final trimdealer activity;

    trimdealer$4(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(MediaPlayer player) {
        // 0 is View.VISIBLE.
        this.activity.progressBar.setVisibility(0);
    }
}
