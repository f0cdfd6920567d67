package com.dralatro.videotomp3.trimvideo;

import android.view.View;

/**
 * Button that sets the range start from the current position.
 */
final class trimdealer$13
        implements View.OnClickListener {
    final trimdealer activity;

    trimdealer$13(trimdealer activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setPosElementEnd(view);
    }
}
