/*
 * Shows one media file: it checks the file, reads its technical details and tags through
 * metaVideoRetriever, fills a collapsing-header screen with them, and offers toolbar actions to
 * play, convert, tag, trim, move, rename, delete, share or set the file as ringtone. onCreate
 * resolves filePath from the launching Intent and classes the file as video (fileType 1) or audio
 * (fileType 2) by extension. That type decides which panels and buttons stay visible. The fields
 * filePath, fileType, audioPlayer, retriever and metadata are set in onCreate and read by the
 * click handlers, so those handlers depend on onCreate having accepted the file. Move and cover
 * results come back through onActivityResult and rename through a dialog callback; these rewrite
 * filePath and the labels in place, while a finished trim reopens this screen on the output file.
 */
package com.dralatro.videotomp3.infomedia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videotomp3.R;
import com.dralatro.videotomp3.audioplayer.player;
import com.dralatro.videotomp3.directorypicker.DirectoryPicker;
import com.dralatro.videotomp3.metaVideoRetriever;
import com.dralatro.videotomp3.tag.taguer2;
import com.dralatro.videotomp3.trimvideo.trimActivity;
import com.dralatro.videotomp3.videoplayer;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Random;

import unnamed.AppState;
import unnamed.MediaInfo2;
import unnamed.MediaUtils;
import unnamed.ThumbnailLoader2;

public class mediainfo extends AppCompatActivity {

    /**
     * Path of the shown file, set in onCreate and replaced after a successful move or rename, so
     * every later action works on the file's current location.
     */
    private String filePath;
    /**
     * 1 for video and 2 for audio, decided from the extension in onCreate. It stays 0 when the
     * file is rejected, and 0 takes the audio branch of toolbarClickPlay, which then returns
     * because audioPlayer is null.
     */
    private int fileType;

    /**
     * The header view the welcome animation runs on; each header branch of onCreate assigns it
     * before calling playWelcomeAnimation.
     */
    ImageView headerImage;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * In-screen audio player, built in onCreate only when the file passes the size check. It is
     * stopped before most toolbar actions and destroyed in onDestroy.
     */
    player audioPlayer;

    /**
     * After extractMediaInfo it holds the parsed details (duration, codecs, tags, cover flag) as
     * plain fields that the screen reads directly.
     */
    metaVideoRetriever retriever;
    /**
     * Created on the first metadata click and reused afterwards; a picked cover image is handed to
     * it from onActivityResult.
     */
    taguer2 tagEditor;
    /**
     * Tag values copied from the retriever in onCreate for audio files, passed to the tag editor
     * as its starting values.
     */
    MediaInfo2 metadata;

