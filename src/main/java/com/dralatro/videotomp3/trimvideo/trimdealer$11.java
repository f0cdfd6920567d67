package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that nudges the range end earlier.
 */
final class trimdealer$11
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$11(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.end_less(view);
    }
}
