package com.dralatro.videotomp3.tag;

import android.content.Intent;
import android.view.View;

import unnamed.MediaUtils;

/**
 * Opens a system image chooser for the cover; the result arrives with imageRequestCode.
 */
public final class taguer2$5 implements View.OnClickListener
{
    final taguer2 owner;

    public taguer2$5(taguer2  owner)
    {
        this.owner	= owner;
    }

    @Override
    public final void onClick( View v)
    {
        try
        {
            MediaUtils.shouldShowInterstitial();

            // Cleared before picking, so cancelling the chooser leaves no cover selected.
            this.owner.pictureSource	= "";

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            this.owner.activity.startActivityForResult(Intent.createChooser(intent, "SelectImage"), taguer2.imageRequestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
