/*
 * Lets the user choose a range of a media file and cuts that range into a new file, reporting
 * progress in a dialog. onCreate resolves the input path, reads its duration through the
 * retriever, tags the file as audio or video by extension, sets up the trimdealer range slider and
 * builds a polling handler. The trim menu item shows the dialog, fixes trimLength, starts polling
 * and then runs the converter on a worker thread. The converter, trimController, trimLength and
 * outputPath are shared by the UI thread, the handler and that worker thread. The handler finishes
 * the activity with the result extras once the converter reports it is finished.
 */
package com.dralatro.videotomp3.trimvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videotomp3.R;
import com.dralatro.videotomp3.metaVideoRetriever;

import java.io.File;
import java.net.URLDecoder;

import unnamed.AppState;
import unnamed.Converter;
import unnamed.MediaUtils;

public class trimActivity extends AppCompatActivity {

    String inputPath;
    String outputPath;
    private metaVideoRetriever retriever;
    /**
     * 2 when the extension matches the audio list in onCreate, otherwise 1; passed on to trimInit.
     */
    private int mediaType;
    SweetAlertDialog progressDialog;
    /**
     * Static, so it is shared by every instance; onCreate replaces it and onDestroy clears its
     * queued messages.
     */
    static Handler progressHandler;
    trimdealer trimController;
    Converter converter;
    /**
     * Length of the chosen range in milliseconds (end minus start), used as the divisor for the
     * progress fraction.
     */
    long trimLength = 0;


    @Override
    protected void onDestroy() {
        // Resetting the slider and removing queued messages here stops the once-a-second poll from
        // running after the screen is gone.
        if (trimController != null) {
            trimController.resetRangeSlider();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_activity, menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the trim item is handled here; any other item falls through to the superclass.
        if (id == R.id.menuTrimNow) {
            MediaUtils.shouldShowInterstitial();
            progressDialog = new SweetAlertDialog(trimActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.getProgressHelper().setRimColor(Color.GRAY);
            progressDialog.getProgressHelper().setInstantProgress(0.0f);
            progressDialog.setTitleText(getString(R.string.cuttinTitle));
            progressDialog.setCancelText(getString(R.string.cancel));
            progressDialog.showCancelButton(true);
            progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    converter.abort();
                    progressDialog.dismiss();
                }
            });
            progressDialog.setCustomImage(R.drawable.ic_action_trim);
            // Not cancelable, so the back key cannot close the dialog; only the cancel button can.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Polling starts before the worker thread, so the dialog can show progress from the
            // first second; trimLength is set before the first poll.
            trimLength = trimController.endTimeMs - trimController.startTimeMs;
            progressHandler.sendEmptyMessage(0);
            new Thread() {
                public void run() {
                    try {
                        File iFile = new File(inputPath);
                        String inputFileName = iFile.getName();
                        String inputFilePath = iFile.getParent();
                        String outputFolder = AppState.musicOutputDir;
                        // Strips the extension from the name; a name without a dot makes
                        // lastIndexOf return -1 and substring throw, which the catch below logs,
                        // and converter.start is then never reached.
                        inputFileName = inputFileName.substring(0, inputFileName.lastIndexOf("."));
                        // For "/sdcard/clip.mp4" the base becomes "clip" and the output name is
                        // built from the music output folder, "clip_Trim" and "." plus the input's
                        // extension.
                        outputPath = MediaUtils.buildUniqueFileName(outputFolder, inputFileName + "_Trim", "." + MediaUtils.getExtension(inputPath));
                        // Runs on the worker thread with the start time and length in
                        // milliseconds, so the UI thread stays free for the handler's polls.
                        converter.start(trimController.startTimeMs, trimLength, inputPath, outputPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        try {
            MediaUtils.shouldShowInterstitial();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_video_activity_dedi);

        try {
            Intent intent = getIntent();
            if (intent.getData() != null) {
                String filePath = intent.getData().toString();
                if (filePath != null) {
                    inputPath = filePath;
                    inputPath = inputPath.replace("file:", "");
                    inputPath = URLDecoder.decode(inputPath, "UTF-8");
                }
            } else {
                // Without data the path comes from the "FileToAdd" extra; if the intent has no
                // extras the exception is caught at the end and the rest of setup is skipped.
                inputPath = getIntent().getExtras().getString("FileToAdd");
            }
            retriever = new metaVideoRetriever();
            retriever.extractMediaInfo(inputPath);
            mediaType = 1;
            //determine if it's audio or video
            String extension = MediaUtils.getExtension(inputPath);
            // Comparisons ignore case, so "MP3" counts as audio; any extension not in this list
            // leaves mediaType at 1.
            if (extension.compareToIgnoreCase("mp3") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("aac") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("wma") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("ogg") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("ac3") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("mp2") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("flac") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("m4a") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("ape") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("wav") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("aiff") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("aif") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("mpc") == 0) {
                mediaType = 2;//audio
            } else if (extension.compareToIgnoreCase("ape") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("vorbis") == 0) {
                mediaType = 2;
            } else if (extension.compareToIgnoreCase("amr") == 0) {
                mediaType = 2;
            } else {
                mediaType = 1;
            }
            converter = new Converter();
            trimController = new trimdealer();
            // trimdealer needs the retriever's duration in milliseconds, so extractMediaInfo must
            // run before this call.
            trimController.trimInit(this, inputPath, findViewById(android.R.id.content),
                    MediaUtils.parseTimeToMillis(retriever.duration), mediaType);
            // The handler polls the converter once a second by re-posting message 0 to itself, and
            // stops posting only after converter.finished is seen or the screen is destroyed.
            // finished is cleared first so a late queued message cannot report the result twice.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Finished branch: close the dialog, build the result and leave the screen;
                    // otherwise update progress and poll again.
                    if (converter.finished) {

                        converter.finished = false;
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent returnIntent = new Intent();

                        // On success the output is handed to the media scanner and returned with
                        // resultExtraction 1; on failure resultExtraction is 0 and fileOut is
                        // empty.
                        if (!converter.failed) {
                            MediaUtils.scanMediaFile(trimActivity.this, new File(outputPath));
                            returnIntent.putExtra("resultExtraction", 1);
                            returnIntent.putExtra("fileOut", outputPath);
                        } else {
                            returnIntent.putExtra("resultExtraction", 0);
                            returnIntent.putExtra("fileOut", "");
                        }

                        try {
                            if (trimController != null) {
                                trimController.resetRangeSlider();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // RESULT_OK is set for both outcomes, so the caller must read
                        // resultExtraction to tell success from failure.
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();

                    } else {
                        // Shows the output path followed by the converter's current done value and
                        // unit.
                        String msgDone = outputPath + "\n\n" + getString(R.string.done) + " " + converter.doneValue + " " + converter.doneUnit;
                        progressDialog.setContentText(msgDone);
                        // progressSeconds is in seconds and trimLength in milliseconds, hence the
                        // factor 1000; 15 s into a 60000 ms range gives 15 * 1000 / 60000 = 0.25.
                        float fraction = converter.progressSeconds * 1000.0f / trimLength;
                        progressDialog.getProgressHelper().setInstantProgress(fraction);
                        // Re-posting message 0 one second later keeps the poll going until the
                        // finished branch runs.
                        progressHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                }
            };

            // The action bar may be absent for this theme, so it is styled and titled only when
            // present.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#49A1AE")));
                actionBar.setTitle(getString(R.string.menuCutAudio));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
