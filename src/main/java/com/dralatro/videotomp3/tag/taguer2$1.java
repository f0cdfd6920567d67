package com.dralatro.videotomp3.tag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.dralatro.videotomp3.R;

/**
 * Loads the embedded cover off the UI thread, since reading the file can be slow.
 */
public final class taguer2$1 extends Thread
{
    final taguer2 owner;
    final String	path;

    public taguer2$1(taguer2 owner , String path )
    {
        this.owner	= owner;
        this.path	= path;
    }

    @Override
    public final void run()
    {
        MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
        final byte[] picture;
        try
        {
            mediaMetaData.setDataSource(this.path);
            picture = mediaMetaData.getEmbeddedPicture();
            mediaMetaData.release();
        }
        catch (Exception e)
        {
            // A missing or unreadable file shows no cover; the placeholder stays.
            e.printStackTrace();
            return;
        }
        // With no embedded picture, pictureSource is left as it was.
        if (picture != null)
        {
            try
            {
                // Views may only be changed on the UI thread, so decoding and display are posted
                // there.
                this.owner.runOnUiThread( new Runnable() {
                    @Override
                    public final void run()
                    {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                        BitmapDrawable drawable = new BitmapDrawable(taguer2$1.this.owner.context.getResources(), bitmap);

                        ImageView imageView = (ImageView) taguer2$1.this.owner.dialog.findViewById(R.id.metadataPicture);
                        imageView.setBackground(drawable);

                        // Marks that the current picture is the one already in the file, so saving
                        // does not rewrite the artwork.
                        taguer2$1.this.owner.pictureSource = "inpic";
                    }
                }
                );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
