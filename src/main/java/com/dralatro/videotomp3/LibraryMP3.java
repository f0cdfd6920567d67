/*
 * Lists the audio files found directly in AppState.musicOutputDir, lets the user open one in the
 * mediainfo screen, and deletes either the checked files or every matching file in that folder.
 * onCreate scans the folder with listAudioFiles, sorts the result and hands the same ArrayList to
 * FileListAdapter, so every later change to files appears after notifyDataSetChanged. Selection
 * mode is tracked by the visibility of layoutMenuBar. Each item's isSelected flag shows its
 * checkbox, and its isFavorite flag holds whether that box is checked. Returning from mediainfo
 * recreates the activity, which rescans the folder. A banner ad is loaded unless
 * AppState.cancelRequested is set.
 */
package com.dralatro.videotomp3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.dralatro.videotomp3.infomedia.mediainfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import unnamed.AppState;
import unnamed.HistoryItem;
import unnamed.MediaUtils;
import unnamed.ExtensionFilter;

public class LibraryMP3 extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * Shared by listAudioFiles and the delete-all path, so the files shown and the files wiped by
     * "delete all" are picked by the same extension list.
     */
    private final static ExtensionFilter audioFilter = new ExtensionFilter(new String[]{".mp3", ".aac", ".m4a", ".flac", ".wav", ".ogg", ".vorbis", ".mpc",
            ".mp2", ".aif", ".aiff", ".wma", ".ape", ".amr", ".ac3"});
    private ListView listView;
    Bundle savedState;
    int selectedPosition;
    /**
     * Holds the same ArrayList as files, so removing or clearing entries in files changes what the
     * list shows.
     */
    private FileListAdapter adapter;
    private HistoryItem selectedItem;
    private Context context;
    private float density;
    private com.google.android.gms.ads.AdView adView;
    /**
     * Backing list for the adapter. listAudioFiles may replace it with null when the folder cannot
     * be listed.
     */
    private ArrayList<HistoryItem> files = new ArrayList<HistoryItem>();
    /**
     * Name of the row last tapped. It is reset to empty after returning from mediainfo and after
     * delete-all.
     */
    String selectedFileName = "";
    int viewCount = 0;
    private int pendingScroll = 0;
    private final Handler handler = new Handler();

    private int pendingRequest = 0;

    private long lastTimestamp = 0L;

    private boolean adsDisabled = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            savedState = savedInstanceState;

            // May yield null when the directory does not exist or cannot be read, in which case
            // the list setup below is skipped.
            files = listAudioFiles(new File(AppState.musicOutputDir));

            setContentView(R.layout.myconversions);
            context = this;

            try {

                final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                // A failure here is only printed, so the rest of the header setup still runs.
                try {
                    setSupportActionBar(toolbar);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
                // Clearing every scroll flag keeps the header fixed instead of collapsing as the
                // list scrolls.
                params.setScrollFlags(0);
                collapsingToolbarLayout.setTitle(" ");


                // nextInt(3) gives 0, 1 or 2. A 1 picks audiobackground, a 2 picks headerlibrary1,
                // and a 0 falls to the else branch and picks headerlibrary2.
                int rnd = new Random().nextInt(3);

                if (rnd == 1) {
                    collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.audiobackground));
                } else if (rnd == 2) {
                    collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.headerlibrary1));
                } else {
                    collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.headerlibrary2));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            if (files != null) {
                // Orders the rows by HistoryItem's own natural ordering before they are bound.
                Collections.sort(files);
                adapter = new FileListAdapter(this, files);
                listView = (ListView) findViewById(R.id.mylistRecords);
                adapter = new FileListAdapter(LibraryMP3.this, files);
                listView.setAdapter(adapter);
                // A tap highlights the row, records it as the current item and opens mediainfo on
                // that file.
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        try {

                            MediaUtils.shouldShowInterstitial();

                            // The adapter is backed by files, so position indexes straight into
                            // the sorted list.
                            selectedItem = (HistoryItem) listView.getAdapter().getItem(position);
                            selectedPosition = position;
                            // Copied into the adapter so getView paints this row with the
                            // highlight color and every other row transparent.
                            adapter.selectedPosition = selectedPosition;
                            adapter.notifyDataSetChanged();
                            selectedFileName = selectedItem.title;

                            Intent i2 = new Intent(LibraryMP3.this, mediainfo.class);
                            Bundle bundle = new Bundle();

                            //all of our data in a bundle.
                            bundle.putString("FileToAdd", AppState.musicOutputDir + selectedFileName);
                            //Now we put it in the intent and launch the other activity
                            i2.putExtras(bundle);
                            // Request code 5 is the one onActivityResult checks before recreating
                            // the screen.
                            startActivityForResult(i2, 5);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });


            }

            TextView txtPath = (TextView) findViewById(R.id.textDetailPath);
            txtPath.setText(AppState.musicOutputDir);


            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;


            // When AppState.cancelRequested is set, no banner is created and its outer container
            // is hidden instead.
            if (!AppState.cancelRequested) {

                // Guards against adding a second banner to the container.
                if (adView == null) {
                    adView = new com.google.android.gms.ads.AdView(this);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


                    // Find the Ad Container
                    final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layoutPub);
                    adContainer.addView(adView);  //add the Adview in Linerlayout (in xml)


                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");

                            // Only the four listed codes get a specific log line. Other codes log
                            // just the generic failure message.
                            switch (errorCode) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    Log.i("Ads", "ERROR_CODE_INTERNAL_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    Log.i("Ads", "ERROR_CODE_INVALID_REQUEST");
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    Log.i("Ads", "ERROR_CODE_NETWORK_ERROR");
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    Log.i("Ads", "ERROR_CODE_NO_FILL");
                                    break;
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");
                        }
                    });

                    adView.loadAd(adRequest);


                }

            } else {
                final LinearLayout adContainerNS = (LinearLayout) findViewById(R.id.layoutcontainerPub);
                adContainerNS.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Log.e("LibraryMP3.java", String.valueOf(e.getMessage()));
            Toast.makeText(this, getString(R.string.erroroccured), Toast.LENGTH_SHORT).show();
            this.finish();
        }


    }

    /**
     * Scans only the top level of folder and turns each matching file into a HistoryItem holding
     * its name, last-modified time and formatted size. It returns null when folder is not a
     * directory or listFiles fails, and an empty list when nothing matches.
     */
    private static ArrayList<HistoryItem> listAudioFiles(File folder) {
        if (folder.isDirectory()) {
            File[] audioFiles = folder.listFiles(audioFilter);
            if (audioFiles != null) {
                ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();

                for (int i = 0; i < audioFiles.length; i++) {
                    HistoryItem item = new HistoryItem();
                    item.title = audioFiles[i].getName();
                    // lastModified is in milliseconds since the epoch, which is what Date expects.
                    item.dateAdded = new Date(audioFiles[i].lastModified());
                    // The row shows the formatted file size after the size label.
                    item.fileSize = MediaUtils.formatFileSize((double) audioFiles[i].length());
                    items.add(item);
                }

                return items;
            }
        }
        return null;
    }


    @Override
    public void onPause() {
        // The banner exists only when ads were not turned off in onCreate.
        if (adView != null) {
            // The banner is paused before the superclass call, and resumed below only after
            // super.onResume, so it is never active while the activity is not.
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {

        // Clearing the adapter also empties files, because both refer to the same list.
        if (adapter != null) {
            adapter.clear();
        }
        System.gc();

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }


    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. Any return from mediainfo rebuilds the screen, so files
        // renamed or deleted there are picked up by the new scan.
        if (requestCode == 5) {
            selectedFileName = "";
            recreate();
        }
    }


    /**
     * Binds HistoryItem rows to R.layout.row. It reads selection and check state from the items
     * themselves, so the activity controls the rows only by changing flags and calling
     * notifyDataSetChanged.
     */
    final class FileListAdapter extends ArrayAdapter<HistoryItem> {

        private ArrayList<HistoryItem> items;
        /**
         * -1 means no row is highlighted. The activity sets it on each tap.
         */
        int selectedPosition = -1;

        public FileListAdapter(Context context, ArrayList<HistoryItem> objects) {
            super(context, R.layout.row, objects);
            try {
                this.items = objects;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Counts every bind, including rebinds of recycled views.
            viewCount++;
            View v = convertView;
            try {
                // Recycled rows are reused as they are. Every field below is set on each call, so
                // no stale state from another item carries over.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }


                final LinearLayout LLRow = (LinearLayout) v.findViewById(R.id.LLRow);


                if (selectedPosition == position) {
                    LLRow.setBackgroundColor(0xA0BDD1DD);
                } else {
                    LLRow.setBackgroundColor(Color.TRANSPARENT);
                }

                final HistoryItem o = items.get(position);
                if (o != null) {

                    ImageView imgV = (ImageView) v.findViewById(R.id.icon);
                    imgV.setImageResource(R.drawable.mp3);


                    TextView title = (TextView) v.findViewById(R.id.toptext);
                    TextView size = (TextView) v.findViewById(R.id.centerText);
                    TextView time = (TextView) v.findViewById(R.id.bottomtext);

                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                    // The position is stored on the view because the recycled checkbox gets a
                    // fresh listener. That listener reads the tag at click time, so it always
                    // writes to the item the row currently shows.
                    checkBox.setTag(position);
                    // isSelected only controls whether the box appears (selection mode).
                    // isFavorite is its checked state and marks the file for deletion.
                    if (o.isSelected) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }

                    if (o.isFavorite) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }


                    checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            int cbposition = (Integer) v.getTag();

                            // The tap writes straight to the item, without notifyDataSetChanged,
                            // because the checkbox already shows the new state.
                            items.get(cbposition).isFavorite = cb.isChecked();

                        }
                    });


                    if (title != null) {
                        title.setText(o.title);
                    }

                    if (time != null) {
                        // Renders the modification time, for example a file saved at 14:05 shows
                        // the date followed by "14:05".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        String strDate = dateFormat.format(o.dateAdded);

                        // The label is wrapped in <b> tags so only "date" is bold.
                        // MediaUtils.fromHtml turns the markup into styled text.
                        time.setText(MediaUtils.fromHtml("<b>" + getString(R.string.date) + "</b> " + strDate));
                    }


                    if (size != null) {
                        size.setText(MediaUtils.fromHtml("<b>" + getString(R.string.size) + "</b> " + o.fileSize));
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return v;
        }
    }


    @Override
    public void onBackPressed() {
        try {

            MediaUtils.shouldShowInterstitial();

            final RelativeLayout layoutMenuBar = (RelativeLayout) findViewById(R.id.layoutMenuBar);

            // While selection mode is on, Back only leaves it and clears every item's flags. The
            // activity finishes only when the bar is already hidden.
            if (layoutMenuBar.getVisibility() == View.VISIBLE) {

                layoutMenuBar.setVisibility(View.GONE);

                // Clears both flags so no checkbox stays visible or checked after leaving the
                // mode.
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).isSelected = false;
                    files.get(i).isFavorite = false;
                }
                adapter.notifyDataSetChanged();


            } else {
                super.onBackPressed();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clickSelectAll(View v) {
        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A 10 ms vibration gives tactile feedback on the button press.
            vb.vibrate(10);

            // Checks every item. The boxes are visible only if selection mode is on.
            for (int i = 0; i < files.size(); i++) {

                files.get(i).isFavorite = true;

            }


            adapter.notifyDataSetChanged();
            // invalidateViews forces the on-screen rows to redraw along with the adapter refresh.
            listView.invalidateViews();


        } catch (Exception e) {
            MediaUtils.showErrorDialog(LibraryMP3.this, getString(R.string.erroroccured));
            e.printStackTrace();
        }
    }


    public void clickRemoveAll(View v) {
        try {
            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vb.vibrate(10);

            final RelativeLayout layoutMenuBar = (RelativeLayout) findViewById(R.id.layoutMenuBar);


            // With the menu bar showing, only checked files are deleted. With it hidden, the else
            // branch deletes every matching file in the folder.
            if (layoutMenuBar.getVisibility() != View.GONE) {

                boolean somethingIsToDelete = false;

                // Stops at the first checked item, since one is enough to offer the confirmation
                // dialog.
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isFavorite) {
                        somethingIsToDelete = true;
                        break;
                    }

                }

                if (somethingIsToDelete == true) {
                    new SweetAlertDialog(LibraryMP3.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.areyousure))
                            .setContentText(getString(R.string.areyousurewarning))
                            .setConfirmText(getString(R.string.yesdeleteselected))
                            .setCancelText(getString(R.string.cancel))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Deletes each checked file and tags its item with isHidden,
                                    // even when the file was already gone, so it is dropped from
                                    // the list below. MediaUtils.scanMediaFile is then given the
                                    // old path.
                                    for (int i = 0; i < files.size(); i++) {

                                        if (files.get(i).isFavorite) {

                                            try {

                                                File oldFile = new File(AppState.musicOutputDir + files.get(i).title);
                                                if (oldFile.exists()) {
                                                    oldFile.delete();
                                                }

                                                // Set inside the try before scanMediaFile, so an
                                                // item stays tagged even when that scan call throws.
                                                files.get(i).isHidden = true;


                                                MediaUtils.scanMediaFile(LibraryMP3.this, oldFile);


                                            } catch (Exception e) {

                                                e.printStackTrace();

                                            }


                                        }


                                    }


                                    // Removes one hidden item per pass and restarts, since
                                    // removing shifts later indices. With three items where the
                                    // first two are hidden, pass one removes index 0, pass two
                                    // removes the new index 0, and pass three finds none and
                                    // stops.
                                    boolean repeat = true;
                                    while (repeat == true) {
                                        repeat = false;
                                        for (int i = 0; i < files.size(); i++) {


                                            if (files.get(i).isHidden) {
                                                files.remove(files.get(i));
                                                repeat = true;
                                                break;
                                            }


                                        }
                                    }


                                    // After deleting, the screen leaves selection mode and resets
                                    // every remaining item's flags.
                                    layoutMenuBar.setVisibility(View.GONE);

                                    for (int i = 0; i < files.size(); i++) {
                                        files.get(i).isSelected = false;
                                        files.get(i).isFavorite = false;
                                    }
                                    adapter.notifyDataSetChanged();
                                    listView.invalidateViews();


                                    // Reuses the open dialog as a success message. The confirm
                                    // listener is cleared so OK only closes it.
                                    sDialog.setTitleText(getString(R.string.deleted))
                                            .setContentText(getString(R.string.deletedconfirmation))
                                            .setConfirmText(getString(R.string.ok))
                                            .showCancelButton(false)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);


                                }
                            })
                            .show();


                } else {
                    MediaUtils.showErrorDialog(LibraryMP3.this, getString(R.string.nothingselected));
                }


            } else {
                new SweetAlertDialog(LibraryMP3.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.areyousure))
                        .setContentText(getString(R.string.areyousurewarning))
                        .setConfirmText(getString(R.string.yesdeleteall))
                        .setCancelText(getString(R.string.cancel))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                try {


                                    File folder = new File(AppState.musicOutputDir);

                                    // Relists the folder instead of using files, so audio files
                                    // that are not in the list are deleted too. If listFiles
                                    // returns null, the loop throws, and the catch below dismisses
                                    // the dialog and shows an error.
                                    File[] audioFiles = folder.listFiles(audioFilter);

                                    for (File file : audioFiles) {

                                        if (file == null) {
                                            continue;
                                        }

                                        // A failed delete is only printed, and that file's
                                        // MediaStore rows are left alone.
                                        if (!file.delete()) {
                                            System.out.println("Failed to delete " + file);
                                        } else {
                                            try {
                                                ContentResolver contentResolver = getContentResolver();
                                                try {
                                                    // Removes any MediaStore row whose DATA column
                                                    // equals the deleted path. The audio and video
                                                    // tables are tried separately so a failure in one
                                                    // does not skip the other.
                                                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                    selectedFileName = "";

                                    // Empties the shared list, so the adapter shows no rows even
                                    // for files whose deletion failed.
                                    files.clear();
                                    adapter.notifyDataSetChanged();
                                    listView.invalidateViews();


                                } catch (Exception e) {


                                    sDialog.dismiss();
                                    MediaUtils.showErrorDialog(LibraryMP3.this, "error...");
                                    e.printStackTrace();
                                    // Returning here skips the success message below.
                                    return;

                                }


                                sDialog.setTitleText(getString(R.string.deleted))
                                        .setContentText(getString(R.string.deletedconfirmation))
                                        .setConfirmText(getString(R.string.ok))
                                        .showCancelButton(false)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }
                        })
                        .show();

            }


        } catch (Exception e) {
            MediaUtils.showErrorDialog(LibraryMP3.this, getString(R.string.erroroccured));
            e.printStackTrace();
        }
    }

    /**
     * Unchecks every item but leaves selection mode and the checkbox visibility unchanged.
     */
    public void clickUnSelectAll(View v) {
        try {
            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vb.vibrate(10);

            for (int i = 0; i < files.size(); i++) {
                files.get(i).isFavorite = false;
            }

            adapter.notifyDataSetChanged();
            listView.invalidateViews();

        } catch (Exception e) {
            MediaUtils.showErrorDialog(LibraryMP3.this, getString(R.string.erroroccured));
            e.printStackTrace();
        }
    }

    /**
     * Toggles selection mode. Entering shows every checkbox unchecked. Leaving hides them. Both
     * directions clear isFavorite, so checks never carry across modes.
     */
    public void clickSelect(View v) {
        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vb.vibrate(10);

            RelativeLayout layoutMenuBar = (RelativeLayout) findViewById(R.id.layoutMenuBar);

            if (layoutMenuBar.getVisibility() == View.GONE) {

                layoutMenuBar.setVisibility(View.VISIBLE);

                for (int i = 0; i < files.size(); i++) {
                    files.get(i).isSelected = true;
                    files.get(i).isFavorite = false;
                }


            } else {

                layoutMenuBar.setVisibility(View.GONE);

                for (int i = 0; i < files.size(); i++) {
                    files.get(i).isSelected = false;
                    files.get(i).isFavorite = false;
                }
            }
            // Only notifyDataSetChanged is called here. The other handlers also call
            // invalidateViews.
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            MediaUtils.showErrorDialog(LibraryMP3.this, getString(R.string.erroroccured));
            e.printStackTrace();
        }
    }


}
