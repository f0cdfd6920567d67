/*
 * Edits the tags of an existing audio file through a dialog and writes them into the file with
 * jaudiotagger. setup stores the path, the MediaInfo2 object, the activity and the details root
 * view, fills the dialog inputs and starts CoverLoader to fetch any embedded picture off the UI
 * thread. pictureSource carries the cover choice from step to step: empty means no cover, "inpic"
 * means keep the file's own picture, and any other value is an image file path. Saving and
 * clearing rewrite the file, copy the values into the details screen's text views, redraw the
 * header with loadHeaderPicture and ask MediaUtils to rescan the file.
 */
package com.dralatro.videotomp3.tag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dralatro.videotomp3.R;

import java.io.File;
import java.util.Random;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import unnamed.MediaInfo2;
import unnamed.MediaUtils;
import unnamed.PresetStore;

/**
 * Tag editor state for an existing audio file, shared by its listeners.
 */
public class taguer2 extends AppCompatActivity {

    /**
     * Request code that PickCoverListener passes to startActivityForResult; the activity's result
     * handling gets the picked image under this same value.
     */
    public static int imageRequestCode = 99;

    public MediaInfo2	tagData;
    public Dialog	dialog;
    public Context	context;
    public AppCompatActivity	activity;

    /**
     * Set to empty by setup, PickCoverListener and RemoveCoverListener, set to "inpic" by
     * CoverLoader, and set to a file path by setPictureSource. Only SaveTagsListener and
     * ClearTagsListener read it.
     */
    public String	pictureSource;
    public ArrayAdapter<String> genreAdapter;
    public Spinner	genreSpinner;
    public String	filePath;

    private int counter = 1;
    /**
     * The header view last drawn by loadHeaderPicture; the fade-in animation runs on it.
     */
    ImageView headerView;

    public View rootView;

    /**
     * Reloaded on each loadHeaderPicture call; setFillAfter keeps the end state of the animation
     * once it finishes.
     */
    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    // Shows the embedded cover (or a random default picture) in the header and fades it in
    static void loadHeaderPicture(taguer2 tagger)
    {
        // Created outside the try so that the finally block can release it on every path.
        MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
        try
        {
            // If the file cannot be opened, the whole header update, including the animation, is
            // skipped and the catch runs.
            mediaMetaData.setDataSource(tagger.filePath);
            byte[] picture = mediaMetaData.getEmbeddedPicture();
            // getEmbeddedPicture returns null when the file holds no picture; one of three stock
            // backgrounds is then used instead.
            if (picture != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(tagger.context.getResources(), bitmap);
                ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                headerView.setBackground(bitmapDrawable);
                tagger.headerView = headerView;
            }
            else
            {
                    Random rand = new Random();
                // nextInt(3) gives 0, 1 or 2: 1 picks audiobackground, 2 picks headerlibrary1, and
                // 0 falls through to headerlibrary2.
                int num = rand.nextInt(3);
                if (num == 1)
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.audiobackground);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
                else   if (num == 2)
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.headerlibrary1);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
                else
                {
                    Drawable bitmapDrawable =ContextCompat.getDrawable(tagger.context, R.drawable.headerlibrary2);
                    ImageView headerView = (ImageView) tagger.rootView.findViewById(R.id.header);
                    headerView.setBackground(bitmapDrawable);
                    tagger.headerView = headerView;
                }
            }
            tagger.fadeInAnimation = AnimationUtils.loadAnimation(tagger.context, R.anim.welcome_fade_in_scale);
            // The fade-in runs for 1.5 seconds; the fade-out is set to 5 seconds but is only
            // loaded here.
            tagger.fadeInAnimation.setDuration(1500L);
            tagger.fadeInAnimation.setFillAfter(true);

