package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that sets the range end from the current position.
 */
final class trimdealer$14
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$14(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setPosElementStart(view);
    }
}
