/*
 * Converts a seek-bar value in seconds to milliseconds and seeks the player's MediaPlayer there,
 * doing nothing while no player exists.
 */
package com.dralatro.videotomp3.audioplayer;

import unnamed.ThumbnailRangeSlider;

public final class PlayerSeekListener implements ThumbnailRangeSlider.ValueListener {

    final player player;

    public PlayerSeekListener(final player player) {
        this.player = player;
    }

    @Override
    public final void onValueChanged(final Object value) {
        // A value of 12.5 seconds becomes 12500 ms; the long cast drops any fraction below a
        // millisecond.
        final long positionMs = (long) (((Double) value) * 1000);
        if (this.player.mediaPlayer != null) {
            this.player.mediaPlayer.seekTo((int) positionMs);
        }
    }
}
