package com.dralatro.videotomp3.tag;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatro.videotomp3.R;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import unnamed.MediaUtils;

/**
 * Saves the edited values and cover choice into the file, then refreshes the shown values and
 * header.
 */
public final class taguer2$4 implements View.OnClickListener
{
    final taguer2 owner;
    final Context context;

    public taguer2$4(taguer2 owner , Context context)
    {

        this.owner	= owner;
        this.context = context;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            MediaUtils.shouldShowInterstitial();

            EditText title = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTitle		);
            // Each input goes to the MediaInfo2 field that the details screen fills and reads.
            this.owner.tagData.title	= title.getText().toString();

            EditText album = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataAlbum		);
            this.owner.tagData.album		= album.getText().toString();

            EditText artist = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataArtist		);
            this.owner.tagData.artist		= artist.getText().toString();

            EditText track = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTrack		);
            this.owner.tagData.trackNumber		= track.getText().toString();

            EditText year = (EditText) this.owner.dialog.findViewById		( R.id.editTextMetdataYear		);
            this.owner.tagData.year		= year.getText().toString();

            this.owner.tagData.genre		= this.owner.genreSpinner.getSelectedItem().toString();
            this.owner.tagData.outputPath = this.owner.pictureSource;


            try
            {

                // Any read, set or commit failure in this block is shown to the user as an error
                // dialog rather than only logged.
                AudioFile audioFile = AudioFileIO.read(new File(this.owner.filePath));
                // A file with no tag yet, such as a freshly converted one, gets a new one.
                Tag	tag = audioFile.getTagOrCreateAndSetDefault();
                // Old values are removed first so that empty inputs leave a field absent, not
                // stale.
                tag.deleteField(FieldKey.ALBUM);
                tag.deleteField(FieldKey.ARTIST);
                tag.deleteField(FieldKey.TITLE);
                tag.deleteField(FieldKey.TRACK);
                tag.deleteField(FieldKey.YEAR);
                tag.deleteField(FieldKey.GENRE);

                // Each field is written only when its input is non-empty.
                if (this.owner.tagData.album	 != null && this.owner.tagData.album.length() > 0)		tag.setField(FieldKey.ALBUM	, this.owner.tagData.album);
                if (this.owner.tagData.artist	 != null && this.owner.tagData.artist.length() > 0)		tag.setField(FieldKey.ARTIST, this.owner.tagData.artist);
                if (this.owner.tagData.title		 != null && this.owner.tagData.title.length() > 0)			tag.setField(FieldKey.TITLE	, this.owner.tagData.title);
                if (this.owner.tagData.trackNumber	 != null && this.owner.tagData.trackNumber.length() > 0)		tag.setField(FieldKey.TRACK	, this.owner.tagData.trackNumber);
                if (this.owner.tagData.year	 != null && this.owner.tagData.year.length() > 0)			tag.setField(FieldKey.YEAR	, this.owner.tagData.year);
                if (this.owner.tagData.genre	 != null && this.owner.tagData.genre.length() > 0)		tag.setField(FieldKey.GENRE	, this.owner.tagData.genre);

                try
                {
                    // pictureSource is dereferenced here before its null check below, so a null
                    // value throws and this inner catch logs it.
                    if (this.owner.pictureSource.length() == 0)
                    {
                        tag.deleteArtworkField();
                    }
                    else if (this.owner.pictureSource.compareTo("inpic")!=0)
                    {
                        if (this.owner.pictureSource != null)
                        {
                            if (this.owner.pictureSource.length() > 0 )
                            {
                                Artwork artwork= ArtworkFactory.createArtworkFromFile(new File(this.owner.pictureSource));
                                // Delete first so the file holds only the new picture, not an
                                // extra one.
                                tag.deleteArtworkField();
                                tag.setField(artwork);
                            }
                            else
                            {
                                tag.deleteArtworkField();
                            }
                        } else   tag.deleteArtworkField();
                    }
                }
                catch (Exception e)
                {
                    // Artwork errors are only logged; the text fields are still committed below.
                    e.printStackTrace();
                }

                audioFile.commit();

                TextView titleView = (TextView) this.owner.rootView.findViewById	( R.id.metaTitleoValue);
                titleView.setText(this.owner.tagData.title);

                TextView albumView = (TextView) this.owner.rootView.findViewById	( R.id.metaAlbumValue);
                albumView.setText(this.owner.tagData.album);

                TextView artistView = (TextView) this.owner.rootView.findViewById	( R.id.metaArtistValue);
                artistView.setText(this.owner.tagData.artist);

                TextView trackView = (TextView) this.owner.rootView.findViewById	( R.id.metaTrackValue);
                trackView.setText(this.owner.tagData.trackNumber);

                TextView yearView = (TextView) this.owner.rootView.findViewById( R.id.metaDateValue);
                yearView.setText(this.owner.tagData.year);

                TextView genreView = (TextView) this.owner.rootView.findViewById( R.id.metaGenreValue);
                genreView.setText(this.owner.tagData.genre);


                // Reloaded after commit so the header shows the updated embedded picture.
                taguer2.loadHeaderPicture(this.owner);

                MediaUtils.scanMediaFile(this.context, new File(this.owner.filePath));
            }
            catch (Exception e)
            {
                MediaUtils.showErrorDialog(this.context	,e.toString());
            }
            // The dialog closes whether or not the save succeeded.
            this.owner.dialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
