// Stand-in for the lovely-dialog library, which no registry serves: written from this app's calls
// (main_menu's list of other apps, OtherAppSelectedListener), on android.app.AlertDialog.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

public class LovelyChoiceDialog extends AbsLovelyDialog<LovelyChoiceDialog> {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    public LovelyChoiceDialog(Context context) {
        super(context, 0);
    }

    /** A click hands the row's position and item to the listener, and closes the dialog. */
    public <T> LovelyChoiceDialog setItems(final ArrayAdapter<T> adapter, final OnItemSelectedListener<T> listener) {
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onItemSelected(which, adapter.getItem(which));
                }
            }
        });
        return this;
    }
}
