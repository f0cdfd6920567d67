package com.dralatro.videotomp3.tag;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dralatro.videotomp3.R;

import unnamed.MediaUtils;

/**
 * Removes the cover choice; a later save then deletes the file's artwork.
 */
public final class taguer2$6 implements View.OnClickListener
{
    final taguer2 owner;

    public taguer2$6(taguer2  owner)
    {
        this.owner	= owner;
    }

    @Override
    public final void onClick( View v)
    {
        try
        {
            MediaUtils.shouldShowInterstitial();
            // An empty pictureSource makes the save path call deleteArtworkField.
            this.owner.pictureSource	= "";

            ImageView imageView = (ImageView) this.owner.dialog.findViewById(R.id.metadataPicture);
            imageView.setBackground(ContextCompat.getDrawable(this.owner.context, R.drawable.nocover));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