    /**
     * Builds both animations but starts only the fade-in, on headerImage. setFillAfter keeps the
     * header at the last frame once the 1.5 s fade-in ends, so headerImage must already be set
     * when this runs.
     */
    private void playWelcomeAnimation(){

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
        fadeInAnimation.setDuration(1500);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
        fadeOutAnimation.setDuration(5000);
        fadeOutAnimation.setFillAfter(true);

        headerImage.startAnimation(fadeInAnimation);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * The interstitial check runs before the screen closes; if the check throws,
     * super.onBackPressed is skipped and the screen stays open.
     */
    @Override
    public void onBackPressed() {

        try {

            MediaUtils.shouldShowInterstitial();

            super.onBackPressed();

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Everything below runs inside one try, so an exception at any step (for example a missing
     * "FileToAdd" extra) is printed and leaves the screen partly filled instead of closing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.info_media);

            Intent fileToOpen = getIntent();

            // A view Intent carries the file as a Uri; callers inside the app, such as the trim
            // result handler, pass a plain path under the "FileToAdd" extra.
            if (fileToOpen.getData() != null) {

                String incomingFilePath = fileToOpen.getData().toString();
                if (incomingFilePath != null) {

                    filePath = incomingFilePath;
                    filePath = filePath.replace("file:", "");
                    filePath = URLDecoder.decode(filePath, "UTF-8");

                }

            } else {

                filePath = getIntent().getExtras().getString("FileToAdd");

            }

            File f = new File(filePath);
            boolean isOk = false;

            // A file is accepted only if it exists and is longer than 10 bytes; anything else goes
            // to the warning dialog at the end of this method.
            if (f.exists()) {

                if (f.length() > 10) {

                    isOk = true;
                }

            }

            if (isOk) {

                metadata = new MediaInfo2();
                // metadata starts as a fresh MediaInfo2 and is filled further down only for tagged
                // audio files.
                retriever = new metaVideoRetriever();
                // extractMediaInfo must run before the player setup, because the player is given
                // the length derived from retriever.duration.
                retriever.extractMediaInfo(filePath);

                // player
                this.audioPlayer = new player();

                this.audioPlayer.setup(filePath, findViewById(android.R.id.content), this, MediaUtils.parseTimeToMillis(retriever.duration));

                // The default is video; only the extensions listed below mark the file as audio,
                // so any unknown extension is shown as video.
                fileType = 1;
                String extension = MediaUtils.getExtension(filePath);

                if (extension.compareToIgnoreCase("mp3") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("aac") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("wma") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("ogg") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("ac3") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("mp2") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("flac") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("m4a") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("ape") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("wav") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("aiff") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("aif") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("mpc") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("ape") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("vorbis") == 0) {

                    fileType = 2; //audio

                } else if (extension.compareToIgnoreCase("amr") == 0) {

                    fileType = 2; //audio

                } else {

                    fileType = 1;

                }

                // header
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                // A failure to install the toolbar as action bar is printed, and the rest of the
                // screen still loads.
                try {

                    setSupportActionBar(toolbar);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                final CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

                // The title starts blank because the header starts expanded.
                collapsingLayout.setTitle(" ");

                // header image
                if (fileType == 2) {

                    // With an embedded cover the header waits for it; if the cover turns out to be
                    // null, the header gets neither an image nor the animation.
                    if (retriever.hasCover) {

                        // loading cover

                        new Thread() {

                            @Override
                            public void run() {

                                // Reading the embedded picture runs off the UI thread. Only
                                // decoding and the view updates are posted back with
                                // runOnUiThread, since views may only be touched from the UI
                                // thread.
                                MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
                                final byte[] picture;

                                try {

                                    metaRet.setDataSource(filePath);
                                    picture = metaRet.getEmbeddedPicture();
                                    metaRet.release();

                                } catch (Exception ex) {

                                    // A cover the retriever cannot read leaves the header as it is.
                                    ex.printStackTrace();
                                    return;

                                }

                                if (picture != null) {

                                    try {

                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                // loaded
                                                Bitmap img = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                                                BitmapDrawable dr = new BitmapDrawable(getResources(), img);

                                                final ImageView headerImg = (ImageView) findViewById(R.id.header);

                                                headerImg.setBackground(dr);
                                                headerImage = headerImg;

                                                // The same drawable is shared with the player, which
                                                // keeps it in headerBackground.
                                                audioPlayer.headerBackground = dr;

                                                // Called only after headerImage is set, since the
                                                // animation starts on that view.
                                                playWelcomeAnimation();

                                            }
                                        });

                                    } catch (Exception ex) {

                                        ex.printStackTrace();

                                    }

                                }

                            }

                        }.start();

                    } else {

                        try {

                            Random rnd = new Random();

                            // nextInt(3) returns 0, 1 or 2; 0 falls into the final branch, so each
                            // header is picked about one time in three.
                            int selectedHeader = rnd.nextInt(3);

                            if (selectedHeader == 1) {

                                final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.audiobackground);

                                final ImageView headerImg = (ImageView) findViewById(R.id.header);
                                headerImg.setBackground(icon);
                                headerImage = headerImg;

                            } else if (selectedHeader == 2) {

                                final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.headerlibrary1);

                                final ImageView headerImg = (ImageView) findViewById(R.id.header);
                                headerImg.setBackground(icon);
                                headerImage = headerImg;

                            } else {

                                final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.headerlibrary2);

                                final ImageView headerImg = (ImageView) findViewById(R.id.header);
                                headerImg.setBackground(icon);
                                headerImage = headerImg;

                            }

                            playWelcomeAnimation();

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                } else {

                    // Video files get the same random header choice as audio files without a
                    // cover. The video frame loaded further down goes on the toolbar layout, not
                    // on this header.
                    try {

                        Random rnd = new Random();

                        int selectedHeader = rnd.nextInt(3);

                        if (selectedHeader == 1) {

                            final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.audiobackground);

                            final ImageView headerImg = (ImageView) findViewById(R.id.header);
                            headerImg.setBackground(icon);
                            headerImage = headerImg;

                        } else if (selectedHeader == 2) {

                            final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.headerlibrary1);

                            final ImageView headerImg = (ImageView) findViewById(R.id.header);
                            headerImg.setBackground(icon);
                            headerImage = headerImg;

                        } else {

                            final Drawable icon = ContextCompat.getDrawable(mediainfo.this, R.drawable.headerlibrary2);

                            final ImageView headerImg = (ImageView) findViewById(R.id.header);
                            headerImg.setBackground(icon);
                            headerImage = headerImg;

                        }

