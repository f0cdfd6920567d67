package com.dralatro.videotomp3.tag;

import android.view.View;

/**
 * Steps the frame preview back by 4 seconds.
 */
public final class taguer$2 implements View.OnClickListener
{
    final taguer owner;

    public taguer$2(taguer owner )
    {
        this.owner	= owner;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            this.owner.tagData.outputPath = "";
            this.owner.framePosition = this.owner.framePosition - 4L;
            // Clamps to 1 second, the same as the field's start value, so the position never goes
            // to zero or below.
            if (this.owner.framePosition<=0L) this.owner.framePosition = 1L;
            this.owner.loadVideoFrame();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
