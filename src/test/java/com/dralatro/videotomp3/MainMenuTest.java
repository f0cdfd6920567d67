/*
 * Robolectric tests that drive main_menu end to end. They pick a video and convert it through
 * optionconvert, then check the real output with media-info queries. They also cover the rate
 * prompt on Back and the other-apps list with its opt-out row. setUp calls TestMedia.mount before
 * each test. The convert helper passes each started activity's result back by hand through
 * ShadowActivity.
 */
package com.dralatro.videotomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;

import unnamed.AppState;
import unnamed.OtherApp;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.mount();
    }

    /** Picks the video through VideoLocalSelection, sets optionconvert up, converts; returns the dialog shown at the end. */
    static SweetAlertDialog convert(main_menu mm, File video, String codec, String frequency, String channel, String title)
            throws Exception {
        // Each getNextStartedActivityForResult call takes the next intent queued by
        // startActivityForResult, so the two reads below must come in this order.
        ShadowActivity sa = shadowOf(mm);
        mm.findViewById(R.id.buttonConvertVideo).performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(VideoLocalSelection.class.getName(), pick.intent.getComponent().getClassName());
        // receiveResult hands the video path to main_menu.onActivityResult under the request code
        // pick was started with, which then starts optionconvert for a result.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("videoPath", video.getPath()));

        ShadowActivity.IntentForResult options = sa.getNextStartedActivityForResult();
        assertEquals(optionconvert.class.getName(), options.intent.getComponent().getClassName());
        // FileType 1 marks a video input and batchmode 0 a single file, as main_menu puts them in
        // the intent.
        assertEquals(1, options.intent.getIntExtra("FileType", 0));
        assertEquals(video.getPath(), options.intent.getStringExtra("FileToAdd"));
        assertEquals(0, options.intent.getIntExtra("batchmode", -1));

        // optionconvert is built from the exact intent main_menu sent, so it sees the same extras;
        // its result is copied back by hand further down.
        optionconvert oc = Robolectric.buildActivity(optionconvert.class, options.intent).setup().get();
        select(oc, R.id.spinnerAudioCodec, codec);
        select(oc, R.id.spinnerAudioFrequency, frequency);
        select(oc, R.id.spinnerAudioChannel, channel);
        // Every run uses CBR at 128 kbps, so main_menu adds -b:a 128k for lossy codecs and no
        // bitrate for FLAC.
        select(oc, R.id.spinnerAudioBitrate, "128");
        oc.findViewById(R.id.radioButtonCBR).performClick();
        if (title != null) {
            // Metadata editing makes main_menu write each tag field with -metadata; a null title
            // leaves the source's tags.
            oc.findViewById(R.id.radioButtonMetadataEdit).performClick();
            ((EditText) oc.findViewById(R.id.editTextMetdataTitle)).setText(title);
        }
        // Idling the main looper lets the click and selection listeners run before goConvert reads
        // the controls.
        idle();
        oc.goConvert(null);
        // Without RESULT_OK, main_menu.onActivityResult returns and nothing is converted.
        assertEquals(Activity.RESULT_OK, shadowOf(oc).getResultCode());
        assertTrue(oc.isFinishing());
        sa.receiveResult(options.intent, Activity.RESULT_OK, shadowOf(oc).getResultIntent());

        // progressDialog is package-visible, so the test holds the exact instance that convert()
        // showed.
        SweetAlertDialog progress = mm.progressDialog;
        assertTrue(progress.isShowing());
        long end = System.currentTimeMillis() + 30000;
        // The conversion runs on a worker thread while the one-second poll sits on the main
        // looper. Advancing the looper by 200 ms lets the poll fire, and the sleep lets ffmpeg
        // proceed. The loop ends once the poll has dismissed the progress dialog and shown a newer
        // one, or after 30 s.
        while (ShadowDialog.getLatestDialog() == progress && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // If the 30 s ran out first, the dialog is still showing and the test fails here.
        assertFalse(progress.isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Selects by item text rather than position, so list order does not matter; a value the
     * spinner lacks fails the test.
     */
    static void select(Activity a, int id, String value) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(value)) {
                s.setSelection(i);
                // Idle so the item-selected listener has run before the next control is set.
                idle();
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsPickedVideoWithChosenSettings() throws Exception {
        main_menu mm = Robolectric.buildActivity(main_menu.class).setup().get();
        // The space in the file name must survive into the output name "clip one.mp3".
        File video = TestMedia.video(tmp.newFolder("videos"), "clip one.mp4", 5);

        // MP3, CBR 128 kb/s, mono, 22050 Hz, title edited.
        SweetAlertDialog done = convert(mm, video, "MP3", "22050", "Mono", "My Title");
        // The output name is the input's name without its extension, plus the codec's extension.
        File mp3 = new File(AppState.musicOutputDir, "clip one.mp3");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        // The success dialog's content is the bare file name passed to
        // MediaUtils.showSuccessDialog.
        assertEquals(mp3.getName(), done.getContentText());
        assertTrue(mp3.length() > 0);
        assertEquals("MPEG Audio", TestMedia.info(mp3, "Audio", "%Format%"));
        assertEquals("Layer 3", TestMedia.info(mp3, "Audio", "%Format_Profile%"));
        // 128000 bit/s is the spinner's 128 passed as -b:a 128k; Mono gives -ac 1, and 22050 gives
        // -ar 22050.
        assertEquals("128000", TestMedia.info(mp3, "Audio", "%BitRate%"));
        assertEquals("CBR", TestMedia.info(mp3, "Audio", "%BitRate_Mode%"));
        assertEquals("1", TestMedia.info(mp3, "Audio", "%Channels%"));
        assertEquals("22050", TestMedia.info(mp3, "Audio", "%SamplingRate%"));
        // The title is read back from the tag with jaudiotagger, showing that the -metadata value
        // kept its space as one argument.
        assertEquals("My Title", AudioFileIO.read(mp3).getTag().getFirst(FieldKey.TITLE));
        done.dismiss();

        // FLAC: lossless, so no bitrate goes to ffmpeg; tags kept.
        done = convert(mm, video, "FLAC", "44100", "Stereo", null);
        // ".flac" comes from main_menu's codec table; no bitrate is checked, since none is passed
        // for FLAC.
        File flac = new File(AppState.musicOutputDir, "clip one.flac");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        assertEquals("FLAC", TestMedia.info(flac, "Audio", "%Format%"));
        assertEquals("2", TestMedia.info(flac, "Audio", "%Channels%"));
        assertEquals("44100", TestMedia.info(flac, "Audio", "%SamplingRate%"));
        done.dismiss();

        // The same video again gets a unique name and leaves the first file as it was.
        long first = mp3.length();
        convert(mm, video, "MP3", "44100", "Stereo", null).dismiss();
        // With "clip one.mp3" already present, buildUniqueFileName yields "clip one(1).mp3".
        assertTrue(new File(AppState.musicOutputDir, "clip one(1).mp3").length() > 0);
        assertEquals(first, mp3.length());

        // A file ffmpeg cannot read: the error dialog.
        File broken = new File(tmp.getRoot(), "broken.mp4");
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not a video");
        }
        done = convert(mm, broken, "MP3", "44100", "Stereo", null);
        assertEquals(SweetAlertDialog.WARNING_TYPE, done.getAlertType());
        assertEquals(mm.getString(R.string.mainMenuConvertFailed), done.getContentText());
    }

    @Test
    public void backAsksForRatingUntilNoThanks() {
        main_menu mm = Robolectric.buildActivity(main_menu.class).setup().get();
        // dontshowagain is still unset, so Back shows the rate prompt instead of finishing.
        mm.onBackPressed();
        idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(mm.isFinishing());
        // The neutral button stores dontshowagain and finishes the screen.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(mm.getString(R.string.APPRATER_noThanks), rate.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mm).getBoolean("dontshowagain", false));
        assertTrue(mm.isFinishing());

        // Next time Back closes the screen without a prompt.
        main_menu again = Robolectric.buildActivity(main_menu.class).setup().get();
        again.onBackPressed();
        idle();
        // No newer alert dialog exists, so the latest is still the earlier rate prompt.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void otherAppsListUntilOptOut() {
        main_menu mm = Robolectric.buildActivity(main_menu.class).setup().get();
        View button = mm.findViewById(R.id.buttonOtherApps);
        // stopcrosspromotion is still false, so showOtherApps, run from onResume during setup,
        // left the button visible.
        assertEquals(View.VISIBLE, button.getVisibility());
        String[] rows = mm.getResources().getStringArray(R.array.otherapps);

        // A store row opens the store and keeps the button.
        button.performClick();
        idle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The adapter holds one OtherApp per R.array.otherapps row, in order; the fourth
        // %-separated field is the package name.
        assertEquals(rows.length, list.getListView().getAdapter().getCount());
        OtherApp first = (OtherApp) list.getListView().getAdapter().getItem(0);
        assertEquals(rows[0].split("%")[3], first.packageName);
        shadowOf(list).clickOnItem(0);
        idle();
        Intent store = shadowOf(mm).getNextStartedActivity();
        // A store row opens a market details intent for its package; nothing is saved, so the
        // button stays.
        assertEquals("market://details?id=" + first.packageName, store.getDataString());
        assertEquals(View.VISIBLE, button.getVisibility());

        // The com.nothing row stops the promotion and hides the button.
        button.performClick();
        idle();
        list = ShadowAlertDialog.getLatestAlertDialog();
        // The opt-out row is found by package rather than position; -1 means none, and the
        // assertion message then lists every row.
        int nothing = -1;
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (((OtherApp) list.getListView().getAdapter().getItem(i)).packageName.equals("com.nothing")) {
                nothing = i;
            }
        }
        assertTrue(Arrays.toString(rows), nothing >= 0);
        shadowOf(list).clickOnItem(nothing);
        idle();
        // Picking it saves stopcrosspromotion; the dialog's dismiss listener reruns showOtherApps,
        // which hides the button.
        assertTrue(mm.getSharedPreferences("AppCrossPromotion", 0).getBoolean("stopcrosspromotion", false));
        assertEquals(View.GONE, button.getVisibility());
    }
}
