/*
 * Robolectric tests for three screens: the library of converted audio (LibraryMP3), the folder
 * picker (DirectoryPicker), and the video lists fed by the media store (VideoLocalSelection,
 * VideoSelector). The static helpers idle, input and confirmSweet are shared with other tests in
 * this package. rows lays out a ListView at a fixed size, so its row views exist before the tests
 * read their texts and checkboxes. MediaStoreRows is registered as the "media" content provider
 * and answers every query with the same three video rows. It records the requested sort order, and
 * its denied flag makes queries throw.
 */
package com.dralatro.videotomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatro.videotomp3.directorypicker.DirectoryPicker;
import com.dralatro.videotomp3.infomedia.mediainfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AppState;
import unnamed.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestMedia.mount();
    }

    static void idle() {
        // Runs every task waiting on the main looper, so UI work posted by clicks or dialogs is
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row views as the list shows them, laid out by the host. */
    static List<View> rows(ListView list) {
        // Pending adapter updates are run first. Then an exact 480×4000 measure and layout make
        // the ListView create its child rows. Only rows that fit in the 4000 px height become
        // children, so a longer list would be cut short here.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirmSweet() {
        // Assumes the most recent dialog is a SweetAlert confirmation. It clicks that library's
        // confirm button, then idles so the deletion and list refresh finish.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    static EditText input(View v) {
        // Depth-first search that returns the first EditText in the tree, or null if there is
        // none. Dialogs built without ids for their fields are read this way.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = input(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static File file(File dir, String name, long modified) throws Exception {
        // A name ending in "/" becomes an empty folder. Any other name becomes a one-second ffmpeg
        // tone, whose format follows the extension. For a file, mkdirs finds the path already
        // taken and changes nothing. The modification time is then set, which the library uses to
        // order rows.
        File f = name.endsWith("/") ? new File(dir, name) : TestMedia.audio(dir, name, 1);
        f.mkdirs();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void libraryListsSelectsAndDeletes() throws Exception {
        File out = new File(AppState.musicOutputDir);
        out.mkdirs();
        // Clears leftovers from earlier runs. delete only removes plain files and empty folders.
        for (File f : out.listFiles()) f.delete();
        // A missing folder gives no list; unselect-all then reports an error.
        out.delete();
        Robolectric.buildActivity(LibraryMP3.class).setup().get().clickUnSelectAll(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        out.mkdirs();
        // Rounds down to whole seconds, for example 1700000123456 becomes 1700000123000. The times
        // set below then survive file systems that keep only seconds, and the formatted minute
        // stays exact.
        long now = System.currentTimeMillis() / 1000 * 1000;
        File old = file(out, "old.mp3", now - 300000);
        File mid = file(out, "mid.wav", now - 200000);
        File last = file(out, "new.ogg", now - 100000);
        // A non-audio file that the library must leave out.
        File note = new File(out, "note.txt");
        note.createNewFile();

        LibraryMP3 lib = Robolectric.buildActivity(LibraryMP3.class).setup().get();
        ListView list = (ListView) lib.findViewById(R.id.mylistRecords);
        List<View> rows = rows(list);
        // note.txt is not listed, and the rows run newest first: new (now−100 s), mid (now−200 s),
        // old (now−300 s).
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("new.ogg", "mid.wav", "old.mp3"),
                Arrays.asList(text(rows.get(0), R.id.toptext), text(rows.get(1), R.id.toptext), text(rows.get(2), R.id.toptext)));
        // The centre line ends with the size formatted by MediaUtils.formatFileSize. The bottom
        // line ends with the modification time as yyyy/MM/dd HH:mm.
        assertTrue(text(rows.get(2), R.id.centerText).endsWith(" " + MediaUtils.formatFileSize(old.length())));
        assertTrue(text(rows.get(0), R.id.bottomtext).endsWith(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(last.lastModified()))));

        // A row click opens mediainfo for result with request code 5. The path is musicOutputDir
        // plus the file name, so musicOutputDir must end with a separator.
        list.performItemClick(rows.get(1), 1, 1);
        ShadowActivity.IntentForResult info = shadowOf(lib).getNextStartedActivityForResult();
        assertEquals(mediainfo.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(AppState.musicOutputDir + "mid.wav", info.intent.getStringExtra("FileToAdd"));
        assertEquals(5, info.requestCode);

        // Selection mode shows a checkbox on every row; select all, then uncheck the newest.
        lib.clickSelect(null);
        assertEquals(View.VISIBLE, lib.findViewById(R.id.layoutMenuBar).getVisibility());
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.checkBox).getVisibility());
        // Back first leaves selection mode, and the rows drop their checkboxes.
        lib.onBackPressed();
        // Back only leaves selection mode here; the activity keeps running.
        assertFalse(lib.isFinishing());
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.checkBox).getVisibility());
        lib.clickSelect(null);
        // Select-all checks every row, including the last one, checked below. Clicking the first
        // row's checkbox then unchecks new.ogg only.
        lib.clickSelectAll(null);
        rows = rows(list);
        assertTrue(((CheckBox) rows.get(2).findViewById(R.id.checkBox)).isChecked());
        rows.get(0).findViewById(R.id.checkBox).performClick();
        // In selection mode, remove deletes only the checked files once confirmed. It leaves
        // selection mode, so the menu bar hides, and reloads the list.
        lib.clickRemoveAll(null);
        confirmSweet();
        assertTrue(last.exists());
        assertFalse(mid.exists());
        assertFalse(old.exists());
        assertEquals(View.GONE, lib.findViewById(R.id.layoutMenuBar).getVisibility());
        rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("new.ogg", text(rows.get(0), R.id.toptext));

        // Out of selection mode the button deletes every audio file of the folder.
        file(out, "later.mp3", now);
        lib.clickRemoveAll(null);
        confirmSweet();
        // Both audio files go, and the text file, never listed, stays.
        assertEquals(Arrays.asList("note.txt"), Arrays.asList(out.list()));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void directoryPickerCreatesDeletesAndPicks() throws Exception {
        // Under external storage: two audio files with mixed-case names, two folders (one holding
        // an MP3), and a text file.
        File dir = new File(Environment.getExternalStorageDirectory(), "pick");
        long t = System.currentTimeMillis();
        file(dir, "b.mp3", t);
        file(dir, "Zeta/", t);
        file(dir, "C.wav", t);
        file(new File(dir, "alpha"), "inner.mp3", t);
        new File(dir, "x.txt").createNewFile();

        Intent intent = new Intent().putExtra("pickDirectory", 1).putExtra("startDir", dir.getPath());
        DirectoryPicker picker = Robolectric.buildActivity(DirectoryPicker.class, intent).setup().get();
        assertEquals(picker.getString(R.string.pick_directory_title), ((TextView) picker.findViewById(R.id.headerText)).getText().toString());
        ListView list = (ListView) picker.findViewById(R.id.listpicker);
        // Folders come before files, each group sorted without regard to case. A case-sensitive
        // order would put "Zeta" before "alpha". x.txt is left out.
        assertEquals(Arrays.asList("alpha", "Zeta", "b.mp3", "C.wav"), names(list));

        picker.findViewById(R.id.textViewCreateDirectory).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = input(dialog.getWindow().getDecorView());
        // A name containing "/" is rejected: the dialog stays open and no folder is created.
        name.setText("a/b");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(new File(dir, "a").exists());
        // Spaces and parentheses are accepted. The dialog closes and the new folder takes its
        // sorted place among the folders.
        name.setText("New (1)");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(dir, "New (1)").isDirectory());
        assertEquals(Arrays.asList("alpha", "New (1)", "Zeta", "b.mp3", "C.wav"), names(list));

        picker.clickSelect(null);
        List<View> rows = rows(list);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.checkBox).getVisibility());
        // Rows 0 and 4 are alpha and C.wav. Deleting them removes the folder together with the MP3
        // inside it.
        rows.get(0).findViewById(R.id.checkBox).performClick();
        rows.get(4).findViewById(R.id.checkBox).performClick();
        picker.clickDeletedSelected(null);
        confirmSweet();
        assertFalse(new File(dir, "alpha").exists());
        assertFalse(new File(dir, "C.wav").exists());
        assertEquals(Arrays.asList("New (1)", "Zeta", "b.mp3"), names(list));

        // A folder row opens a nested picker; its choice passes up unchanged.
        list.performItemClick(rows(list).get(1), 1, 1);
        ShadowActivity.IntentForResult nested = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(new File(dir, "Zeta").getPath(), nested.intent.getStringExtra("startDir"));
        assertEquals(1, nested.intent.getIntExtra("pickDirectory", 0));
        // The nested picker's chosen path is copied unchanged into this picker's own result.
        shadowOf(picker).receiveResult(nested.intent, Activity.RESULT_OK, new Intent().putExtra("chosenDir", "/deep"));
        assertEquals("/deep", shadowOf(picker).getResultIntent().getStringExtra("chosenDir"));
        // clickPick answers with the current folder's absolute path and finishes, replacing the
        // result set just before.
        picker.clickPick(null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(dir.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("chosenDir"));
    }

    static List<String> names(ListView list) {
        // Reads the file-name label of each laid-out row, in list order.
        List<String> names = new ArrayList<String>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.afc_file_item_textview_filename));
        }
        return names;
    }

    /** The host's media store: video rows as the platform answers them. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Sort argument of the latest query, kept so a test can check which order the screen asked
         * for.
         */
        static String sortOrder;
        /**
         * When set, every query throws SecurityException. It is static and shared across tests, so
         * the test that sets it clears it straight after building its screen.
         */
        static boolean denied;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            sortOrder = sort;
            if (denied) throw new SecurityException("storage permission missing");
            // The cursor has exactly the requested columns. Each one is filled from its slot in
            // the fixed name list, and a name missing from that list gives index −1 and an
            // ArrayIndexOutOfBoundsException. Rows always come in the same order, whatever sort is
            // asked for. Duration is in milliseconds, _size in bytes and date_modified in seconds.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : new Object[][] {
                    {3L, "third", 65000L, "/storage/v3.mp4", 0L, 1536L, 1700000000L},
                    {2L, "second", 3725000L, "/storage/v2.mp4", 0L, 3145728L, 1600000000L},
                    {1L, "first", 1000L, "/storage/v1.mp4", 0L, 10L, 1500000000L}}) {
                MatrixCursor.RowBuilder b = c.newRow();
                for (String column : projection) {
                    b.add(row[Arrays.asList("_id", "title", "duration", "_data", "mini_thumb_magic", "_size", "date_modified").indexOf(column)]);
                }
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void videoListReturnsClickedPath() throws Exception {
        // Registering under the authority "media" sends the screens' media store queries to
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        VideoLocalSelection sel = Robolectric.buildActivity(VideoLocalSelection.class).setup().get();
        // VideoLocalSelection asks for the newest videos first.
        assertEquals("date_modified DESC", MediaStoreRows.sortOrder);
        List<View> rows = rows(sel.getListView());
        assertEquals(3, rows.size());
        View second = rows.get(1);
        assertEquals("second", text(second, R.id.row_title));
        // 3725000 ms is 1 h 2 min 5 s, shown as "01:02:05".
        assertEquals("01:02:05", text(second, R.id.row_duration));
        // 3145728 bytes is 3 × 1048576, shown as "3.00 MB" after the size label.
        assertEquals(sel.getString(R.string.size) + " 3.00 MB", text(second, R.id.row_information));
        // date_modified is in seconds, so it is multiplied by 1000 before formatting as
        // MM/dd/yyyy.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(1600000000000L)), text(second, R.id.row_date));

        // Clicking a row returns its _data path as videoPath and finishes the screen.
        sel.getListView().performItemClick(second, 1, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        assertEquals("/storage/v2.mp4", shadowOf(sel).getResultIntent().getStringExtra("videoPath"));
        assertTrue(sel.isFinishing());

        VideoLocalSelection back = Robolectric.buildActivity(VideoLocalSelection.class).setup().get();
        // Back also returns RESULT_OK, not a cancel, with an empty videoPath.
        back.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        assertEquals("", shadowOf(back).getResultIntent().getStringExtra("videoPath"));

        // Without the storage permission the other video list opens empty.
        MediaStoreRows.denied = true;
        VideoSelector denied = Robolectric.buildActivity(VideoSelector.class).setup().get();
        MediaStoreRows.denied = false;
        // When the query throws, VideoSelector still opens but sets no list adapter.
        assertEquals(null, denied.getListAdapter());
    }
}
