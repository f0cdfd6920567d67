package com.dralatro.videotomp3;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videocore.VideoCore;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppState;
import unnamed.ConversionRequest;
import unnamed.ConversionTask;
import unnamed.ConverterListener;
import unnamed.FfmpegCommand;
import unnamed.MediaUtils;
import unnamed.OtherAppSelectedListener;
import unnamed.OtherAppsAdapter;
import unnamed.OtherAppsLoader;
import unnamed.PresetStore;
import unnamed.RateDialog;

/**
 * The launcher: pick a video, set the conversion up in optionconvert, convert it with ffmpeg;
 * the library, the about screen and the maker's other apps.
 */
public class main_menu extends AppCompatActivity implements ConverterListener {

    private static final int requestVideo = 1;
    private static final int requestOptions = 2;
    // optionconvert's codec names -> ffmpeg encoder and extension; M4A is AAC in an MP4 container.
    private static final String[][] codecs = {{"AAC", "aac", ".aac"}, {"FLAC", "flac", ".flac"}, {"M4A", "aac", ".m4a"},
            {"MP3", "libmp3lame", ".mp3"}, {"MP2", "mp2", ".mp2"}, {"OGG", "libvorbis", ".ogg"}, {"WAV", "pcm_s16le", ".wav"},
            {"WMA", "wmav2", ".wma"}};
    SharedPreferences preferences;
    SweetAlertDialog progressDialog;
    final Handler progressHandler = new Handler();
    VideoCore core;
    String outputPath;
    /**
     * Written on ConversionTask's thread and read by poll on the main thread, hence volatile.
     * onError sets failed before finished, so poll never sees the end without its outcome.
     */
    volatile boolean finished;
    volatile boolean failed;
    /** Polls once a second, as trimActivity does, until the conversion has ended. */
    final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                // While the run lasts, the dialog shows the output name and the core's current
                // time text, refreshed every second.
                progressDialog.setContentText(new File(outputPath).getName() + "\n\n" + getString(R.string.done) + " " + core.c());
                progressHandler.postDelayed(this, 1000);
                return;
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            File out = new File(outputPath);
            // Exit code 0 alone is not enough: an empty output file also takes the error path and
            // is deleted.
            if (!failed && out.length() > 0) {
                MediaUtils.scanMediaFile(main_menu.this, out);
                MediaUtils.showSuccessDialog(main_menu.this, out.getName());
            } else {
                // A failed or cancelled run leaves no partial file in the library.
                out.delete();
                MediaUtils.showErrorDialog(main_menu.this, getString(R.string.mainMenuConvertFailed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // Same preferences as optionconvert, which keeps the chosen output folder (ending in '/').
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A saved folder wins over the default. The mkdirs calls below create it when it is
        // missing.
        AppState.musicOutputDir = preferences.getString("FOLDER_APP", AppState.musicOutputDir);
        try {
            new File(AppState.musicOutputDir).mkdirs();
            new File(AppState.tempDir).mkdirs();
            new File(AppState.presetDir).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so an opt-out stored while away hides the button on return.
        showOtherApps();
    }

    /** The other-apps button goes once its list's "com.nothing" row was picked. */
    void showOtherApps() {
        boolean stop = getSharedPreferences("AppCrossPromotion", MODE_PRIVATE).getBoolean("stopcrosspromotion", false);
        findViewById(R.id.buttonOtherApps).setVisibility(stop ? View.GONE : View.VISIBLE);
    }

    public void clickConvertVideo(View v) {
        startActivityForResult(new Intent(this, VideoLocalSelection.class), requestVideo);
    }

    public void clickMyConversions(View v) {
        startActivity(new Intent(this, LibraryMP3.class));
    }

    public void clickAbout(View v) {
        startActivity(new Intent(this, aboutcls.class));
    }

    public void clickOtherApps(View v) {
        new LovelyChoiceDialog(this)
                .setTitle(getString(R.string.mainMenuOtherApps))
                .setItems(new OtherAppsAdapter(this, OtherAppsLoader.loadOtherApps(this)), new OtherAppSelectedListener(this))
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The choice made in the list may just have stored the opt-out, so
                        // visibility is read again once it closes.
                        showOtherApps();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The rate dialog stores dontshowagain. After that, Back closes the screen without a
        // prompt.
        if (!preferences.getBoolean("dontshowagain", false)) {
            // The rate prompt finishes this screen whichever button is pressed.
            RateDialog.showRateDialog(this, preferences.edit(), true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or settings screen comes back as RESULT_CANCELED and is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == requestVideo) {
            // Back in the video list returns "".
            String videoPath = data.getStringExtra("videoPath");
            if (videoPath != null && videoPath.length() > 0) {
                Intent intent = new Intent(this, optionconvert.class);
                // FileType 1 marks a video and batchmode 0 a single file.
                intent.putExtra("FileType", 1);
                intent.putExtra("FileToAdd", videoPath);
                intent.putExtra("batchmode", 0);
                startActivityForResult(intent, requestOptions);
            }
        } else if (requestCode == requestOptions) {
            ConversionRequest cr = (ConversionRequest) data.getSerializableExtra("conversionEntryFormat");
            if (cr != null) {
                convert(cr);
            }
        }
    }

    /**
     * Runs ffmpeg on the request through VideoCore and ConversionTask; the progress dialog polls
     * the core until the listener says how it ended.
     */
    void convert(ConversionRequest cr) {
        try {
            // MP3 is the fallback when the request's codec matches no row. The match ignores case.
            String[] codec = codecs[3];
            for (String[] c : codecs) {
                if (c[0].compareToIgnoreCase(cr.codec) == 0) {
                    codec = c;
                }
            }
            String name = new File(cr.inputFile).getName();
            // "> 0" keeps a name starting with its only dot, such as ".clip", whole. "clip
            // one.mp4" gives "clip one".
            if (name.lastIndexOf(".") > 0) {
                name = name.substring(0, name.lastIndexOf("."));
            }
            new File(cr.outputDir).mkdirs();
            // An existing name gets a number before the extension, such as "clip one(1).mp3", so
            // earlier output is never overwritten.
            outputPath = MediaUtils.buildUniqueFileName(cr.outputDir, name, codec[2]);

            // volume 10 gives volume=1.0, so the level is kept, and 15 gives 1.5. Any channel text
            // but "Mono" gives two channels.
            String options = "-acodec " + codec[1] + " -ar " + cr.frequency + " -ac " + (cr.channel.compareTo("Mono") == 0 ? "1" : "2")
                    + " -af volume=" + (cr.volume / 10.0);
            // FLAC and WAV are lossless: optionconvert hides their bitrate.
            if (codec[1].compareTo("flac") != 0 && codec[1].compareTo("pcm_s16le") != 0) {
                // MP2 has no VBR, and the VBR list's rates are no MP2 rates: it keeps the CBR bitrate.
                if (cr.audioMode == 0 || codec[1].compareTo("mp2") == 0) {
                    options += " -b:a " + cr.bitrate + "k";
                } else if (codec[1].compareTo("libmp3lame") == 0) {
                    // The VBR list is LAME's V0..V9, so its position is LAME's quality.
                    options += " -q:a " + cr.vbrIndex;
                } else if (codec[1].compareTo("libvorbis") == 0) {
                    // Vorbis quality runs the other way (higher is better).
                    options += " -q:a " + (9 - cr.vbrIndex);
                } else {
                    // The other encoders have no such scale: the choice's nominal bitrate.
                    Matcher m = Pattern.compile("~(\\d+)").matcher(new PresetStore().vbrBitrates.get(cr.vbrIndex));
                    // "V2 (~190 kbps)" gives 190. A choice without "~digits" falls back to the CBR
                    // bitrate.
                    options += " -b:a " + (m.find() ? m.group(1) : cr.bitrate) + "k";
                }
            }
            // The cover is used only for MP3 with edited tags and an existing file. Every other
            // case drops video streams with -vn.
            boolean cover = cr.metadataMode == 1 && codec[0].compareTo("MP3") == 0 && cr.coverPath != null
                    && cr.coverPath.length() > 0 && new File(cr.coverPath).exists();
            // The cover is the second input, written as the MP3's attached picture.
            options += cover ? " -map 0:a -map 1:0 -c:v copy -disposition:v:0 attached_pic -id3v2_version 3" : " -vn";

            core = new VideoCore();
            VideoCore.Builder builder = core.a().d("").a(cr.inputFile);
            if (cover) {
                builder.a(cr.coverPath);
            }
            FfmpegCommand command = builder.c(options).a().b(outputPath).b();
            if (cr.metadataMode == 1) {
                // Tag values may hold spaces, which c() would split: they go in whole, before the
                // output path.
                ArrayList<String> tags = new ArrayList<String>();
                String[][] fields = {{"title", cr.title}, {"artist", cr.artist}, {"album", cr.album}, {"track", cr.track},
                        {"date", cr.year}, {"genre", cr.genre}};
                for (String[] f : fields) {
                    tags.add("-metadata");
                    tags.add(f[0] + "=" + (f[1] == null ? "" : f[1]));
                }
                // The tags are inserted just before the last argument, the output path, because
                // ffmpeg applies output options only when they come before it.
                command.args.addAll(command.args.size() - 1, tags);
            }

            // Both flags are reset before poll starts, so a previous run's end is not read as this
            // one's.
            finished = false;
            failed = false;
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.getProgressHelper().setRimColor(Color.GRAY);
            progressDialog.setTitleText(getString(R.string.mainMenuConverting));
            progressDialog.setCancelText(getString(R.string.cancel));
            progressDialog.showCancelButton(true);
            progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // ffmpeg stopped ends with a non-zero code, so the listener reports an error.
                    core.cancel();
                }
            });
            // Back cannot close the dialog, so only the cancel button stops a run.
            progressDialog.setCancelable(false);
            progressDialog.show();
            new ConversionTask(command, this).start();
            progressHandler.post(poll);
        } catch (Exception e) {
            // Any exception while building the command ends in the same error dialog as a failed
            // run.
            e.printStackTrace();
            MediaUtils.showErrorDialog(this, getString(R.string.mainMenuConvertFailed));
        }
    }

    @Override
    public void onFinished() {
        finished = true;
    }

    @Override
    public void onError() {
        failed = true;
        finished = true;
    }
}