                        playWelcomeAnimation();


                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                }

                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                    boolean collapsed = false;
                    int scrollRange = -1;

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                        // The scroll range is read on the first offset callback and cached for all
                        // later events.
                        if (scrollRange == -1)
                            scrollRange = appBarLayout.getTotalScrollRange();

                        // verticalOffset runs from 0 when expanded to minus the scroll range when
                        // fully collapsed. With a range of 400, an offset of -400 gives 0 here,
                        // and -390 does not.
                        if (scrollRange + verticalOffset == 0) {

                            // The title shows only while the bar is fully collapsed; a single space,
                            // set below, keeps it blank while the bar is expanded.
                            collapsingLayout.setTitle("Video To MP3");
                            // The flag makes the blank-title reset below run once per expand
                            // instead of on every offset event.
                            collapsed = true;

                        } else if (collapsed) {

                            collapsingLayout.setTitle(" ");
                            collapsed = false;

                        }

                    }

                });

                // The name and time labels get a drop shadow so they stay readable over any header
                // image.
                TextView textFileName = (TextView) findViewById(R.id.textFileName);
                textFileName.setText(MediaUtils.getFileName(filePath));
                textFileName.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));

                TextView textPlayerElapsed = (TextView) findViewById(R.id.txtPlayerElapsed);
                textPlayerElapsed.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));
                TextViewCompat.setTextAppearance(textPlayerElapsed, R.style.textShadow);
                TextView textPlayerDuration = (TextView) findViewById(R.id.txtPlayerDuration);
                textPlayerDuration.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));
                TextViewCompat.setTextAppearance(textPlayerDuration, R.style.textShadow);

                // Video only: the video summary line is filled, the tag and ringtone buttons are
                // hidden, and a preview frame is loaded as the toolbar background.
                if (fileType == 1) {

                    TextView textVideoDetail = (TextView) findViewById(R.id.textDetailVideo);
                    textVideoDetail.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));
                    textVideoDetail.setText(MediaUtils.fromHtml("<b> Video: </b>" + retriever.videoSummary));

                    LinearLayout layoutMetadataButton = (LinearLayout) findViewById(R.id.tbMetadata);
                    layoutMetadataButton.setVisibility(View.GONE);

                    LinearLayout layoutRingtoneButton = (LinearLayout) findViewById(R.id.tbRingtone);
                    layoutRingtoneButton.setVisibility(View.GONE);

                    final String videoPath = filePath;

                    try {

                        File file = new File(videoPath);
                        Uri uri = Uri.parse(file.toString());
                        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
                        mMMR.setDataSource(file.getAbsolutePath());

                        // 2000000 is in microseconds, so the frame nearest to 2 s is taken;
                        // OPTION_CLOSEST may return a frame that is not a key frame.
                        Bitmap bmp = mMMR.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST);

                        if (bmp != null) {

                            CollapsingToolbarLayout imageContainerVideo = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                            BitmapDrawable dVideo = new BitmapDrawable(getResources(), bmp);
                            imageContainerVideo.setBackground(dVideo);

                        } else {

                            // When the platform retriever gives no frame, a default picture fills
                            // the background at once and a worker thread asks ThumbnailLoader2 for
                            // a frame file instead.
                            CollapsingToolbarLayout imageContainerVideo = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                            imageContainerVideo.setBackground(ContextCompat.getDrawable(mediainfo.this, R.drawable.audiobackground));

                            // loading image thumbnail
                            new Thread() {

                                @Override
                                public void run() {

                                    // An empty returned path means no frame was written, and the
                                    // default background stays.
                                    String thumbPath = thumbnailLoader.extractFrame(videoPath, 2000, "266x150");

                                    if (thumbPath.length() > 0) {

                                        try {

                                            final String thumbnailPath = thumbPath;

                                            runOnUiThread(new Runnable() {
                                                public void run() {

                                                    // loaded
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    // The frame file only carries the image: once
                                                    // decoded into the background bitmap, it is deleted.
                                                    Bitmap bitmapThumbnail = BitmapFactory.decodeFile(thumbnailPath, options);

                                                    CollapsingToolbarLayout imageContainer = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                                                    BitmapDrawable d = new BitmapDrawable(getResources(), bitmapThumbnail);
                                                    imageContainer.setBackground(d);

                                                    // delete temp image
                                                    File fileToDelete = new File(thumbnailPath);
                                                    fileToDelete.delete();

                                                }
                                            });

                                        } catch (Exception ex) {

                                            ex.printStackTrace();

                                        }

                                    }

                                }

                            }.start();

                        }

                        // The retriever is released on both the frame and no-frame paths.
                        mMMR.release();

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                } else {

                    TextView textVideoDetail = (TextView) findViewById(R.id.textDetailVideo);
                    textVideoDetail.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));

                    textVideoDetail.setVisibility(View.GONE);

                }

                // Summary lines are built as HTML, a bold label followed by the retriever's text.
                TextView textAudioDetail = (TextView) findViewById(R.id.textDetailAudio);
                textAudioDetail.setText(MediaUtils.fromHtml("<b> " + getString(R.string.audio) + " </b>" + retriever.audioSummary));
                textAudioDetail.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));

                TextView textDurationDetail = (TextView) findViewById(R.id.textDetailDuration);
                textDurationDetail.setText(MediaUtils.fromHtml("<b> " + getString(R.string.duration) + " </b>" + retriever.duration));
                textDurationDetail.setShadowLayer(2.0f, 1.0f, 1.0f, Color.parseColor("#aa000000"));


                if (fileType == 1) {

                } else if (fileType == 2) {

                    // Audio files hide the whole video panel; video files keep it and fill it
                    // below.
                    LinearLayout layoutVideoPart = (LinearLayout) findViewById(R.id.videoPart);
                    layoutVideoPart.setVisibility(View.GONE);

                }

                // Info
                TextView textInfoFileName = (TextView) findViewById(R.id.textInfoFileName);
                textInfoFileName.setText(MediaUtils.getFileName(filePath));

                TextView textInfoFilePath = (TextView) findViewById(R.id.textInfoFilePath);
                File fInfoPath = new File(filePath);
                // Shows the containing folder, e.g. /sdcard/Music for /sdcard/Music/song.mp3.
                textInfoFilePath.setText(fInfoPath.getParentFile().toString());

                TextView textInfoFileSize = (TextView) findViewById(R.id.textInfoSize);
                File fInfo = new File(filePath);
                // The byte length is passed as a double to MediaUtils.formatFileSize.
                textInfoFileSize.setText(MediaUtils.formatFileSize((double) fInfo.length()));

                TextView textInfoDuration = (TextView) findViewById(R.id.textInfoDuration);
                textInfoDuration.setText(retriever.duration);

                // video part
                if (fileType == 1) {

                    TextView valueCodecVideo = (TextView) findViewById(R.id.videoCodecValue);
                    valueCodecVideo.setText(retriever.videoFormat);

                    TextView valueSizeVideo = (TextView) findViewById(R.id.videoSizeValue);
                    valueSizeVideo.setText(retriever.resolution);

                    TextView valueFpsVideo = (TextView) findViewById(R.id.videoFpsValue);
                    valueFpsVideo.setText(retriever.frameRate);

                    TextView valueBitrateVideo = (TextView) findViewById(R.id.videoBitrateValue);
                    valueBitrateVideo.setText(retriever.videoBitRate);

                    TextView valueRotationVideo = (TextView) findViewById(R.id.videoRotationValue);

                    // An empty rotation string is shown as "-" so the row does not look blank.
                    if (retriever.rotation.length() == 0) {

                        valueRotationVideo.setText("-");

                    } else {

                        valueRotationVideo.setText(retriever.rotation);

                    }

                }

                // audio part
                TextView valueFormatAudio = (TextView) findViewById(R.id.videoAudioValue);
                valueFormatAudio.setText(retriever.audioFormat);

                TextView valueFrequencyAudio = (TextView) findViewById(R.id.videoFrequencyValue);
                valueFrequencyAudio.setText(retriever.samplingRate);

                TextView valueChannelAudio = (TextView) findViewById(R.id.videoChannelValue);
                valueChannelAudio.setText(retriever.channels);

                TextView valueBitrateAudio = (TextView) findViewById(R.id.audioBitrateValue);

                // Same rule as for rotation: an empty audio bitrate shows "-".
                if (retriever.audioBitRate.length() == 0) {

                    valueBitrateAudio.setText("-");

                } else {

                    valueBitrateAudio.setText(retriever.audioBitRate);

                }

                // metadata
                if (fileType == 2) {

                    // Only audio files with tags fill metadata and the tag rows; without tags, the
                    // rows are left untouched.
                    if (retriever.hasTags == true) {

                        metadata.title = retriever.trackName;
                        metadata.album = retriever.album;
                        metadata.artist = retriever.performer;
                        metadata.trackNumber = retriever.trackNumber;
                        metadata.year = retriever.recordedDate;
                        metadata.genre = retriever.genre;

                        TextView valueTitle = (TextView) findViewById(R.id.metaTitleoValue);
                        valueTitle.setText(retriever.trackName);

                        TextView valueAlbum = (TextView) findViewById(R.id.metaAlbumValue);
                        valueAlbum.setText(retriever.album);

                        TextView valueArtist = (TextView) findViewById(R.id.metaArtistValue);
                        valueArtist.setText(retriever.performer);

                        TextView valueTrack = (TextView) findViewById(R.id.metaTrackValue);
                        valueTrack.setText(retriever.trackNumber);

                        TextView valueDate = (TextView) findViewById(R.id.metaDateValue);
                        valueDate.setText(retriever.recordedDate);

                        TextView valueGenre = (TextView) findViewById(R.id.metaGenreValue);
                        valueGenre.setText(retriever.genre);

                    }

                    // The cover flag is copied whether or not tags exist, so the tag editor knows
                    // if an embedded picture is present.
                    if (retriever.hasCover) {

                        metadata.hasCover = true;

                    } else {

                        metadata.hasCover = false;

                    }

                } else {

                    // Video files hide the whole metadata panel.
                    LinearLayout layoutMetadata = (LinearLayout) findViewById(R.id.metedataPart);
                    layoutMetadata.setVisibility(View.GONE);

                }

            } else {

                // A rejected file gets a warning; confirming it closes this screen.
                new SweetAlertDialog(mediainfo.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(getString(R.string.error_empty_file))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                mediainfo.this.finish();
                                sDialog.cancel();

                            }
                        })
                        .show();

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

    /**
     * Stops the in-screen audio before actions that leave the screen or change the file; a null
     * player, as after a rejected file, is skipped.
     */
    private void stopPlayer(){

        try {

            if (this.audioPlayer != null) {

                this.audioPlayer.stopPlayer();

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Created with the activity, so onDestroy can cancel it even when no thumbnail was requested;
     * the video thumbnail thread in onCreate uses it.
     */
    ThumbnailLoader2 thumbnailLoader = new ThumbnailLoader2();

    /**
     * Cancels pending thumbnail work and releases the player. An exception from either call is
     * caught, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {

        try {

            thumbnailLoader.cancel();

            this.audioPlayer.destroy();

        }catch (Exception ex){

            ex.printStackTrace();

        }

        super.onDestroy();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    private boolean isPackageInstalled(String packagename) {

        try {

            PackageManager pm = getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (Exception e) {

            e.printStackTrace();

            return false;
        }

    }

    /**
     * Hands off to the separate converter app: if that package is missing, a dialog offers its
     * store page, otherwise its launcher activity is started. The file path is not passed along.
     */
    public void toolbarClickConvert(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            // media converter install ?
            stopPlayer();

            boolean isInstalled = isPackageInstalled("com.dralatro.mp3converter");

            if (isInstalled == false) {

                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)

                        .setTitleText(getString(R.string.convert))
                        .setContentText(getString(R.string.mp3converternotinstalled))
                        .setConfirmText(getString(R.string.ok))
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

                                    // A market: Uri needs a store app to handle it; without one
                                    // startActivity throws, and the dialog just closes.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralatro.mp3converter")));
                                    sDialog.cancel();

                                } catch (Exception ex) {

                                    sDialog.cancel();
                                    ex.printStackTrace();

                                }

                            }
                        })
                        .show();

            } else {

                try {

                    PackageManager pm = getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage("com.dralatro.mp3converter");

                    // A package with no launcher activity gives a null intent, and the click then
                    // does nothing.
                    if (launchIntent != null) {

                        startActivity(launchIntent);

                    }

                } catch (Exception ex) {

                    MediaUtils.showErrorDialog(this, "Error - Please update MP3 Converter");

                }

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Opens the tag editor only for the extensions accepted below. ape and every unlisted type,
     * including amr, get the format error instead. This list is kept apart from the audio list in
     * onCreate, so a change to one does not reach the other.
     */
    public void toolbarClickMetadata(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            // Each toolbar action that vibrates gives a 20 ms pulse as touch feedback.
            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            String ext = MediaUtils.getExtension(filePath);
            boolean isOk = false;

            if (ext.compareToIgnoreCase("mp3") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aac") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("wma") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ogg") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ac3") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("mp2") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("flac") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("m4a") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ape") == 0) {

                isOk = false;

            } else if (ext.compareToIgnoreCase("wav") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aiff") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aif") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("mpc") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("vorbis") == 0) {

                isOk = true;

            } else {

                isOk = false;

            }

            if (isOk) {

                // The editor is created once, then set up again on every click with the current
                // path and metadata, so a path changed by move or rename reaches it.
                if (tagEditor == null) {

                    tagEditor = new taguer2();

                }

                tagEditor.setup(filePath, metadata, this, findViewById(android.R.id.content));

            } else {

                MediaUtils.showErrorDialog(this, getString(R.string.errorformat));

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Videos open in the separate videoplayer screen with the path under "filepath"; everything
     * else plays in the in-screen audio player.
     */
    public void toolbarClickPlay(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            if (fileType == 1) {

                Intent videoIntent = new Intent(mediainfo.this, videoplayer.class);
                videoIntent.putExtra("filepath", filePath);
                startActivity(videoIntent);

            } else {

                // audio player
                try {

                    // No player exists when onCreate rejected the file.
                    if (audioPlayer == null){
                        return;
                    }

                    audioPlayer.play();

                }catch (Exception ex){

                    MediaUtils.showErrorDialog(mediainfo.this, getString(R.string.errorplay));

                }

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    private Uri getAudioUri(String fileFullPath) {

        Uri uri = null;

        try {

            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"},
                    MediaStore.Audio.Media.DATA + "=? ",
                    new String[]{fileFullPath}, null);

            if (cursor != null && cursor.moveToFirst()) {

                int numero = cursor.getInt(cursor.getColumnIndex("_id"));
                String numeroR = String.valueOf(numero);
                uri = Uri.parse("content://media/external/audio/media");
                // The id is read before the cursor is closed; both the found and the not-found
                // branch close the cursor.
                cursor.close();
                uri = Uri.withAppendedPath(uri, numeroR);

            } else if (cursor != null) {

                cursor.close();

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

        return uri;
    }

    /**
     * Sets the current file as the default phone ringtone after a confirmation. From API 23 this
     * needs the write-settings grant; when it is missing, the user is sent to the system screen
     * and must tap the button again afterwards, because nothing is retried here.
     */
    public void toolbarClickRingtone(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            stopPlayer();

            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.confirmation))
                    .setContentText(getString(R.string.changeringtone))
                    .setConfirmText(getString(R.string.recordDeleteYes))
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

                            // The confirmation closes before the permission check, so a permission
                            // warning can show on its own.
                            sDialog.cancel();

                            final mediainfo currentActivity = mediainfo.this;

                            boolean permissionIsGranted = false;

                            // Settings.System.canWrite exists only from API 23 (M), so older
                            // versions skip the check.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                                if (Settings.System.canWrite(currentActivity)) {

                                    Log.v("FormatFactory", "Permission is granted");
                                    permissionIsGranted = true;

                                } else {

                                    new SweetAlertDialog(currentActivity, SweetAlertDialog.WARNING_TYPE)

                                            .setTitleText(currentActivity.getString(R.string.permissionneeded))
                                            .setContentText(currentActivity.getString(R.string.permissionneeded2))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    Log.v("VideoToMP3", "Permission is revoked");

                                                    // The package Uri opens the write-settings screen on
                                                    // this app's entry.
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                    intent.setData(Uri.parse("package:" + currentActivity.getApplicationContext().getPackageName()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);

                                                    sDialog.cancel();

                                                }
                                            })
                                            .show();

                                }

                            } else { //permission is automatically granted on sdk<23 upon installation

                                Log.v("VideoToMP3", "Permission is granted");
                                permissionIsGranted = true;

                            }

                            if (permissionIsGranted == true) {

                                // ringtone

                                Uri uriRingtone = getAudioUri(filePath);

                                // An existing MediaStore entry is reused; only a file that is not
                                // indexed gets a new row inserted below.
                                if (uriRingtone != null) {

                                    try {

                                        RingtoneManager.setActualDefaultRingtoneUri(mediainfo.this, RingtoneManager.TYPE_RINGTONE,
                                                uriRingtone);

                                        new SweetAlertDialog(mediainfo.this, SweetAlertDialog.SUCCESS_TYPE)

                                                .setTitleText(getString(R.string.success))
                                                .setContentText("")
                                                .show();

                                    } catch (Exception ex) {

                                        ex.printStackTrace();

                                    }

                                } else {

                                    File ringtoneFile = new File(filePath);

                                    // Six columns are put below, matching the initial capacity.
                                    ContentValues values = new ContentValues(6);
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtoneFile.getName());
                                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                                    values.put(MediaStore.MediaColumns.DATA, filePath);
                                    values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                    // The MIME type is built from the text after the last dot:
                                    // "/sdcard/song.mp3" gives "audio/mp3".
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()));
                                    // DURATION takes the value MediaUtils.parseTimeToMillis
                                    // derives from the retriever's duration text, the same value
                                    // the player got in onCreate.
                                    values.put(MediaStore.Audio.Media.DURATION, MediaUtils.parseTimeToMillis(retriever.duration));
                                    // insert returns the new row's Uri, which then becomes the
                                    // ringtone.
                                    Uri insertionUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                                    try {

                                        RingtoneManager.setActualDefaultRingtoneUri(mediainfo.this, RingtoneManager.TYPE_RINGTONE,
                                                insertionUri);

                                        new SweetAlertDialog(mediainfo.this, SweetAlertDialog.SUCCESS_TYPE)

                                                .setTitleText(getString(R.string.success))
                                                .setContentText("")
                                                .show();

                                    } catch (Exception ex) {

                                        ex.printStackTrace();

                                    }

                                }

                            }

                        }
                    })
                    .show();
        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Opens trimActivity with request code 6 for the audio extensions accepted below; this list
     * admits amr but not ape. The outcome arrives in onActivityResult.
     */
    public void toolbarClickTrim(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            stopPlayer();

            String ext = MediaUtils.getExtension(filePath);
            boolean isOk = false;

            if (ext.compareToIgnoreCase("mp3") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aac") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("wma") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ogg") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ac3") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("mp2") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("flac") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("m4a") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("ape") == 0) {

                isOk = false;

            } else if (ext.compareToIgnoreCase("wav") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aiff") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("aif") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("mpc") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("vorbis") == 0) {

                isOk = true;

            } else if (ext.compareToIgnoreCase("amr") == 0) {

                isOk = true;

            } else {

                isOk = false;

            }

            if (isOk) {

                Intent trimIntent = new Intent(mediainfo.this, trimActivity.class);

                final Bundle bConversione = new Bundle();

                bConversione.putString("FileToAdd", filePath);
                trimIntent.putExtras(bConversione);
                startActivityForResult(trimIntent, 6);

            } else {

                MediaUtils.showErrorDialog(this, getString(R.string.errorformat));

            }

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Handles three results: 6 from the trimmer, 124 from the directory picker for a move, and
     * taguer2.imageRequestCode for a picked cover image.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {

        if (requestCode == 6) {

            if (data != null) {

                try {

                    Bundle b = null;
                    b = data.getExtras();

                    // resultExtraction equal to 1 means the trim wrote fileOut. This screen is
                    // then replaced by a fresh one for that file, passed under "FileToAdd" just as
                    // onCreate reads it.
                    int result = b.getInt("resultExtraction");
                    String outputFile = b.getString("fileOut");

                    if (result == 1) {

                        Intent i = new Intent(mediainfo.this, mediainfo.class);
                        final Bundle bFile = new Bundle();

                        bFile.putString("FileToAdd", outputFile);

                        i.putExtras(bFile);
                        startActivity(i);

                        finish();

                    } else {

                        MediaUtils.showErrorDialog(this, getString(R.string.erroroccured));

                    }

                }catch (Exception ex){

                    ex.printStackTrace();

                }

            }

        } else if (requestCode == 124) {

            // Only an OK result moves the file; a cancelled picker changes nothing.
            if (resultCode == RESULT_OK) {

                try {

                    String dir = (String) data.getExtras().get("chosenDir");

                    // The chosen directory gets a trailing slash if it lacks one: "/sdcard/Music"
                    // becomes "/sdcard/Music/".
                    if (dir.substring(dir.length() - 1, dir.length()).compareTo("/") != 0) {

                        dir += "/";

                    }

                    File selectedDir = new File(dir);

                    // A chosen path that is not a directory ends the move with no message.
                    if (selectedDir.isDirectory() == true) {

                        File fileToMove = new File(filePath);
                        String outName = dir + File.separator + MediaUtils.getFileName(filePath);
                        File fileOut = new File(outName);

                        // A file of the same name already in the target folder blocks the move
                        // instead of being overwritten.
                        boolean fileExistToMove = fileOut.exists();

                        if (fileExistToMove == false) {

                            // A failed rename (e.g. to another storage volume) leaves the file
                            // where it was, so nothing below is updated.
                            if (!fileToMove.renameTo(fileOut)) {

                                MediaUtils.showErrorDialog(this, getString(R.string.erroroccured));
                                return;

                            }
                            // Both the old and the new path are scanned, so the media index drops
                            // the old entry and adds the new one.
                            MediaUtils.scanMediaFile(this, fileToMove);
                            MediaUtils.scanMediaFile(this, fileOut);

                            // filePath, the player source and the three name and folder labels are
                            // updated together, so later actions and the display follow the moved
                            // file.
                            filePath = dir + File.separator + MediaUtils.getFileName(filePath);

                            if (audioPlayer != null) {

                                audioPlayer.setSourceFilePath(filePath);

                            }

                            TextView textInfoFileName = (TextView) findViewById(R.id.textInfoFileName);
                            textInfoFileName.setText(MediaUtils.getFileName(filePath));

                            TextView textInfoFilePath = (TextView) findViewById(R.id.textInfoFilePath);
                            File fInfoPath = new File(filePath);
                            textInfoFilePath.setText(fInfoPath.getParentFile().toString());

                            TextView textFileName = (TextView) findViewById(R.id.textFileName);
                            textFileName.setText(MediaUtils.getFileName(filePath));

                            MediaUtils.showSuccessDialog(mediainfo.this, getString(R.string.ok));

                        } else {

                            MediaUtils.showErrorDialog(this, getString(R.string.create_file_move_errror));

                        }

                    }

                }catch (Exception ex){

                    MediaUtils.showErrorDialog(this, getString(R.string.erroroccured));
                    ex.printStackTrace();

                }


            }

        } else if (requestCode == taguer2.imageRequestCode) {

            if (data != null) {

                try {

                    // The picked image is read through the content resolver from the Uri the
                    // picker returned.
                    Uri pictureUri = data.getData();
                    InputStream inputStream = getContentResolver().openInputStream(pictureUri);
                    Bitmap coverImage = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    // Scaled to exactly 426x240 without filtering, whatever the source aspect
                    // ratio.
                    coverImage = Bitmap.createScaledBitmap(coverImage, 426, 240, false);
                    BitmapDrawable bg = new BitmapDrawable(getResources(), coverImage);

                    FileOutputStream out = null;

                    try {

                        // The cover lives in one temp file, deleted first so each pick replaces
                        // the previous one, then written as JPEG at quality 60.
                        File fileToDel = new File(AppState.tempDir + "cover.jpg");

                        if (fileToDel.exists()){

                            fileToDel.delete();

                        }

                        out = new FileOutputStream(AppState.tempDir + "cover.jpg");
                        coverImage.compress(Bitmap.CompressFormat.JPEG, 60, out);

                        if (tagEditor != null) {

                            // The editor gets both the saved file path and the drawable; with no
                            // editor yet, the file is still written but nothing uses it.
                            tagEditor.setPictureSource(AppState.tempDir + "cover.jpg", bg);

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    } finally {

                        try {

                            if (out != null) {

                                out.close();

                            }

                        } catch (Throwable t) {

                            // A close failure is rethrown here, then caught by the outer catch,
                            // which only prints it.
                            throw t;

                        }

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

        }

    }

    /**
     * Starts the directory picker in folder-picking mode with request code 124; the actual move
     * happens in onActivityResult.
     */
    public void toolbarClickMove(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            stopPlayer();

            Intent intent = new Intent(mediainfo.this, DirectoryPicker.class);
            final Bundle bConversione = new Bundle();

            bConversione.putInt("pickDirectory", 1);
            intent.putExtras(bConversione);
            startActivityForResult(intent, 124);

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * After confirmation the file is deleted if present, the media index is updated through a
     * scan, and the screen closes whether or not the file still existed.
     */
    public void toolbarClickDelete(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            stopPlayer();

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)

                    .setTitleText(getString(R.string.areyousure))
                    .setContentText(getString(R.string.noablerecover) + " " + MediaUtils.getFileName(filePath))
                    .setConfirmText(getString(R.string.yesdelete))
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

                            File fileToDelete = new File(filePath);

                            if (fileToDelete.exists()) {

                                fileToDelete.delete();
                                MediaUtils.scanMediaFile(mediainfo.this, fileToDelete);

                            }

                            mediainfo.this.finish();

                        }
                    })
                    .show();

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Asks for a new base name, keeps the folder and extension, and renames in place; the input
     * filter below limits what may be typed.
     */
    public void toolbarClickRename(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            stopPlayer();

            new LovelyTextInputDialog(mediainfo.this, R.style.EditTextTintTheme)
                    .setTopColorRes(R.color.greenDark)
                    .setTitle(MediaUtils.getFileName(filePath))
                    .setMessage(getString(R.string.renamefile))
                    .setIcon(R.drawable.rename)
                    
                    .setInputFilter(getString(R.string.renamefileerror), new LovelyTextInputDialog.TextFilter() {
                        @Override
                        public boolean check(String text) {
                            // Only letters (including the listed accented letters), digits, spaces
                            // and the characters in the class may be entered. The filter decides
                            // whether the confirm button accepts the text. The hyphen is escaped, so "/"
                            // and "." cannot lead the file out of its folder.
                            return text.matches("[a-zA-Z0-9 \\-_()àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæœ]*");
                        }
                    })
                    .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                        @Override
                        public void onTextInputConfirmed(String text) {

                            // An empty name is ignored, and the file stays as it is.
                            if (text.length() > 0) {

                                try {

                                    MediaUtils.shouldShowInterstitial();

                                    String fileOldName = filePath;
                                    File fOld = new File(fileOldName);
                                    String path = fOld.getParentFile().toString() + "/";
                                    String extension = MediaUtils.getExtension(fileOldName);
                                    String newName = path + text + "." + extension;
                                    File fNew = new File(newName);
                                    String newFileName = text + "." + extension;
                                    int index = 0;

                                    // A name already taken gets a counter: with song.mp3 and
                                    // song-1.mp3 present, entering song gives song-2.mp3.
                                    while (fNew.exists() == true) {

                                        index++;
                                        newName = path + text + "-" + String.valueOf(index) + "." + extension;
                                        newFileName = text + "-" + String.valueOf(index) + "." + extension;
                                        fNew = new File(newName);

                                    }

                                    File f = new File(fileOldName);
                                    if (!f.renameTo(fNew)) {

                                        // The file keeps its old name, so the path stays.
                                        MediaUtils.showErrorDialog(mediainfo.this, getString(R.string.erroroccured));
                                        return;

                                    }

                                    // Old and new paths are both scanned, so the media index
                                    // follows the rename.
                                    File f2 = new File(fileOldName);
                                    MediaUtils.scanMediaFile(mediainfo.this, f2);
                                    MediaUtils.scanMediaFile(mediainfo.this, fNew);

                                    // filePath, the player source and the labels follow the new
                                    // name, so later actions use it.
                                    filePath = newName;

                                    if (audioPlayer != null) {

                                        audioPlayer.setSourceFilePath(filePath);

                                    }

                                    TextView textInfoFileName = (TextView) findViewById(R.id.textInfoFileName);
                                    textInfoFileName.setText(MediaUtils.getFileName(newName));

                                    TextView textInfoFilePath = (TextView) findViewById(R.id.textInfoFilePath);
                                    File fInfoPath = new File(newName);
                                    textInfoFilePath.setText(fInfoPath.getParentFile().toString());

                                    TextView textFileName = (TextView) findViewById(R.id.textFileName);
                                    textFileName.setText(MediaUtils.getFileName(newName));

                                }catch (Exception ex){

                                    ex.printStackTrace();

                                }

                            }

                        }
                    })
                    .show();

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

    /**
     * Shares the file through the system chooser as a file Uri with read permission, picking an
     * audio or video MIME type from the extension and fileType.
     */
    public void toolbarClickShare(View v){

        try {

            MediaUtils.shouldShowInterstitial();

            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vb.vibrate(20);

            StringBuffer sBuffer = new StringBuffer(getString(R.string.fileforyou));
            sBuffer.append(getString(R.string.wantshare)).append(getString(R.string.wantsharetext));

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            // This placeholder type is always replaced by one of the branches below.
            sharingIntent.setType("text/plain");

            // file type
            String extension = MediaUtils.getExtension(filePath);

            // These audio extensions, and any other file this screen treats as audio (m4a, wav,
            // amr, ...), are shared as audio. Every other extension is shared as video/mp4.
            if (extension.compareToIgnoreCase("mp3") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("aac") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("wma") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("ogg") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("ac3") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("mp2") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (extension.compareToIgnoreCase("flac") == 0) {

                sharingIntent.setType("audio/mp3");

            } else if (fileType == 2) {

                sharingIntent.setType("audio/mp3");

            } else {

                sharingIntent.setType("video/mp4");

            }

            Uri uri = Uri.fromFile(new File(filePath));

            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharetext)));

        }catch (Exception ex){

            ex.printStackTrace();

        }

    }

}
