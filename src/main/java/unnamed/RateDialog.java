/*
 * Shows a non-cancelable rating prompt with three buttons. Rate now opens this app's store page
 * and No thanks stores a dontshowagain flag; Remind later records nothing. Each button can then
 * finish the calling screen when finishOnDone is set, which requires context to be a main_menu
 * activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.dralatro.videotomp3.R;
import com.dralatro.videotomp3.main_menu;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public final class RateDialog
{
    public static void showRateDialog(final Context context, final SharedPreferences.Editor edit, final boolean finishOnDone)
    {
        final LovelyStandardDialog dialog = new LovelyStandardDialog(context, R.style.EditTextTintTheme).setTopColorRes(R.color.greenDark);

        dialog.setTitle(context.getString(R.string.APPRATER_textRate) + " " + "Video To Mp3" + context.getString(R.string.APPRATER_textRateb)).setMessage(context.getString(R.string.APPRATER_textRatec));
        dialog.setIcon(R.drawable.ratemeheader).setPositiveButton(context.getString(R.string.APPRATER_ratenow), new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                try
                {
                    // If no app handles the market: URI, startActivity throws and the catch skips
                    // saving the flag.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.dralatro.videotomp3")));

                    // Saving the flag and finishing both depend on a non-null editor, so with a
                    // null editor the screen stays open even when finishOnDone is set.
                    if (edit != null)
                    {
                        edit.putBoolean("dontshowagain", true);
                        edit.commit();

                        if (finishOnDone)
                        {
                            ((main_menu) context).finish();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }).setButtonsColorRes(R.color.picturebackground).setCancelable(false);
        dialog.setNegativeButton(context.getString(R.string.APPRATER_remindLater), new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                try
                {
                    // The cast throws when context is not main_menu, and the catch only logs it.
                    if (finishOnDone)
                    {
                        ((main_menu) context).finish();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
        dialog.setNeutralButton(context.getString(R.string.APPRATER_noThanks), new View.OnClickListener() {
            @Override
            public final void onClick(final View view)
            {
                // Same rule as the rate button: without an editor nothing is saved and the screen
                // is not finished.
                if (edit != null)
                {
                    edit.putBoolean("dontshowagain", true);
                    edit.commit();

                    try
                    {
                        if (finishOnDone)
                        {
                            ((main_menu) context).finish();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }
}