            tagger.fadeOutAnimation = AnimationUtils.loadAnimation(tagger.context, R.anim.welcome_fade_out);
            tagger.fadeOutAnimation.setDuration(5000L);
            tagger.fadeOutAnimation.setFillAfter(true);
            tagger.headerView.startAnimation(tagger.fadeInAnimation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                mediaMetaData.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the tag dialog over the details screen with the file's tags, read from the fields
     * mediainfo fills, and the genre list; the embedded cover loads on its own thread.
     */
    public final void setup(final String path, final MediaInfo2 tags, final AppCompatActivity activity, final View rootView)
    {
        try
        {
            // Stored in fields because the listeners read them through owner when a button is
            // clicked, not when they are built.
            this.filePath = path;
            this.tagData = tags;
            this.activity = activity;
            // context and activity are the same object; the listeners use context for resources
            // and activity to launch the image chooser.
            this.context = activity;
            this.rootView = rootView;
            // No cover until CoverLoader finds one in the file.
            this.pictureSource = "";

            // The listeners reach the dialog through owner.dialog when clicked, so calling setup
            // again points every existing listener at the new dialog.
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.tag_dialog);
            ((EditText) dialog.findViewById(R.id.editTextMetdataTitle)).setText(tags.title);
            ((EditText) dialog.findViewById(R.id.editTextMetdataAlbum)).setText(tags.album);
            ((EditText) dialog.findViewById(R.id.editTextMetdataArtist)).setText(tags.artist);
            ((EditText) dialog.findViewById(R.id.editTextMetdataTrack)).setText(tags.trackNumber);
            ((EditText) dialog.findViewById(R.id.editTextMetdataYear)).setText(tags.year);

            // The genre list is prepared before the adapter wraps PresetStore.genres.
            PresetStore.initGenres();
            genreAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, PresetStore.genres);
            genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            genreSpinner = (Spinner) dialog.findViewById(R.id.spinnerMetadataGenre);
            genreSpinner.setAdapter(genreAdapter);
            // A genre not in the list is appended, as optionconvert does, so saving keeps it.
            if (tags.genre != null && tags.genre.length() > 0)
            {
                if (genreAdapter.getPosition(tags.genre) < 0)
                {
                    PresetStore.addGenre(tags.genre);
                }
                genreSpinner.setSelection(genreAdapter.getPosition(tags.genre));
            }

            ((ImageView) dialog.findViewById(R.id.metadataPicture)).setBackground(ContextCompat.getDrawable(activity, R.drawable.nocover));
            // The placeholder is set before the thread starts. CoverLoader posts its update to the
            // UI thread, so a found picture always replaces the placeholder and never the other
            // way round.
            new CoverLoader(this, path).start();

            dialog.findViewById(R.id.buttonTagClose).setOnClickListener(new CloseListener(this));
            dialog.findViewById(R.id.buttonTagClear).setOnClickListener(new ClearTagsListener(this, rootView, activity));
            dialog.findViewById(R.id.buttonTagSave).setOnClickListener(new SaveTagsListener(this, activity));
            dialog.findViewById(R.id.buttonTagPickCover).setOnClickListener(new PickCoverListener(this));
            dialog.findViewById(R.id.buttonTagRemoveCover).setOnClickListener(new RemoveCoverListener(this));
            // Shown only when every step above succeeded; any exception is logged and no dialog
            // appears.
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // The picked cover, already saved as a file, is shown and becomes the picture to write.
    public final void setPictureSource(final String path, final Drawable drawable)
    {
        try
        {
            // Any value other than empty or "inpic" makes SaveTagsListener load the file at this
            // path as artwork.
            this.pictureSource = path;
            ((ImageView) dialog.findViewById(R.id.metadataPicture)).setBackground(drawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the embedded picture on a background thread, then posts the view change to the UI
     * thread, where Android allows view updates.
     */
    public static final class CoverLoader extends Thread
    {
        final taguer2 owner;
        final String	path;

        public CoverLoader(taguer2 owner , String path )
        {
            this.owner	= owner;
            this.path	= path;
        }

        @Override
        public final void run()
        {
            MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
            final byte[] picture;
            try
            {
                mediaMetaData.setDataSource(this.path);
                picture = mediaMetaData.getEmbeddedPicture();
                mediaMetaData.release();
            }
            catch (Exception e)
            {
                // A missing or unreadable file shows no cover; the placeholder stays.
                e.printStackTrace();
                // Returning here leaves pictureSource empty, so saving without picking a cover
                // removes the file's artwork.
                return;
            }
            // When there is no embedded picture, pictureSource stays empty from setup, and the
            // placeholder remains.
            if (picture != null)
            {
                try
                {
                    this.owner.runOnUiThread( new Runnable() {
                        @Override
                        public final void run()
                        {
                            // Decoding runs inside the posted runnable, so it happens on the UI
                            // thread.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                            BitmapDrawable drawable = new BitmapDrawable(CoverLoader.this.owner.context.getResources(), bitmap);

                            ImageView imageView = (ImageView) CoverLoader.this.owner.dialog.findViewById(R.id.metadataPicture);
                            imageView.setBackground(drawable);

                            // "inpic" tells SaveTagsListener to leave the artwork already in the
                            // file untouched.
                            CoverLoader.this.owner.pictureSource = "inpic";
                        }
                    }
                    );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the dialog without writing anything; tagData and the file keep their current state.
     */
    public static final class CloseListener implements View.OnClickListener
    {
        final taguer2 owner;

        public CloseListener(taguer2 owner )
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

    public static final class ClearTagsListener implements View.OnClickListener
    {
        final taguer2 owner;
        final Context context;
        final View	view;

        public ClearTagsListener(taguer2 owner , View view, Context context)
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
                // outputPath mirrors the current cover choice, so clearing the text tags does not
                // change what tagData records for the picture.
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

                // Read once; the MP3File below opens the same file on its own.
                AudioFile audioFile = AudioFileIO.read(new File(this.owner.filePath));

                try
                {
                    // Removes the whole ID3v1 and ID3v2 tags directly. Any failure here is only
                    // logged, and the field-by-field clearing below still runs.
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
                    f.save();
                }
                catch	( Exception e)
                {
                    e.printStackTrace();
                }

                // A file with no tag at all gets an empty one, so the clearing below still runs.
                Tag tag = audioFile.getTagOrCreateAndSetDefault();
                // Each text field and the artwork are deleted through the AudioFile read above,
                // then commit writes the result.
                tag.deleteField(FieldKey.ALBUM);
                tag.deleteField(FieldKey.ARTIST);
                tag.deleteField(FieldKey.TITLE);
                tag.deleteField(FieldKey.TRACK);
                tag.deleteField(FieldKey.YEAR);
                tag.deleteField(FieldKey.GENRE);
                tag.deleteArtworkField();
                audioFile.commit();

                // With no picture left in the file, the header falls back to a random stock
                // background.
                taguer2.loadHeaderPicture(this.owner);

                MediaUtils.scanMediaFile(this.context, new File(this.owner.filePath));
                // Reached only when every step succeeded; any exception skips it, so the dialog
                // stays open.
                this.owner.dialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static final class SaveTagsListener implements View.OnClickListener
    {
        final taguer2 owner;
        final Context context;

        public SaveTagsListener(taguer2 owner , Context context)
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

                // getSelectedItem returns null on an empty spinner. That throws, the outer catch
                // logs it, and the file is not written.
                this.owner.tagData.genre		= this.owner.genreSpinner.getSelectedItem().toString();
                this.owner.tagData.outputPath = this.owner.pictureSource;


                try
                {

                    AudioFile audioFile = AudioFileIO.read(new File(this.owner.filePath));
                    // A file with no tag yet, such as a freshly converted one, gets a new one.
                    Tag	tag = audioFile.getTagOrCreateAndSetDefault();
                    // Every text field is deleted first and only non-empty inputs are set back, so
                    // an emptied input removes the field. For example, a year of "" leaves no
                    // YEAR, while "1999" replaces the old year.
                    tag.deleteField(FieldKey.ALBUM);
                    tag.deleteField(FieldKey.ARTIST);
                    tag.deleteField(FieldKey.TITLE);
                    tag.deleteField(FieldKey.TRACK);
                    tag.deleteField(FieldKey.YEAR);
                    tag.deleteField(FieldKey.GENRE);

                    if (this.owner.tagData.album	 != null && this.owner.tagData.album.length() > 0)		tag.setField(FieldKey.ALBUM	, this.owner.tagData.album);
                    if (this.owner.tagData.artist	 != null && this.owner.tagData.artist.length() > 0)		tag.setField(FieldKey.ARTIST, this.owner.tagData.artist);
                    if (this.owner.tagData.title		 != null && this.owner.tagData.title.length() > 0)			tag.setField(FieldKey.TITLE	, this.owner.tagData.title);
                    if (this.owner.tagData.trackNumber	 != null && this.owner.tagData.trackNumber.length() > 0)		tag.setField(FieldKey.TRACK	, this.owner.tagData.trackNumber);
                    if (this.owner.tagData.year	 != null && this.owner.tagData.year.length() > 0)			tag.setField(FieldKey.YEAR	, this.owner.tagData.year);
                    if (this.owner.tagData.genre	 != null && this.owner.tagData.genre.length() > 0)		tag.setField(FieldKey.GENRE	, this.owner.tagData.genre);

                    try
                    {
                        // Empty removes the artwork, "inpic" leaves it untouched, and any other
                        // value is a file path whose image replaces the artwork.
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
                                    // If the image file cannot be read, this throws. The inner
                                    // catch logs it, the old artwork stays, and the text fields
                                    // are still committed.
                                    Artwork artwork= ArtworkFactory.createArtworkFromFile(new File(this.owner.pictureSource));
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
                        e.printStackTrace();
                    }

                    // Writes every change to the file; a failure jumps to the error dialog below.
                    audioFile.commit();

                    // The details screen is updated only after a successful commit, so it never
                    // shows values the file did not receive.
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


                    taguer2.loadHeaderPicture(this.owner);

                    MediaUtils.scanMediaFile(this.context, new File(this.owner.filePath));
                }
                catch (Exception e)
                {
                    // The exception text is shown to the user. The details screen keeps its old
                    // values, while tagData already holds the new ones.
                    MediaUtils.showErrorDialog(this.context	,e.toString());
                }
                // Dismissed whether writing succeeded or failed.
                this.owner.dialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static final class PickCoverListener implements View.OnClickListener
    {
        final taguer2 owner;

        public PickCoverListener(taguer2  owner)
        {
            this.owner	= owner;
        }

        @Override
        public final void onClick( View v)
        {
            try
            {
                MediaUtils.shouldShowInterstitial();

                // Cleared before the chooser opens, so if no picture is set afterwards, saving
                // removes the file's artwork.
                this.owner.pictureSource	= "";

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image returns to the activity's result handling under
                // imageRequestCode; setPictureSource is the method that shows it in this dialog.
                this.owner.activity.startActivityForResult(Intent.createChooser(intent, "SelectImage"), taguer2.imageRequestCode);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static final class RemoveCoverListener implements View.OnClickListener
    {
        final taguer2 owner;

        public RemoveCoverListener(taguer2  owner)
        {
            this.owner	= owner;
        }

        @Override
        public final void onClick( View v)
        {
            try
            {
                MediaUtils.shouldShowInterstitial();
                // An empty value makes the next save delete the file's artwork; the placeholder
                // shows that nothing is chosen.
                this.owner.pictureSource	= "";

                ImageView imageView = (ImageView) this.owner.dialog.findViewById(R.id.metadataPicture);
                imageView.setBackground(ContextCompat.getDrawable(this.owner.context, R.drawable.nocover));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
