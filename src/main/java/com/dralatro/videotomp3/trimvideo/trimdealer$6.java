package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

/**
 * Once the video is ready, sets up the labels and seek tracking and shows the range start frame.
 */
final class trimdealer$6
        implements MediaPlayer.OnPreparedListener {
    final trimdealer activity;

    trimdealer$6(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        try {
            this.activity.lastSeekStartMs = this.activity.startTimeMs;
            // A zero or unset end means the full duration, the same rule as in the error reset.
            if (this.activity.endTimeMs <= 0L) {
                this.activity.endTimeMs = this.activity.durationMs;
            }
            this.activity.lastSeekEndMs = this.activity.endTimeMs;
            this.activity.updateStartLabel();
            this.activity.updateEndLabel();
            // Precise mode, so the first frame shown is exactly at the start.
            this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.PRECISE);
            this.activity.videoView.seekTo((int) this.activity.startTimeMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
