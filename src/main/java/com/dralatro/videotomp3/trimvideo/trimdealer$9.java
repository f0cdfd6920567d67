package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that nudges the range start earlier.
 */
final class trimdealer$9
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$9(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.start_less(view);
    }
}
