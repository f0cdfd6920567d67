// Stand-in for the lovely-dialog library, which no registry serves: written from this app's calls,
// on android.app.AlertDialog. The common part: a coloured top with icon, title and message.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds an AlertDialog whose custom title is a vertical header: a padded strip holding the icon,
 * then the title and the message, each hidden until its setter runs. Setters return the subclass
 * for chaining, and show creates the dialog before handing it to onShown.
 */
public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
    protected final Context context;
    /** The caller's theme, for the views the dialog holds (e.g. the tint of an input field). */
    protected final Context themed;
    protected final AlertDialog.Builder builder;
    protected AlertDialog dialog;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    protected AbsLovelyDialog(Context context, int theme) {
        this.context = context;
        this.themed = theme != 0 ? new ContextThemeWrapper(context, theme) : context;
        this.builder = new AlertDialog.Builder(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        top.addView(icon);
        title = new TextView(context);
        title.setTextSize(20);
        title.setPadding(pad, pad, pad, 0);
        title.setVisibility(View.GONE);
        message = new TextView(context);
        message.setPadding(pad, pad / 2, pad, pad / 2);
        message.setVisibility(View.GONE);
        header.addView(top);
        header.addView(title);
        header.addView(message);
        builder.setCustomTitle(header);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        top.setBackgroundColor(context.getResources().getColor(colorRes));
        return self();
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return self();
    }

    public T setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return self();
    }

    public AlertDialog show() {
        dialog = builder.create();
        dialog.show();
        onShown(dialog);
        return dialog;
    }

    /** Buttons exist only once the dialog shows, so subclasses finish them here. */
    protected void onShown(AlertDialog shown) {
    }
}
