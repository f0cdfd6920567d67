/*
 * Runs Converter, ExtensionFilter and the slider image helpers against real files made in a
 * temporary folder. The two Converter tests start a run, poll its finished flag through
 * waitFinished, and then read failed, progressSeconds and the done size fields. The other tests
 * check the filter on mixed names and check the formats and pixel sizes of the waveform and frame
 * images, read back through TestMedia.info.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatro.videotomp3.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** The conversion runner trimActivity drives, the extension filter of the lists, and the slider images. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls every 100 ms at most 300 times, so a run gets 30 s before the test fails.
     */
    private static void waitFinished(Converter c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.finished; i++) {
            Thread.sleep(100);
        }
        assertTrue("run did not finish in 30 s", c.finished);
    }

    @Test
    public void cutFromOneSecondForTwoSeconds() throws Exception {
        File in = TestMedia.video(tmp.getRoot(), "clip.mp4", 5);
        File out = new File(tmp.getRoot(), "clip_Trim.mp4");
        Converter c = new Converter();
        // The arguments are start ms, length ms, input and output, so 1000 and 2000 cut from
        // second 1 to second 3.
        c.start(1000, 2000, in.getPath(), out.getPath());
        waitFinished(c);

        assertFalse(c.failed);
        assertTrue(out.length() > 0);
        long ms = (long) Double.parseDouble(TestMedia.info(out, "General", "%Duration%"));
        // The 2000 ms cut is accepted anywhere from 1900 to 2600 ms.
        assertTrue("duration " + ms, ms >= 1900 && ms <= 2600);
        // After a finished run, the progress counter must have moved off zero.
        assertTrue(c.progressSeconds > 0);
        // The size ffmpeg reached, split as the done message shows it: number, then unit.
        assertTrue(Double.parseDouble(c.doneValue) > 0);
        // Accepts both decimal and binary unit spellings, such as kB, KB, KiB, MiB and GiB.
        assertTrue(c.doneUnit.matches("[kKMG]i?B"));
    }

    @Test
    public void abortEndsFailedWithoutOutput() throws Exception {
        File in = TestMedia.video(tmp.getRoot(), "long.mp4", 20);
        File out = new File(tmp.getRoot(), "long_Trim.mp4");
        Converter c = new Converter();
        c.start(0, 20000, in.getPath(), out.getPath());
        // Aborting right after start must still let the run set finished, report failed, and leave
        // no output file.
        c.abort();
        waitFinished(c);

        assertTrue(c.failed);
        assertFalse(out.exists());
    }

    @Test
    public void extensionFilterKeepsAudioFilesOfAnyCase() throws Exception {
        File dir = tmp.newFolder("mixed");
        new File(dir, "a.mp3").createNewFile();
        new File(dir, "B.MP3").createNewFile();
        new File(dir, "c.txt").createNewFile();
        // A directory named like an audio file, which must not be listed.
        new File(dir, "d.mp3").mkdir();
        // The list DirectoryPicker and LibraryMP3 pass.
        File[] found = dir.listFiles(new ExtensionFilter(new String[]{".mp3", ".aac", ".m4a", ".flac", ".wav",
                ".ogg", ".vorbis", ".mpc", ".mp2", ".aiff", ".wma", ".ape"}));

        HashSet<String> names = new HashSet<>();
        for (File f : found) {
            names.add(f.getName());
        }
        // Matching ignores case, and both the text file and the directory are dropped.
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "B.MP3")), names);
    }

    @Test
    public void sliderWaveformAndFrameAreRealImages() throws Exception {
        new File(AppState.tempDir).mkdirs();
        File in = TestMedia.video(tmp.getRoot(), "clip.mp4", 3);

        // generateWaveform returns the image path, which must point to an 800x120 PNG.
        File wave = new File(SettingsStore.generateWaveform(in.getPath()));
        assertEquals("PNG", TestMedia.info(wave, "General", "%Format%"));
        assertEquals("800x120", TestMedia.info(wave, "Image", "%Width%x%Height%"));

        // Grabs the frame at 1000 ms, scaled to the requested "80x60" and written as JPEG.
        File frame = new File(new ThumbnailLoader2().extractFrame(in.getPath(), 1000, "80x60"));
        assertEquals("JPEG", TestMedia.info(frame, "General", "%Format%"));
        assertEquals("80x60", TestMedia.info(frame, "Image", "%Width%x%Height%"));
    }
}
