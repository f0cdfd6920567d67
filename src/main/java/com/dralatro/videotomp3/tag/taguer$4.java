package com.dralatro.videotomp3.tag;

import android.view.View;

import unnamed.MediaUtils;

/**
 * Closes the tag dialog without reading or changing tagData.
 */
public final class taguer$4 implements View.OnClickListener
{
    final taguer owner;

    public taguer$4( taguer owner )
    {

        this.owner	= owner;
    }

    @Override
    public final void onClick( View v)
    {
        try
        {
            MediaUtils.shouldShowInterstitial();
            this.owner.dialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
