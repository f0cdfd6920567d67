package com.dralatro.videotomp3.tag;

import android.view.View;

/**
 * Steps the frame preview forward by 4 seconds, with no upper bound on the position.
 */
public final class taguer$3 implements View.OnClickListener
{
    final taguer owner;

    public taguer$3(taguer owner )
    {
        this.owner	= owner;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            this.owner.tagData.outputPath = "";
            this.owner.framePosition = this.owner.framePosition + 4L;
            this.owner.loadVideoFrame();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
