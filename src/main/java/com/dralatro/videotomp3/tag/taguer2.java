package com.dralatro.videotomp3.tag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dralatro.videotomp3.R;

import java.util.Random;

import unnamed.MediaInfo2;
import unnamed.PresetStore;

/**
 * Tag editor state for an existing audio file, shared by the taguer2$ listeners.
 */
public class taguer2 extends AppCompatActivity {

    /**
     * Request code used for the image chooser, so the result can be matched in onActivityResult.
     */
    public static int imageRequestCode = 99;

    public MediaInfo2	tagData;
    public Dialog	dialog;
    public Context	context;
    public AppCompatActivity	activity;

    /**
     * Empty means no cover, "inpic" means keep the embedded picture, any other value is a path to
     * an image file.
     */
    public String	pictureSource;
    public ArrayAdapter<String> genreAdapter;
    public Spinner	genreSpinner;
    public String	filePath;

    private int counter = 1;
    ImageView headerView;

    public View rootView;

    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    // Shows the embedded cover (or a random default picture) in the header and fades it in
    static void loadHeaderPicture(taguer2 tagger)
    {
        MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
        try
        {
            // Reads tagger.filePath afresh, so it also shows changes just committed to the file.
            mediaMetaData.setDataSource(tagger.filePath);
            byte[] picture = mediaMetaData.getEmbeddedPicture();
            if (picture != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(tagger.context.getResources(), bitmap);
                ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                headerView.setBackground(bitmapDrawable);
                tagger.headerView = headerView;
            }
            else
            {
                    Random rand = new Random();
                // nextInt(3) returns 0, 1 or 2; 0 takes the last branch.
                int num = rand.nextInt(3);
                if (num == 1)
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.audiobackground);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
                else   if (num == 2)
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.headerlibrary1);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
                else
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.headerlibrary2);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
            }
            tagger.fadeInAnimation = AnimationUtils.loadAnimation(tagger.context, R.anim.welcome_fade_in_scale);
            tagger.fadeInAnimation.setDuration(1500L);
            tagger.fadeInAnimation.setFillAfter(true);

            tagger.fadeOutAnimation = AnimationUtils.loadAnimation(tagger.context, R.anim.welcome_fade_out);
            tagger.fadeOutAnimation.setDuration(5000L);
            tagger.fadeOutAnimation.setFillAfter(true);
            // Only fadeInAnimation is started here. If the header lookup fails, headerView stays
            // null and the catch below handles it.
            tagger.headerView.startAnimation(tagger.fadeInAnimation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                mediaMetaData.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the tag dialog over the details screen with the file's tags, read from the fields
     * mediainfo fills, and the genre list; the embedded cover loads on its own thread.
     */
    public final void setup(final String path, final MediaInfo2 tags, final AppCompatActivity activity, final View rootView)
    {
        try
        {
            this.filePath = path;
            this.tagData = tags;
            this.activity = activity;
            this.context = activity;
            this.rootView = rootView;
            // No cover until taguer2$1 finds one in the file.
            this.pictureSource = "";

            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.tag_dialog);
            ((EditText) dialog.findViewById(R.id.editTextMetdataTitle)).setText(tags.title);
            ((EditText) dialog.findViewById(R.id.editTextMetdataAlbum)).setText(tags.album);
            ((EditText) dialog.findViewById(R.id.editTextMetdataArtist)).setText(tags.artist);
            ((EditText) dialog.findViewById(R.id.editTextMetdataTrack)).setText(tags.trackNumber);
            ((EditText) dialog.findViewById(R.id.editTextMetdataYear)).setText(tags.year);

            PresetStore.initGenres();
            genreAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, PresetStore.genres);
            genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            genreSpinner = (Spinner) dialog.findViewById(R.id.spinnerMetadataGenre);
            genreSpinner.setAdapter(genreAdapter);
            // A genre not in the list is appended, as optionconvert does, so saving keeps it.
            if (tags.genre != null && tags.genre.length() > 0)
            {
                if (genreAdapter.getPosition(tags.genre) < 0)
                {
                    PresetStore.addGenre(tags.genre);
                }
                genreSpinner.setSelection(genreAdapter.getPosition(tags.genre));
            }

            ((ImageView) dialog.findViewById(R.id.metadataPicture)).setBackground(ContextCompat.getDrawable(activity, R.drawable.nocover));
            new taguer2$1(this, path).start();

            dialog.findViewById(R.id.buttonTagClose).setOnClickListener(new taguer2$2(this));
            dialog.findViewById(R.id.buttonTagClear).setOnClickListener(new taguer2$3(this, rootView, activity));
            dialog.findViewById(R.id.buttonTagSave).setOnClickListener(new taguer2$4(this, activity));
            dialog.findViewById(R.id.buttonTagPickCover).setOnClickListener(new taguer2$5(this));
            dialog.findViewById(R.id.buttonTagRemoveCover).setOnClickListener(new taguer2$6(this));
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // The picked cover, already saved as a file, is shown and becomes the picture to write.
    public final void setPictureSource(final String path, final Drawable drawable)
    {
        try
        {
            this.pictureSource = path;
            ((ImageView) dialog.findViewById(R.id.metadataPicture)).setBackground(drawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
