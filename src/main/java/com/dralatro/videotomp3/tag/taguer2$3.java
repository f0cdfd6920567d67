package com.dralatro.videotomp3.tag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatro.videotomp3.R;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import unnamed.MediaUtils;

/**
 * Clears every tag from the file and the shown values, then reloads the header and rescans the
 * file.
 */
public final class taguer2$3 implements View.OnClickListener
{
    final taguer2 owner;
    final Context context;
    final View	view;

    public taguer2$3(taguer2 owner , View view, Context context)
    {

        this.owner	= owner;
        this.view	= view;
        this.context	= context;
    }

    @Override
    public final void onClick( View v )
    {
        try
        {
            MediaUtils.shouldShowInterstitial();
            this.owner.tagData.title = "";
            this.owner.tagData.album = "";
            this.owner.tagData.artist = "";
            this.owner.tagData.trackNumber = "";
            this.owner.tagData.year = "";
            this.owner.tagData.genre = "";
            this.owner.tagData.outputPath = this.owner.pictureSource;

            TextView title = (TextView) this.view.findViewById	( R.id.metaTitleoValue);
            title.setText(this.owner.tagData.title);

            TextView album = (TextView) this.view.findViewById	( R.id.metaAlbumValue);
            album.setText(this.owner.tagData.album);

            TextView artist = (TextView) this.view.findViewById	( R.id.metaArtistValue);
            artist.setText(this.owner.tagData.artist);

            TextView track = (TextView) this.view.findViewById	( R.id.metaTrackValue);
            track.setText(this.owner.tagData.trackNumber);

            TextView year = (TextView) this.view.findViewById( R.id.metaDateValue);
            year.setText(this.owner.tagData.year);

            TextView genre = (TextView) this.view.findViewById( R.id.metaGenreValue);
            genre.setText(this.owner.tagData.genre);

            AudioFile audioFile = AudioFileIO.read(new File(this.owner.filePath));

            try
            {
                // Opens the file again as MP3; for other formats this throws and is caught, and
                // the generic field clearing below still runs.
                MP3File f = new MP3File(audioFile.getFile());
                if ( f.hasID3v1Tag())
                {
                    try
                    {
                        f.delete(f.getID3v1Tag());
                    }
                    catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
                if ( f.hasID3v2Tag() )
                {
                    try
                    {
                        f.delete(f.getID3v2Tag());
                    }
                    catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
                // Saved before the later commit, which works on the AudioFile read earlier, before
                // these deletions.
                f.save();
            }
            catch	( Exception e)
            {
                e.printStackTrace();
            }

            // A file with no tag at all gets an empty one, so the clearing below still runs.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.deleteField(FieldKey.ALBUM);
            tag.deleteField(FieldKey.ARTIST);
            tag.deleteField(FieldKey.TITLE);
            tag.deleteField(FieldKey.TRACK);
            tag.deleteField(FieldKey.YEAR);
            tag.deleteField(FieldKey.GENRE);
            tag.deleteArtworkField();
            // The commit must come before the header reload and rescan so both see the cleared
            // file.
            audioFile.commit();

            taguer2.loadHeaderPicture(this.owner);

            // Rescan so the media library picks up the changed tags.
            MediaUtils.scanMediaFile(this.context, new File(this.owner.filePath));
            this.owner.dialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
