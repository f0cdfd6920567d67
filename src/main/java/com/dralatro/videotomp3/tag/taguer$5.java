package com.dralatro.videotomp3.tag;

import android.view.View;
import android.widget.ImageButton;

import com.dralatro.videotomp3.R;

import unnamed.MediaUtils;

/**
 * Clears every field of tagData, updates the tag button icon, then closes the dialog.
 */
public final class taguer$5 implements View.OnClickListener
{
    final taguer owner;
    final View	view;

    public taguer$5(taguer owner , View rootView)
    {
        this.owner	= owner;
        this.view = rootView;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            MediaUtils.shouldShowInterstitial();
            this.owner.tagData.sourcePath = "";
            this.owner.tagData.artist = "";
            this.owner.tagData.genre = "";
            this.owner.tagData.album = "";
            this.owner.tagData.year = "";
            this.owner.tagData.title = "";
            this.owner.tagData.outputPath = "";

            // All fields were just emptied, so this decides the icon from hasAnyValue's result on
            // empty strings.
            if (!this.owner.tagData.hasAnyValue())
            {
                ImageButton imageView = (ImageButton) this.view.findViewById(R.id.mp3tag);
                        imageView.setImageResource(R.drawable.imgtag);
            }
            else
            {
                ImageButton imageView = (ImageButton) this.view.findViewById(R.id.mp3tag);
                        imageView.setImageResource(R.drawable.imgtagdone);
            }
            this.owner.dialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
