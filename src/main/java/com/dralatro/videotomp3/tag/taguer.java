package com.dralatro.videotomp3.tag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dralatro.videotomp3.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppState;
import unnamed.MediaInfo2;
import unnamed.MediaUtils;

public class taguer extends AppCompatActivity {

    private int pendingCode = 99;
    public long framePosition = 1L;

    public MediaInfo2	tagData;
    public Dialog	dialog;
    public Context	context;

    public ArrayAdapter<String> genreAdapter;
    public Spinner	genreSpinner;
    public String	filePath;

    // Grabs the video frame at framePosition (seconds), shows it and stores it as the cover picture
    public final void loadVideoFrame()
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaUtils.shouldShowInterstitial();
            ImageView imageView = (ImageView) dialog.findViewById(R.id.metadataPicture);

            File videoFile = new File(filePath);
            Uri.parse(videoFile.toString());


            retriever.setDataSource(videoFile.getAbsolutePath());

            // framePosition is in seconds, getFrameAtTime takes microseconds, so 5 seconds becomes
            // 5,000,000. OPTION_CLOSEST picks the exact nearest frame, not the nearest key frame.
            Bitmap image = retriever.getFrameAtTime(framePosition*1000000L, MediaMetadataRetriever.OPTION_CLOSEST);
            // A null frame means none could be decoded at this time, so the cover is cleared and
            // the placeholder shown.
            if (image!=null)
            {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
                imageView.setBackground(drawable);
                try
                {
                    FileOutputStream outStream;

                    // Each grab overwrites the same cover.jpg in the temp dir, so only the latest
                    // frame is kept.
                    outStream = new FileOutputStream(AppState.tempDir+"cover.jpg");

                    // The scaled copy is not kept; the full-size frame is what gets compressed
                    // below.
                    Bitmap.createScaledBitmap(image, 426, 240, false);
                    // JPEG quality runs 0 to 100; 60 trades size for detail.
                    image.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                    outStream.close();


                    // outputPath is set only after compress returns, so a failed write leaves the
                    // previous value.
                    tagData.outputPath = AppState.tempDir+"cover.jpg";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                tagData.outputPath = "";
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.nocover));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
