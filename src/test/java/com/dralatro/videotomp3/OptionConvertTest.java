/*
 * Robolectric tests for the conversion options screen (optionconvert), opened on a one-second
 * video that ffmpeg generates. They set its spinners, radio buttons, volume seek bar and metadata
 * fields, then read back the ConversionRequest that goConvert puts in the result intent. They also
 * save, load and remove presets through dialogs, check batch mode and FLAC, and pick an output
 * folder. setUp mounts storage, creates the output and preset folders and builds the activity.
 * tearDown puts back the static AppState.musicOutputDir, which the folder-picking test changes.
 */
package com.dralatro.videotomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatro.videotomp3.directorypicker.DirectoryPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import unnamed.AppState;
import unnamed.ConversionRequest;

@RunWith(RobolectricTestRunner.class)
public class OptionConvertTest {

    /**
     * Gives each test a fresh directory for the generated video and picked folders, removed after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Value of AppState.musicOutputDir before the test, so tearDown can restore the shared static.
     */
    private String outputDir;
    private optionconvert oc;

    @Before
    public void setUp() throws Exception {
        TestMedia.mount();
        outputDir = AppState.musicOutputDir;
        // Presets are written as files directly under presetDir, so that folder must exist before
        // a save.
        new File(AppState.musicOutputDir).mkdirs();
        new File(AppState.presetDir).mkdirs();
        File video = TestMedia.video(tmp.getRoot(), "clip.mp4", 1);
        // batchmode 0 opens the single-file form; batchKeepsTheFileNameTitle passes 1 to get batch
        // behaviour.
        Intent intent = new Intent().putExtra("FileType", 1).putExtra("FileToAdd", video.getPath())
                .putExtra("batchmode", 0);
        // setup() takes the activity through create, start and resume, so its views and spinners
        // are filled before any test touches them.
        oc = Robolectric.buildActivity(optionconvert.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AppState.musicOutputDir = outputDir;
    }

    Spinner spinner(int id) {
        return (Spinner) oc.findViewById(id);
    }

    /**
     * Picks the entry whose label equals value, then idles the main looper so the spinner's
     * selection callback runs before the test reads views that depend on it. A label the spinner
     * does not offer fails with an AssertionError instead of leaving the old selection in place.
     */
    void select(int id, String value) {
        Spinner s = spinner(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(value)) {
                s.setSelection(i);
                ScreensTest.idle();
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    /**
     * Label of the current selection; a spinner with nothing selected throws a
     * NullPointerException here.
     */
    String selected(int id) {
        return spinner(id).getSelectedItem().toString();
    }

    void type(int id, String text) {
        ((EditText) oc.findViewById(id)).setText(text);
    }

    /**
     * Every control set below must come back in the ConversionRequest stored under the result
     * extra "conversionEntryFormat".
     */
    @Test
    public void controlsComeBackInTheRequest() {
        select(R.id.spinnerAudioCodec, "OGG");
        select(R.id.spinnerAudioFrequency, "22050");
        select(R.id.spinnerAudioChannel, "Mono");
        select(R.id.spinnerAudioBitrate, "128");
        oc.findViewById(R.id.radioButtonVBR).performClick();
        // The VBR spinner is set by position, not by label, and the request carries that same
        // position as vbrIndex.
        spinner(R.id.spinnerAudioBitrateVBR).setSelection(4);
        ((SeekBar) oc.findViewById(R.id.seekBarVolume)).setProgress(15);
        // The multiplier label is the progress divided by ten: progress 15 gives "x1.5". The
        // request keeps the raw progress as volume.
        assertEquals("x1.5", ((TextView) oc.findViewById(R.id.textDetailVolumeMultiplier)).getText().toString());
        // Choosing metadata edit reveals the fields; the request then reports metadataMode 1.
        oc.findViewById(R.id.radioButtonMetadataEdit).performClick();
        assertEquals(View.VISIBLE, oc.findViewById(R.id.editMetadataPart).getVisibility());
        type(R.id.editTextMetdataTitle, "Tone");
        type(R.id.editTextMetdataArtist, "Lab");
        type(R.id.editTextMetdataAlbum, "Tests");
        type(R.id.editTextMetdataTrack, "7");
        type(R.id.editTextMetdataYear, "2024");
        select(R.id.spinnerMetadataGenre, "Rock");

        // The click handler ignores its view argument, so null is passed. It must set RESULT_OK
        // and finish the activity.
        oc.goConvert(null);
        assertEquals(Activity.RESULT_OK, shadowOf(oc).getResultCode());
        ConversionRequest cr = (ConversionRequest) shadowOf(oc).getResultIntent().getSerializableExtra("conversionEntryFormat");
        assertEquals(oc.getIntent().getStringExtra("FileToAdd"), cr.inputFile);
        assertEquals(1, cr.fileType);
        assertEquals(AppState.musicOutputDir, cr.outputDir);
        // No preset was chosen, so the built-in "Audio Output" name is reported.
        assertEquals("Audio Output", cr.presetName);
        assertEquals("OGG 22050 Mono 128", cr.codec + " " + cr.frequency + " " + cr.channel + " " + cr.bitrate);
        assertEquals(1, cr.audioMode);
        assertEquals(4, cr.vbrIndex);
        assertEquals(15, cr.volume);
        assertEquals(1, cr.metadataMode);
        assertEquals("Tone Lab Tests 7 2024 Rock", cr.title + " " + cr.artist + " " + cr.album + " " + cr.track + " "
                + cr.year + " " + cr.genre);
        // With no cover picked, coverPath is the empty string, not null.
        assertEquals("", cr.coverPath);
        assertTrue(oc.isFinishing());
    }

    @Test
    public void presetIsSavedLoadedAndRemoved() {
        select(R.id.spinnerAudioCodec, "AAC");
        select(R.id.spinnerAudioFrequency, "48000");
        select(R.id.spinnerAudioChannel, "Mono");
        oc.findViewById(R.id.radioButtonVBR).performClick();
        spinner(R.id.spinnerAudioBitrateVBR).setSelection(7);
        ((SeekBar) oc.findViewById(R.id.seekBarVolume)).setProgress(20);

        // The save dialog has no id for its field, so the input helper searches the decor view for
        // the first EditText. The positive button writes the preset, and idle lets the spinner
        // refresh.
        oc.clickSavePreset(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ScreensTest.input(dialog.getWindow().getDecorView()).setText("Loud AAC");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTest.idle();
        // The path is presetDir plus the name plus ".xml", so presetDir must already end with a
        // separator.
        File xml = new File(AppState.presetDir + "Loud AAC.xml");
        assertTrue(xml.exists());
        Spinner presets = spinner(R.id.spinnerPreset);
        // The built-in preset stays at position 0 and the saved one is appended after it.
        assertEquals(2, presets.getCount());
        assertEquals("Loud AAC", presets.getItemAtPosition(1).toString());

        // The built-in preset puts its own settings back; the saved one restores the above.
        select(R.id.spinnerPreset, "Audio Output");
        // The built-in preset's settings are MP3, 44100, Stereo, 192 with CBR. The remove link
        // stays hidden for it, because it cannot be deleted.
        assertEquals("MP3 44100 Stereo 192", selected(R.id.spinnerAudioCodec) + " " + selected(R.id.spinnerAudioFrequency)
                + " " + selected(R.id.spinnerAudioChannel) + " " + selected(R.id.spinnerAudioBitrate));
        assertTrue(((RadioButton) oc.findViewById(R.id.radioButtonCBR)).isChecked());
        assertEquals(View.GONE, oc.findViewById(R.id.textViewRemovePreset).getVisibility());
        // Loading the saved preset restores codec, frequency, channel, VBR position 7, VBR mode
        // and volume 20, and shows the remove link.
        select(R.id.spinnerPreset, "Loud AAC");
        assertEquals("AAC 48000 Mono", selected(R.id.spinnerAudioCodec) + " " + selected(R.id.spinnerAudioFrequency)
                + " " + selected(R.id.spinnerAudioChannel));
        assertEquals(7, spinner(R.id.spinnerAudioBitrateVBR).getSelectedItemPosition());
        assertTrue(((RadioButton) oc.findViewById(R.id.radioButtonVBR)).isChecked());
        assertEquals(20, ((SeekBar) oc.findViewById(R.id.seekBarVolume)).getProgress());
        assertEquals(View.VISIBLE, oc.findViewById(R.id.textViewRemovePreset).getVisibility());
        // A conversion started after loading the preset reports the preset's name, not the
        // built-in one.
        oc.goConvert(null);
        ConversionRequest cr = (ConversionRequest) shadowOf(oc).getResultIntent().getSerializableExtra("conversionEntryFormat");
        assertEquals("Loud AAC", cr.presetName);
        assertEquals(1, cr.audioMode);

        // Removal asks for confirmation in a SweetAlert dialog. After confirming, the XML is gone
        // and the spinner falls back to the built-in preset alone.
        oc.clickRemovePreset(null);
        ScreensTest.confirmSweet();
        assertFalse(xml.exists());
        assertEquals(1, spinner(R.id.spinnerPreset).getCount());
        assertEquals("Audio Output", selected(R.id.spinnerPreset));
    }

    @Test
    public void batchKeepsTheFileNameTitle() throws Exception {
        File tagged = new File(tmp.getRoot(), "tagged.mp3");
        // ffmpeg writes an MP3 tagged with title "Tone" and artist "Lab". A non-zero exit makes
        // TestMedia.run throw, which fails the test.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-metadata", "title=Tone",
                "-metadata", "artist=Lab", tagged.getPath());
        Intent intent = new Intent().putExtra("FileType", 1).putExtra("FileToAdd", tagged.getPath()).putExtra("batchmode", 1);
        optionconvert batch = Robolectric.buildActivity(optionconvert.class, intent).setup().get();
        // In batch mode the title field shows the placeholder instead of the tag's title, while
        // the artist still comes from the file's tags.
        assertEquals("Using file's name", ((EditText) batch.findViewById(R.id.editTextMetdataTitle)).getText().toString());
        assertEquals("Lab", ((EditText) batch.findViewById(R.id.editTextMetdataArtist)).getText().toString());
    }

    @Test
    public void flacHidesTheBitrate() {
        // FLAC hides both the bitrate block and the cover picture field. Switching back to MP3
        // shows them again, so visibility follows the current codec both ways.
        select(R.id.spinnerAudioCodec, "FLAC");
        assertEquals(View.GONE, oc.findViewById(R.id.audioBitratePartVisible).getVisibility());
        assertEquals(View.GONE, oc.findViewById(R.id.editMetadataPicture).getVisibility());
        select(R.id.spinnerAudioCodec, "MP3");
        assertEquals(View.VISIBLE, oc.findViewById(R.id.audioBitratePartVisible).getVisibility());
        assertEquals(View.VISIBLE, oc.findViewById(R.id.editMetadataPicture).getVisibility());
    }

    @Test
    public void pickedFolderIsKept() throws Exception {
        // clickPick starts DirectoryPicker for a result, with pickDirectory 1.
        oc.clickPick(null);
        ShadowActivity.IntentForResult pick = shadowOf(oc).getNextStartedActivityForResult();
        assertEquals(DirectoryPicker.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("pickDirectory", 0));
        File dir = tmp.newFolder("out");
        // The picker's answer is fed back as if the user had picked the new folder.
        shadowOf(oc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("chosenDir", dir.getPath()));
        // The screen appends "/" to the chosen path, for example ".../out" becomes ".../out/". It
        // shows the result in the field, stores it in AppState.musicOutputDir and saves it in the
        // default preferences under FOLDER_APP.
        String expected = dir.getPath() + "/";
        assertEquals(expected, ((TextView) oc.findViewById(R.id.editTextoutput)).getText().toString());
        assertEquals(expected, AppState.musicOutputDir);
        assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(oc).getString("FOLDER_APP", null));

        // A path that is no folder is dropped.
        shadowOf(oc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("chosenDir", dir.getPath() + "/none"));
        // The second answer names a path that does not exist, so the stored output folder keeps
        // the earlier value.
        assertEquals(expected, AppState.musicOutputDir);
    }
}
