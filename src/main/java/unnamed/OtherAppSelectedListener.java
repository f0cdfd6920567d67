/*
 * Handles a pick from the cross-promotion choice dialog: the sentinel entry stores an opt-out
 * flag, and any other entry opens that package's store page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

public final class OtherAppSelectedListener implements LovelyChoiceDialog.OnItemSelectedListener<OtherApp> {
    final Context context;

    public OtherAppSelectedListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemSelected(int position, OtherApp selected) {
        OtherApp otherApp = selected;
        // The "com.nothing" entry turns the cross-promotion off instead of opening the store
        if (otherApp.packageName.compareTo("com.nothing") == 0) {
            // The flag goes into the "AppCrossPromotion" preferences under "stopcrosspromotion";
            // commit writes it synchronously before returning.
            SharedPreferences preferences = this.context.getSharedPreferences("AppCrossPromotion", 0);
            SharedPreferences.Editor editor;
            if ((editor = preferences.edit()) != null) {
                editor.putBoolean("stopcrosspromotion", true);
                editor.commit();
            }
        } else {
            try {
                // The market: scheme needs an installed app to handle it; without one,
                // startActivity throws and the exception is only logged.
                this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + otherApp.packageName)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
