/*
 * Lets the user pick a video from the external media store and hands its file path back to the
 * calling activity. onCreate checks that external storage is mounted, then fills the list through
 * queryVideos, which fetches all external videos with the most recently modified first. A view
 * binder draws each row's thumbnail and formatted duration, and a tap returns that row's DATA path
 * as the videoPath extra under RESULT_OK. Pressing back also finishes with RESULT_OK, but with an
 * empty videoPath. Each text edit re-runs the query and swaps the list's cursor.
 */
package com.dralatro.videotomp3;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.TimeFormatter;

public class VideoSelector extends ListActivity implements TextWatcher {

    private static final String[] internalProjection = { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, "mini_thumb_magic",
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"" };

    private static final String[] externalProjection = { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, "mini_thumb_magic",
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"" };

    private boolean searchActive;
    private TextView searchBox;

    /**
     * Stays null when storage is not mounted or the adapter constructor throws; afterTextChanged
     * and the click listener both dereference it.
     */
    private SimpleCursorAdapter mediaAdapter;

    @Override
    public void afterTextChanged(Editable s) {
        searchBox.getText().toString();
        // Every edit builds a new cursor from queryVideos and replaces the adapter's current one,
        // so the list refreshes on each keystroke.
        mediaAdapter.changeCursor(queryVideos());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchActive = false;

        String state = Environment.getExternalStorageState();

        // The checks run in this order: read-only, then shared, then any other state that is not
        // MEDIA_MOUNTED. Only a fully mounted card reaches the branch that sets a layout and an
        // adapter.
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(this, "SD Card is readOnly", Toast.LENGTH_LONG).show();
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            Toast.makeText(this, "SD Card is shared", Toast.LENGTH_LONG).show();
        } else if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "No SD Card mounted", Toast.LENGTH_LONG).show();
        } else {
            setContentView(R.layout.media_select);

            try {
                // SimpleCursorAdapter pairs column names with view ids by position, so only TITLE,
                // DURATION and DATA are bound, to row_title, row_duration and row_icon. The _ID
                // column must be in the cursor because CursorAdapter requires an _id column.
                mediaAdapter = new SimpleCursorAdapter(this, R.layout.media_select_row,
                        queryVideos(),
                        new String[] { MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.MINI_THUMB_MAGIC },
                        new int[] { R.id.row_title, R.id.row_duration, R.id.row_icon });

                setListAdapter(mediaAdapter);

                getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView parent, View v, int position, long id) {
                        try {
                            Cursor c = mediaAdapter.getCursor();
                            // The list position maps directly to the cursor row, since the adapter
                            // shows the cursor's rows in order.
                            c.moveToPosition(position);

                            String source = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));

                            Intent intent = new Intent();
                            intent.putExtra("videoPath", source);
                            setResult(RESULT_OK, intent);
                            // On success the activity closes straight away. If reading the row
                            // throws, the error is only logged and the list stays open.
                            finish();

                        } catch (Exception e) {
                            Log.e("VideoSelector", "Couldn't start editor");
                        }
                    }
                });
            } catch (SecurityException e) {
                Log.e("megabeat", e.toString());
            } catch (IllegalArgumentException e) {
                Log.e("megabeat", e.toString());
            }

            // This line runs even when the try block above has caught an exception; the adapter
            // is then never created and the list stays empty.
            if (mediaAdapter != null) mediaAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                @Override
                public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    boolean result = false;

                    // Returning true for the icon and duration views stops the adapter's default
                    // binding. The title returns false, so SimpleCursorAdapter sets its text
                    // itself.
                    if (view.getId() == R.id.row_icon) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 3;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        long origId = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        Bitmap bmThumb = MediaStore.Video.Thumbnails.getThumbnail(
                                getContentResolver(), origId, MediaStore.Video.Thumbnails.MICRO_KIND,
                                options);

                        if (bmThumb != null) {
                            // For example, a density of 1.5 gives 120 pixels. The thumbnail is
                            // scaled to a square whatever its aspect ratio.
                            int side = (int) (80.0f * displayMetrics.density); // 80dp thumb size
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmThumb, side, side,
                                    true);
                            ((ImageView) view).setImageDrawable(new BitmapDrawable(resizedBitmap));
                        } else {
                            // When the media store has no micro thumbnail for this _ID, the
                            // bundled album drawable is shown instead, at the same size.
                            bmThumb = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.album);
                            if (bmThumb != null) {
                                int side = (int) (80.0f * displayMetrics.density); // 80dp thumb size
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmThumb, side,
                                        side, true);
                                ((ImageView) view)
                                        .setImageDrawable(new BitmapDrawable(resizedBitmap));
                            }
                        }
                        result = true;
                    } else if (view.getId() == R.id.row_duration) {
                        int duration = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Video.Media.DURATION));
                        ((TextView) view).setText(TimeFormatter.formatDuration(duration));
                        result = true;
                    }
                    return result;
                }
            });

            registerForContextMenu(getListView());
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes with RESULT_OK as well, so the caller must tell a cancel from a pick by
        // the empty videoPath rather than by the result code.
        Intent intent = new Intent();
        intent.putExtra("videoPath", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Cursor queryVideos() {
        ArrayList<String> listSelectionArgs = new ArrayList<String>();

        if (searchActive) {
            listSelectionArgs.add("%");
        } else {
            listSelectionArgs.add("%");
        }

       // The projection has to include every column the adapter and binder look up by name: _ID,
       // TITLE, DURATION and DATA.
       String[] proj = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.MINI_THUMB_MAGIC };

        // With no selection, every video on external storage is returned, ordered by DATE_MODIFIED
        // descending. managedQuery ties the cursor's lifecycle to this activity.
        return managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
    }
}
