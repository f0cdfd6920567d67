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
import android.widget.ImageView;
import android.widget.Spinner;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dralatro.videotomp3.R;

import java.util.Random;

import unnamed.MediaInfo2;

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
        try
        {
            MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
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
    }
}
