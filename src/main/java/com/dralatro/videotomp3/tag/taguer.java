/*
 * Lets the user pick a video frame as a cover picture and collects tag values typed into a dialog
 * in a MediaInfo2 object. loadVideoFrame reads the frame at framePosition seconds from filePath
 * and shows it in the dialog's picture view. It also writes the frame to cover.jpg in
 * AppState.tempDir and stores that path in tagData.outputPath. The frame-step listeners move
 * framePosition by 4 seconds and call loadVideoFrame again. The nested listeners read and write
 * the owner's public fields (dialog, context, tagData, genreSpinner), so these must be set before
 * any button is clicked.
 */
package com.dralatro.videotomp3.tag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dralatro.videotomp3.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppState;
import unnamed.MediaInfo2;
import unnamed.MediaUtils;

public class taguer extends AppCompatActivity {

    private int pendingCode = 99;
    /**
     * Frame time in whole seconds, not microseconds; loadVideoFrame multiplies it by 1,000,000 for
     * getFrameAtTime. It starts at 1, and the back step never lets it drop below 1.
     */
    public long framePosition = 1L;

    /**
     * Shared with every listener; outputPath holds the cover file path, and an empty string means
     * no cover.
     */
    public MediaInfo2	tagData;
    public Dialog	dialog;
    public Context	context;

    public ArrayAdapter<String> genreAdapter;
    public Spinner	genreSpinner;
    public String	filePath;

    // Grabs the video frame at framePosition (seconds), shows it and stores it as the cover picture
    public final void loadVideoFrame()
    {
        // Created outside the try so that the finally block can release it whichever step fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaUtils.shouldShowInterstitial();
            ImageView imageView = (ImageView) dialog.findViewById(R.id.metadataPicture);

            File videoFile = new File(filePath);
            Uri.parse(videoFile.toString());


            retriever.setDataSource(videoFile.getAbsolutePath());

            // For framePosition 5 this asks for 5,000,000 microseconds. OPTION_CLOSEST takes the
            // frame nearest that time rather than the nearest sync frame. When no frame can be
            // retrieved, the result is null and the else branch runs.
            Bitmap image = retriever.getFrameAtTime(framePosition*1000000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (image!=null)
            {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
                // The frame is shown before the file write, so it stays on screen even if saving
                // cover.jpg fails.
                imageView.setBackground(drawable);
                try
                {
                    FileOutputStream outStream;

                    // Every call writes to the same cover.jpg, so only the most recent frame is
                    // kept.
                    outStream = new FileOutputStream(AppState.tempDir+"cover.jpg");

                    Bitmap.createScaledBitmap(image, 426, 240, false);
                    // Compression writes the frame as JPEG at quality 60.
                    image.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                    outStream.close();


                    // outputPath is set only after the file is written and closed. If the write
                    // fails, it keeps its earlier value, which the step listeners have already
                    // emptied.
                    tagData.outputPath = AppState.tempDir+"cover.jpg";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // When no frame is found, the cover path is cleared and the placeholder is shown,
                // so no stale picture is kept.
                tagData.outputPath = "";
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.nocover));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Frees the retriever's native resources; release is wrapped so that a failure
                // here is only logged.
                retriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the chosen cover by emptying outputPath and restoring the placeholder. framePosition
     * is left unchanged, so the next step continues from the same time.
     */
    public static final class ClearCoverListener implements View.OnClickListener
    {
        final taguer owner;

        public ClearCoverListener(taguer owner )
        {
            this.owner	= owner;
        }

        @Override
        public final void onClick( View v )
        {
            try
            {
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

    public static final class FrameBackListener implements View.OnClickListener
    {
        final taguer owner;

        public FrameBackListener(taguer owner )
        {
            this.owner	= owner;
        }

        @Override
        public final void onClick( View v )
        {
            try
            {
                // Cleared first so that a frame load that fails or finds nothing leaves no cover
                // path behind.
                this.owner.tagData.outputPath = "";
                this.owner.framePosition = this.owner.framePosition - 4L;
                // Stepping back from 3 gives -1, which is clamped to 1, so the earliest reachable
                // frame is at 1 second, not 0.
                if (this.owner.framePosition<=0L) this.owner.framePosition = 1L;
                this.owner.loadVideoFrame();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    public static final class FrameForwardListener implements View.OnClickListener
    {
        final taguer owner;

        public FrameForwardListener(taguer owner )
        {
            this.owner	= owner;
        }

        @Override
        public final void onClick( View v )
        {
            try
            {
                this.owner.tagData.outputPath = "";
                // There is no upper clamp. A time with no frame ends in loadVideoFrame's null
                // branch or its catch.
                this.owner.framePosition = this.owner.framePosition + 4L;
                this.owner.loadVideoFrame();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog without saving, so tagData keeps whatever values it already had.
     */
    public static final class CloseListener implements View.OnClickListener
    {
        final taguer owner;

        public CloseListener( taguer owner )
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
        final taguer owner;
        /**
         * Root view holding the mp3tag button whose icon shows whether tags are set.
         */
        final View	view;

        public ClearTagsListener(taguer owner , View rootView)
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

                // The icon follows hasAnyValue: imgtag when it reports nothing set, imgtagdone
                // otherwise.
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

    public static final class SaveTagsListener implements View.OnClickListener
    {
        final taguer owner;
        final View	view ;

        public SaveTagsListener(taguer owner , View rootView)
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

                // A dismissed Dialog keeps its content view, so the lookups below still find the
                // inputs.
                this.owner.dialog.dismiss();

                EditText title = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTitle		);
                this.owner.tagData.sourcePath	= title.getText().toString();

                EditText album = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataAlbum		);
                this.owner.tagData.artist		= album.getText().toString();

                EditText artist = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataArtist		);
                this.owner.tagData.genre		= artist.getText().toString();

                EditText track = (EditText) this.owner.dialog.findViewById	( R.id.editTextMetdataTrack		);
                this.owner.tagData.album		= track.getText().toString();

                EditText year = (EditText) this.owner.dialog.findViewById		( R.id.editTextMetdataYear		);
                this.owner.tagData.year		= year.getText().toString();

                // getSelectedItem returns null when the spinner has no items. The call then throws
                // and the outer catch logs it; fields assigned above keep their new values, and
                // the icon is left as it was.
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
}
