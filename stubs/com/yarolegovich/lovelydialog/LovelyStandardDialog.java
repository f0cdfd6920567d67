// Stand-in for the lovely-dialog library, which no registry serves: written from this app's calls
// (RateDialog), on android.app.AlertDialog. Three buttons, each handing its Button to the listener.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Each button's View listener is wrapped so that a click hands it the platform Button, looked up
 * in the dialog that show created. A nonzero colour resource recolours whichever of the three
 * buttons exist once shown.
 */
public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {
    private int buttonsColorRes;

    public LovelyStandardDialog(Context context, int theme) {
        super(context, theme);
    }

    public LovelyStandardDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        builder.setPositiveButton(text, relay(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        builder.setNegativeButton(text, relay(listener));
        return this;
    }

    public LovelyStandardDialog setNeutralButton(CharSequence text, View.OnClickListener listener) {
        builder.setNeutralButton(text, relay(listener));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    private DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
            }
        };
    }

    @Override
    protected void onShown(AlertDialog shown) {
        if (buttonsColorRes != 0) {
            int color = context.getResources().getColor(buttonsColorRes);
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                if (shown.getButton(which) != null) {
                    shown.getButton(which).setTextColor(color);
                }
            }
        }
    }
}
