package com.dralatro.videotomp3.tag;

import android.view.View;

import unnamed.MediaUtils;

/**
 * Closes the editor dialog without writing anything to the file.
 */
public final class taguer2$2 implements View.OnClickListener
{
    final taguer2 owner;

    public taguer2$2(taguer2 owner )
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
