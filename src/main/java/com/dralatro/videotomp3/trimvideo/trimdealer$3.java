package com.dralatro.videotomp3.trimvideo;

import net.protyposis.android.mediaplayer.MediaPlayer;

/**
 * Player error handler.
 */
final class trimdealer$3
        implements MediaPlayer.OnErrorListener {
    final trimdealer activity;

    trimdealer$3(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        try {
            this.activity.resetAfterError();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true marks the error as handled.
        return true;
    }
}
