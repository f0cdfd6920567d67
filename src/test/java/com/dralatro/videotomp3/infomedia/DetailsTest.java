/*
 * Tests for the mediainfo details screen, run on MP3 tones that ffmpeg writes into
 * AppState.musicOutputDir. Shown fields are checked against the mediainfo command-line tool and
 * against fixed values. Tag edits are read back from the file with jaudiotagger. A cover that
 * cannot be read must not crash any thread. Rename picks a free name, move goes through the
 * folder-picker result, and play/stop toggles the controls. Each screen is opened through open,
 * which idles the main looper so the screen has filled its fields before assertions.
 */
package com.dralatro.videotomp3.infomedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatro.videotomp3.R;
import com.dralatro.videotomp3.TestMedia;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppState;

/** The details screen (mediainfo) as LibraryMP3 opens it, on MP3s made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The real output folder, not a temporary one. It keeps files between tests and runs, so tests
     * that need a name to be free delete it first.
     */
    private File dir;

    @Before
    public void setUp() {
        TestMedia.mount();
        dir = new File(AppState.musicOutputDir);
        dir.mkdirs();
        // The screen's temporary folder is created as well, before any screen opens.
        new File(AppState.tempDir).mkdirs();
    }

    /** An MP3 tone with a title and artist, as ffmpeg writes them. */
    private File mp3(String name) throws Exception {
        return mp3(name, "-metadata", "title=Tone", "-metadata", "artist=Band");
    }

    /** An MP3 tone, with ffmpeg's options after the tone input. */
    private File mp3(String name, String... options) throws Exception {
        // Options go after the tone input, so they can add a second input, -map choices or tag
        // settings. The output path always comes last. The tone lasts 5 seconds, which the
        // duration check relies on.
        File out = new File(dir, name);
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=5"));
        args.addAll(Arrays.asList(options));
        args.add(out.getPath());
        // ffmpeg's messages go to the test console, and any non-zero exit fails the test.
        Process p = new ProcessBuilder(args).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static mediainfo open(File f) {
        Intent i = new Intent().putExtra("FileToAdd", f.getPath());
        mediainfo a = Robolectric.buildActivity(mediainfo.class, i).setup().get();
        // Runs what the screen posted to the main looper while starting, so its labels are filled.
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String tag(File f, FieldKey key) throws Exception {
        Tag t = AudioFileIO.read(f).getTag();
        // A file without a tag reads as "", the same value a cleared field gives.
        return t == null ? "" : t.getFirst(key);
    }

    @Test
    public void showsWhatMediainfoReports() throws Exception {
        File f = mp3("shown.mp3");
        mediainfo a = open(f);
        assertEquals("mp3", text(a, R.id.videoAudioValue));
        // The sample rate is compared with what mediainfo prints, not with a fixed number.
        assertEquals(TestMedia.info(f, "Audio", "%SamplingRate/String%"), text(a, R.id.videoFrequencyValue));
        assertEquals("mono", text(a, R.id.videoChannelValue));
        assertEquals("00:00:05", text(a, R.id.textInfoDuration));
        // Size is bytes divided by 1024, with grouping and two decimals in the default locale. For
        // example, 81234 bytes gives "79.33 KB".
        assertEquals(String.format("%,.2f KB", f.length() / 1024.0), text(a, R.id.textInfoSize));
        assertEquals("shown.mp3", text(a, R.id.textInfoFileName));
        assertEquals("Tone", text(a, R.id.metaTitleoValue));
        assertEquals("Band", text(a, R.id.metaArtistValue));
        // An audio-only file hides the video section.
        assertEquals(View.GONE, a.findViewById(R.id.videoPart).getVisibility());
    }

    @Test
    public void tagDialogSavesReopensAndClears() throws Exception {
        File f = mp3("tagged.mp3");
        mediainfo a = open(f);
        a.findViewById(R.id.tbMetadata).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog opens already filled with the file's current title.
        assertEquals("Tone", ((EditText) d.findViewById(R.id.editTextMetdataTitle)).getText().toString());
        int[] ids = {R.id.editTextMetdataTitle, R.id.editTextMetdataArtist, R.id.editTextMetdataAlbum,
                R.id.editTextMetdataTrack, R.id.editTextMetdataYear};
        String[] values = {"New Title", "New Artist", "New Album", "7", "2021"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(values[i]);
        }
        // Save writes all five fields into the file's tag, updates the screen's labels and closes
        // the dialog.
        d.findViewById(R.id.buttonTagSave).performClick();
        idle();
        assertFalse(d.isShowing());
        FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.TRACK, FieldKey.YEAR};
        int[] views = {R.id.metaTitleoValue, R.id.metaArtistValue, R.id.metaAlbumValue, R.id.metaTrackValue,
                R.id.metaDateValue};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], tag(f, keys[i]));
            assertEquals(values[i], text(a, views[i]));
        }

        a.findViewById(R.id.tbMetadata).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) {
            // Reopening the dialog reads the saved values back into the fields.
            assertEquals(values[i], ((EditText) again.findViewById(ids[i])).getText().toString());
        }
        // Clear empties those tag fields in the file and on the screen.
        again.findViewById(R.id.buttonTagClear).performClick();
        idle();
        for (int i = 0; i < keys.length; i++) {
            assertEquals("", tag(f, keys[i]));
            assertEquals("", text(a, views[i]));
        }
    }

    @Test
    public void tagDialogSavesAndClearsFileWithoutTag() throws Exception {
        // -id3v2_version 0 writes no ID3v2 tag, and jaudiotagger then reports no tag at all.
        File saved = mp3("untagged.mp3", "-id3v2_version", "0");
        assertEquals(null, AudioFileIO.read(saved).getTag());
        mediainfo a = open(saved);
        a.findViewById(R.id.tbMetadata).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextMetdataTitle)).setText("First");
        // Saving on a tagless file creates a tag holding the new title.
        d.findViewById(R.id.buttonTagSave).performClick();
        idle();
        assertEquals("First", tag(saved, FieldKey.TITLE));
        assertEquals("First", text(a, R.id.metaTitleoValue));

        mediainfo b = open(mp3("cleared.mp3", "-id3v2_version", "0"));
        b.findViewById(R.id.tbMetadata).performClick();
        idle();
        Dialog cleared = ShadowDialog.getLatestDialog();
        // Clearing a file that has no tag must still close the dialog.
        cleared.findViewById(R.id.buttonTagClear).performClick();
        idle();
        assertFalse(cleared.isShowing());
    }

    /** A cover the retriever cannot read, on the details screen and in the tag dialog, crashes no thread. */
    @Test
    public void unreadableCoverCrashesNothing() throws Exception {
        // A red 64×64 frame is added as a one-frame MJPEG stream marked attached_pic, so the MP3
        // carries a cover.
        File f = mp3("covered.mp3", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-map", "0:a", "-map", "1:v",
                "-frames:v", "1", "-c:v", "mjpeg", "-disposition:v", "attached_pic");
        // The shadow metadata retriever throws for this path, so the cover cannot be read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(f.getPath()),
                new IllegalArgumentException("unreadable"));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from every thread instead of letting them end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            open(f).findViewById(R.id.tbMetadata).performClick();
            idle();
            // Waits for every thread whose class comes from the app's package, so their work, and
            // any crash, happens before the check.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith("com.dralatro")) {
                    t.join();
                }
            }
        } finally {
            // The earlier handler is restored even when the test fails.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    private static void rename(mediainfo a, String name) {
        // Opens an AlertDialog whose view is the name field. The name is given without its
        // extension.
        a.toolbarClickRename(null);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameToTakenNameGetsSuffix() throws Exception {
        File f = mp3("old.mp3");
        File taken = mp3("taken.mp3");
        // Clears a leftover from earlier runs, so the suffix below is "-1".
        new File(dir, "taken-1.mp3").delete();
        mediainfo a = open(f);
        // "taken.mp3" exists, so the file becomes "taken-1.mp3" and the other file stays as it is.
        // Both name labels follow the new name.
        rename(a, "taken");
        File renamed = new File(dir, "taken-1.mp3");
        assertTrue(renamed.exists());
        assertFalse(f.exists());
        assertTrue(taken.exists());
        assertEquals("taken-1.mp3", text(a, R.id.textInfoFileName));
        assertEquals("taken-1.mp3", text(a, R.id.textFileName));

        // A name that would leave the folder is refused by the input filter: nothing moves.
        rename(a, "../up");
        assertTrue(renamed.exists());
        assertFalse(new File(dir.getParentFile(), "up.mp3").exists());
        // The rename dialog stays open after the refused name.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void pickDir(mediainfo a, File picked) {
        // Move starts the folder picker for result in pick mode; the picked folder is then fed
        // back as its answer.
        a.toolbarClickMove(null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("pickDirectory", 0));
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("chosenDir", picked.getPath()));
        idle();
    }

    @Test
    public void moveToPickedFolderRefusesTakenName() throws Exception {
        File f = mp3("moved.mp3");
        File busy = new File(dir, "busy");
        File target = new File(dir, "target");
        busy.mkdirs();
        target.mkdirs();
        new File(target, "moved.mp3").delete();
        File clash = new File(busy, "moved.mp3");
        // An empty file already named moved.mp3 sits in busy.
        assertTrue(clash.exists() || clash.createNewFile());
        mediainfo a = open(f);

        // Moving onto a taken name does nothing: the source stays and the empty file keeps length
        // 0.
        pickDir(a, busy);
        assertTrue(f.exists());
        assertEquals(0, clash.length());

        pickDir(a, target);
        assertFalse(f.exists());
        // More than 10 bytes shows that real audio arrived, not the empty placeholder. The path
        // label now shows the target folder.
        assertTrue(new File(target, "moved.mp3").length() > 10);
        assertEquals(target.getPath(), text(a, R.id.textInfoFilePath));

        // A move whose rename fails (the file is gone) leaves the path and labels as they were.
        new File(target, "moved.mp3").delete();
        pickDir(a, dir);
        assertEquals(target.getPath(), text(a, R.id.textInfoFilePath));
    }

    @Test
    public void playThenStopResetsControls() throws Exception {
        File f = mp3("played.mp3");
        // The player shadow is told that this file lasts 5000 ms and has no preparation delay, so
        // it can start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        mediainfo a = open(f);
        // The play control is the parent of the image, so clicks go to that parent.
        View play = (View) a.findViewById(R.id.imageView).getParent();
        View seekRow = a.findViewById(R.id.frameLayoutSeekbar);

        // The first click creates a playing MediaPlayer, labels the button "stop", shows the seek
        // row and hides the header.
        play.performClick();
        idle();
        assertNotNull(a.audioPlayer.mediaPlayer);
        assertTrue(a.audioPlayer.mediaPlayer.isPlaying());
        assertEquals(a.getString(R.string.stop), text(a, R.id.textView));
        assertEquals(View.VISIBLE, seekRow.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());

        // The second click drops the player to null and restores the label, the hidden seek row
        // and the header.
        play.performClick();
        idle();
        assertEquals(null, a.audioPlayer.mediaPlayer);
        assertEquals(a.getString(R.string.play), text(a, R.id.textView));
        assertEquals(View.GONE, seekRow.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());
    }
}
