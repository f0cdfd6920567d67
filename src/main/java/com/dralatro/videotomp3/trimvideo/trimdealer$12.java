package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that nudges the range end later.
 */
final class trimdealer$12
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$12(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.end_more(view);
    }
}
