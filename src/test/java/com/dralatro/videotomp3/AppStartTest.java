/*
 * A Robolectric test that resolves the launcher intent against the app's manifest and expects
 * exactly one match, naming main_menu. It then builds that activity through its lifecycle and
 * dumps the text of its visible view tree. It asserts that the convert-video button is part of
 * that dump.
 */
package com.dralatro.videotomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, and prints what its
 * screen shows (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsMainMenu() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // More than one launcher entry would make the start activity ambiguous, so exactly one is
        // required.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        assertEquals(main_menu.class.getName(), name);

        // The activity is built from the resolved name, so it is the one the manifest declares.
        // setup runs create, start and resume, so onResume has already set the other-apps button's
        // visibility.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launcher)
                .setup().get();
        StringBuilder screen = new StringBuilder("Screen of " + name + ":\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
        assertTrue(screen.toString().contains("[button] " + activity.getString(R.string.mainMenuConvertVideo)));
    }

    static void print(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree, so the dump holds only what a
        // user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button extends TextView, so it passes the first check; the tag lets the assertion
            // tell the convert button from a label with the same text.
            out.append(view instanceof Button ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
