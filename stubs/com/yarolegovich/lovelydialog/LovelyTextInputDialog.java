// Stand-in for the lovely-dialog library, which no registry serves: written from this app's calls
// (DirectoryPicker, mediainfo, optionconvert), on android.app.AlertDialog. Text the filter refuses
// keeps the dialog open and shows the error on the field.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog extends AbsLovelyDialog<LovelyTextInputDialog> {
    private final EditText input;
    private String errorMessage;
    private TextFilter filter;
    private OnTextInputConfirmListener confirmListener;

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    public LovelyTextInputDialog(Context context, int theme) {
        super(context, theme);
        input = new EditText(themed);
        input.setSingleLine(true);
        builder.setView(input);
    }

    public LovelyTextInputDialog setInitialInput(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
        return this;
    }

    public LovelyTextInputDialog setInputFilter(String error, TextFilter filter) {
        this.errorMessage = error;
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, OnTextInputConfirmListener listener) {
        confirmListener = listener;
        // The click is taken over in onShown, so the dialog closes only on accepted text.
        builder.setPositiveButton(textRes, null);
        return this;
    }

    @Override
    protected void onShown(final AlertDialog shown) {
        if (shown.getButton(DialogInterface.BUTTON_POSITIVE) == null) {
            return;
        }
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (filter != null && !filter.check(text)) {
                    input.setError(errorMessage);
                    return;
                }
                if (confirmListener != null) {
                    confirmListener.onTextInputConfirmed(text);
                }
                shown.dismiss();
            }
        });
    }
}
