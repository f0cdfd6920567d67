package com.dralatro.videotomp3.tag;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dralatro.videotomp3.R;

/**
 * Clears the chosen cover picture and shows the placeholder image.
 */
public final class taguer$1 implements View.OnClickListener
{
    final taguer owner;

    public taguer$1(taguer owner )
    {
        this.owner	= owner;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            // An empty outputPath is the "no cover" state.
            this.owner.tagData.outputPath = "";

            final ImageView imageView = (ImageView) this.owner.dialog.findViewById(R.id.metadataPicture);
            imageView.setBackground(ContextCompat.getDrawable(this.owner.context, R.drawable.nocover));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
