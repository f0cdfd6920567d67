package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that nudges the range start later.
 */
final class trimdealer$10
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$10(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.start_more(view);
    }
}
