package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that stops playback and rewinds to the range start.
 */
final class trimdealer$8
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$8(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pauseAtStart();
    }
}
