package com.dralatro.videotomp3.tag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dralatro.videotomp3.R;

import unnamed.MediaUtils;

/**
 * Copies the dialog inputs into tagData and sets the tag button icon to show whether any value is
 * set.
 */
public final class taguer$6 implements View.OnClickListener
{
    final taguer owner;
    final View	view ;

    public taguer$6(taguer owner , View rootView)
    {
        this.owner	= owner;
        this.view	= rootView;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            MediaUtils.shouldShowInterstitial();

            // The dialog is dismissed first, yet its views are still read below through
            // findViewById.
            this.owner.dialog.dismiss();

            EditText title = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTitle		);
            // Field pairing as the code stands: title input goes to sourcePath, album to artist,
            // artist to genre, track to album, and the spinner to title. The other code reads them
            // back through the same pairing.
            this.owner.tagData.sourcePath	= title.getText().toString();

            EditText album = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataAlbum		);
            this.owner.tagData.artist		= album.getText().toString();

            EditText artist = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataArtist		);
            this.owner.tagData.genre		= artist.getText().toString();

            EditText track = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTrack		);
            this.owner.tagData.album		= track.getText().toString();

            EditText year = (EditText) this.owner.dialog.findViewById		( R.id.editTextMetdataYear		);
            this.owner.tagData.year		= year.getText().toString();

            // Throws if the spinner has no selection; the catch below then skips the icon update.
            this.owner.tagData.title		= this.owner.genreSpinner.getSelectedItem().toString();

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
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
