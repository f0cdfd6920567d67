package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Tap on the video overlay: stops playback and rewinds to the range start.
 */
final class trimdealer$7
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$7(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.stopVideo(view);
    }
}
