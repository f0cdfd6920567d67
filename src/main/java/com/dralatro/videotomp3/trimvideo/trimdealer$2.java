package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

import unnamed.ThumbnailRangeSlider;

/**
 * Handles a drag of the range edges: both edges come in as seconds and are stored as milliseconds.
 */
final class trimdealer$2
        implements ThumbnailRangeSlider.RangeListener {
    final trimdealer activity;

    trimdealer$2(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onRangeChanged(Object value1, Object value2) {
        Double startX = (Double) value1;
        Double endX = (Double) value2;

        try {
            // Flags the slider as changed by the user.
            this.activity.rangeSlider.rangeTouched = true;

            this.activity.endTimeMs = (long) (1000 * endX);
            this.activity.startTimeMs = (long) (1000 * startX);

            this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC);

            // Cleared so the next play starts from the range start.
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
