package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

import unnamed.MediaUtils;
import unnamed.ThumbnailRangeSlider;

/**
 * Handles dragging the playhead on the slider: the value comes in seconds and is turned into a
 * seek in milliseconds.
 */
final class trimdealer$15
        implements ThumbnailRangeSlider.ValueListener {
    final trimdealer activity;

    trimdealer$15(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(Object value) {
        Double paramValue = (Double) value;
        MediaUtils.shouldShowInterstitial();

        // Seconds to milliseconds, truncated, e.g. 12.3456 becomes 12345 ms.
        long time = (long) (paramValue * 1000);
        // Positions before the start are clamped to the start.
        if (time < this.activity.startTimeMs) {
            time = this.activity.startTimeMs;
        }
        // Positions at or past the end are ignored.
        if (time < this.activity.endTimeMs) {
            // Marked paused so the next play resumes here instead of jumping to the range start.
            this.activity.paused = true;
            // Seeks to the previous keyframe so dragging stays fast, which means the shown
            // position can fall before the requested one.
            this.activity.videoView.setSeekMode(MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC);
            this.activity.videoView.seekTo((int) time);
            this.activity.positionLabel.setText((CharSequence) MediaUtils.formatTimestampTenths(this.activity.videoView.getCurrentPosition()));
            float dur = (float) this.activity.durationMs / 1000;
            float pos = (float) this.activity.videoView.getCurrentPosition() / 1000;
            this.activity.rangeSlider.setProgress(pos, dur);
        }
    }
}
