/*
 * Pins helper rules with fixed inputs. It covers MediaUtils time parsing and formatting, byte-size
 * text, unique output names and path splitting. It then checks what metaVideoRetriever reads from
 * a generated video, an MPEG-TS file, a mono MP3 and a tagged stereo MP3. Last, it checks
 * FilePathUtils on a content URI whose provider returns no row. The media files are built on the
 * fly, the tagged one by running ffmpeg directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dralatro.videotomp3.TestMedia;
import com.dralatro.videotomp3.metaVideoRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void timesParseAndFormat() {
        // The spaces are trimmed, and 1*3600 + 2*60 + 3 = 3723 s, so 3723000 ms.
        assertEquals(3723000L, MediaUtils.parseTimeToMillis(" 01:02:03 "));
        assertEquals(3723L, MediaUtils.parseTimeToSeconds("01:02:03"));
        // A fourth field is ignored: 00:01:30 gives 90 s.
        assertEquals(90000L, MediaUtils.parseTimeToMillis("00:01:30:99"));
        // Fractions, missing fields and text give 0.
        assertEquals(0L, MediaUtils.parseTimeToMillis("00:00:03.5"));
        assertEquals(0L, MediaUtils.parseTimeToMillis("02:03"));
        assertEquals(0L, MediaUtils.parseTimeToSeconds("aa:bb:cc"));
        assertEquals(0L, MediaUtils.parseTimeToSeconds(""));

        // 3723456 ms is 1 h, 2 min, 3 s and 456 ms.
        assertEquals("01:02:03.456", MediaUtils.formatTimestampMillis(3723456L));
        // Tenths truncate rather than round: .456 becomes .4, not .5.
        assertEquals("01:02:03.4", MediaUtils.formatTimestampTenths(3723456L));
        // Hours do not wrap at 24, so 90,000,000 ms reads as 25 h.
        assertEquals("25:00:00.000", MediaUtils.formatTimestampMillis(90000000L));
        // 99 ms is under a tenth, so it shows as .0.
        assertEquals("00:00:00.0", MediaUtils.formatTimestampTenths(99L));
        // Parsing back the first eight characters drops the milliseconds, giving 3723000.
        assertEquals(3723456L / 1000 * 1000, MediaUtils.parseTimeToMillis(MediaUtils.formatTimestampMillis(3723456L).substring(0, 8)));
    }

    @Test
    public void sizesFormat() {
        assertEquals("0 B", MediaUtils.formatFileSize(0));
        // Zero and negative sizes both read "0 B".
        assertEquals("0 B", MediaUtils.formatFileSize(-5));
        // Below 1024 bytes the count stays whole, with a thousands separator.
        assertEquals("1,023 B", MediaUtils.formatFileSize(1023));
        assertEquals("1.00 KB", MediaUtils.formatFileSize(1024));
        // 1536 / 1024 = 1.5, shown with two decimals.
        assertEquals("1.50 KB", MediaUtils.formatFileSize(1536));
        assertEquals("3.00 MB", MediaUtils.formatFileSize(3 * 1024 * 1024));
        assertEquals("2.00 GB", MediaUtils.formatFileSize(2.0 * 1024 * 1024 * 1024));
        // Units stop at TB, so 1024^5 bytes reads 1,024.00 TB.
        assertEquals("1,024.00 TB", MediaUtils.formatFileSize(Math.pow(1024, 5)));
    }

    @Test
    public void uniqueNamesAndFileNames() throws Exception {
        String dir = tmp.getRoot().getPath() + "/";
        // The extension is lowercased, and a free name is used as it is.
        assertEquals(dir + "song.mp3", MediaUtils.buildUniqueFileName(dir, "song", ".MP3"));
        new File(dir + "song.mp3").createNewFile();
        // Once the name is taken, a counter in parentheses is added: (1), then (2).
        assertEquals(dir + "song(1).mp3", MediaUtils.buildUniqueFileName(dir, "song", ".mp3"));
        new File(dir + "song(1).mp3").createNewFile();
        assertEquals(dir + "song(2).mp3", MediaUtils.buildUniqueFileName(dir, "song", ".mp3"));
        // Only a matching extension collides.
        assertEquals(dir + "song.wav", MediaUtils.buildUniqueFileName(dir, "song", ".wav"));

        assertEquals("c.d.mp3", MediaUtils.getFileName("/a/b/c.d.mp3"));
        // Backslashes separate path parts too.
        assertEquals("y.wav", MediaUtils.getFileName("C:\\x\\y.wav"));
        // A trailing separator leaves an empty name.
        assertEquals("", MediaUtils.getFileName("/a/b/"));
        assertEquals("mp3", MediaUtils.getExtension("/a/b/c.d.mp3"));
        // With no dot, the whole string comes back as the extension.
        assertEquals("noext", MediaUtils.getExtension("noext"));
    }

    @Test
    public void mediainfoReportsAreRead() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "v.mp4", 2);
        metaVideoRetriever v = new metaVideoRetriever();
        v.extractMediaInfo(video.getPath());
        // The format text has a detail in parentheses after the codec name, so only its start is
        // pinned.
        assertTrue(v.videoFormat, v.videoFormat.startsWith("H.264 ("));
        assertEquals("320x240", v.resolution);
        assertEquals("25.000 FPS", v.frameRate);
        assertTrue(v.videoBitRate, v.videoBitRate.endsWith("kb/s"));
        // The duration is whole seconds as HH:MM:SS.
        assertEquals("00:00:02", v.duration);
        assertEquals("mono", v.channels);
        assertEquals("44.1 kHz", v.samplingRate);
        assertFalse(v.hasTags);
        // MPEG-TS durations come as decimal milliseconds, e.g. "1920.000000".
        metaVideoRetriever ts = new metaVideoRetriever();
        ts.extractMediaInfo(TestMedia.video(tmp.getRoot(), "v.ts", 2).getPath());
        // Either 1 or 2 s is accepted here.
        assertTrue(ts.duration, ts.duration.matches("00:00:0[12]"));

        File mono = TestMedia.audio(tmp.getRoot(), "m.mp3", 1);
        metaVideoRetriever m = new metaVideoRetriever();
        m.extractMediaInfo(mono.getPath());
        // Confirms the source itself has one channel, so "mono" below reflects the file.
        assertEquals("1", TestMedia.info(mono, "Audio", "%Channels%"));
        assertEquals("mp3", m.audioFormat);
        assertEquals("mono", m.channels);
        // An audio-only file reports "-" for resolution.
        assertEquals("-", m.resolution);

        // Stereo, with tags.
        File tagged = new File(tmp.getRoot(), "s.mp3");
        // ffmpeg on the PATH renders a 1 s two-channel sine with six tags, and it must exit with
        // 0.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-ac", "2",
                "-metadata", "title=Tone", "-metadata", "artist=Lab", "-metadata", "album=Tests", "-metadata", "track=7",
                "-metadata", "genre=Rock", "-metadata", "date=2024", tagged.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        metaVideoRetriever s = new metaVideoRetriever();
        s.extractMediaInfo(tagged.getPath());
        assertEquals("stereo", s.channels);
        assertTrue(s.hasTags);
        // The title, artist, album, track, genre and date tags land in trackName, performer,
        // album, trackNumber, genre and recordedDate.
        assertEquals("Tone|Lab|Tests|7|Rock|2024", s.trackName + "|" + s.performer + "|" + s.album + "|" + s.trackNumber
                + "|" + s.genre + "|" + s.recordedDate);
        // The summary starts with the codec, the sample rate and the channel layout.
        assertTrue(s.audioSummary, s.audioSummary.startsWith("mp3, 44.1 kHz, stereo, "));
    }

    /** A provider that has the _data column and no row, whatever is asked. */
    public static class NoRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are whatever projection the caller asks for, and there are no rows.
            return new MatrixCursor(projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uriThatMatchesNoRowHasNoPath() {
        // Registers the provider under the authority "norows", which the URI below uses.
        Robolectric.setupContentProvider(NoRows.class, "norows");
        // The lookup finds no row, so the method returns null rather than a path.
        assertNull(FilePathUtils.getPathFromCursorLoader(RuntimeEnvironment.getApplication(),
                Uri.parse("content://norows/video/7")));
    }
}
