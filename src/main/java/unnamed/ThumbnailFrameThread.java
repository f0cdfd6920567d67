/*
 * Fills the slider's off-screen buffer in frame mode. It first tiles a placeholder image across
 * the width, then replaces each tile with a video frame taken at evenly spaced times. When the
 * retriever returns nothing for a frame, it extracts that frame into a temporary JPEG instead. It
 * then waits for the waveform generator to be idle, renders the waveform and draws it over the
 * bottom third, or at full height when mode is not 1, and sets thumbsReady. All drawing goes to
 * slider.bufferCanvas, and postInvalidate asks the UI thread to copy that buffer to the screen.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.dralatro.videotomp3.R;

import java.io.File;

final class ThumbnailFrameThread extends Thread {
    final ThumbnailRangeSlider slider;

    ThumbnailFrameThread(ThumbnailRangeSlider s) {
        super();
        slider = s;
    }

    public final void run() {
        MediaMetadataRetriever mmr = null;
        try {
            File f = new File(slider.source);

            Uri mpd = Uri.parse(f.toString());
            // Tile width is the placeholder bitmap's width, so each frame fills one
            // placeholder-sized cell.
            int width = (int) slider.backgroundWidth;

            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(f.getAbsolutePath());

            // Counts the tiles: the int division floors, and the next line adds one when a
            // remainder is left. For example, a width of 850 with 100-pixel tiles gives 8, then
            // 850 > 800 makes it 9.
            float tf = slider.getWidth() / width;
            if ((float) slider.getWidth() > tf * width) tf++;
            slider.frameCount = (int) tf;
            int duration = slider.duration;

            try {
                // Placeholder tiles are drawn first, so cells whose frame is slow or missing still
                // show something.
                Bitmap tmp = BitmapFactory.decodeResource(slider.context.getResources(), R.drawable.backvideothumb);

                if (tmp != null) {
                    tmp = Bitmap.createScaledBitmap(tmp, width, slider.getHeight(), true);
                }

                for (int a = 0; a < tf; a++) {
                    if (tmp != null) {
                        slider.bufferCanvas.drawBitmap(tmp, width * a, 0, slider.paint);
                    }
                }

                tmp.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The cancelled flag is read before each tile, so slider.cancel stops the loop between
            // frames.
            for (int a = 0; a < tf && !slider.cancelled; a++) {
                // Times are in milliseconds, spaced by duration / tf. Duration 60000 with 9 tiles
                // gives a 6666 ms step, so tile 3 is at 19998 ms and is passed as 19998000 because
                // getFrameAtTime takes microseconds. CLOSEST_SYNC picks the nearest sync frame.
                long time = ((long) duration / (long) tf) * (long) a;
                Bitmap b = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                if (b != null) {
                    slider.bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(b, width, slider.getHeight(), true), width * a, 0, slider.paint);
                } else {
                    // Fallback when the retriever yields no bitmap: an 80x80 frame is written to a
                    // temporary file. An empty path means no file name was made, and the tile
                    // keeps its placeholder.
                    String framePath = slider.extractor.extractFrame(slider.source, time, "80x80");

                    if (framePath.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        b = BitmapFactory.decodeFile(framePath, options);

                        if (b != null) {
                            slider.bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(b, width, slider.getHeight(), true), width * a, 0, slider.paint);
                        }

                        try {
                            // The temporary frame file is removed once drawn, so repeated loads do
                            // not pile up files.
                            new File(framePath).delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // Repaints after each tile so frames appear one by one.
                slider.postInvalidate();
            }

            mmr.release();

            // The generator and its output file are shared, so this busy-waits on isIdle and then
            // pauses half a second before starting a new waveform.
            try {
                // spin until the waveform generator is idle
                while (!AppState.settings.isIdle()) {
                }

                Thread.sleep(500);
                slider.thumbPath = AppState.settings.generateWaveform(slider.source);

                if (slider.mode != 1) {
                    int ow = (int) slider.thumbWidth;
                    File f2 = new File(slider.thumbPath);

                    if (f2.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap wave = BitmapFactory.decodeFile(f2.getAbsolutePath(), options);

                        // Scaled to the view width minus one thumb width and placed at half a
                        // thumb width, so its ends line up with fractionToX(0) and fractionToX(1).
                        slider.bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(wave, slider.getWidth() - ow, slider.getHeight(), true), ow / 2, 0, slider.paint);
                        wave.recycle();
                    }
                } else {
                    // A dark strip over the bottom third gives the waveform a backdrop on top of
                    // the frames.
                    RectF rx = new RectF(0, slider.getHeight() - slider.getHeight() / 3, slider.getWidth(), slider.getHeight());
                    slider.paint.setColor(ThumbnailRangeSlider.COLOR_OVERLAY);
                    slider.bufferCanvas.drawRect(rx, slider.paint);

                    int ow = (int) slider.thumbWidth;
                    File f2 = new File(slider.thumbPath);

                    if (f2.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap wave = BitmapFactory.decodeFile(f2.getAbsolutePath(), options);

                        slider.bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(wave, slider.getWidth() - ow, slider.getHeight() / 3, true), ow / 2, slider.getHeight() - slider.getHeight() / 3, slider.paint);
                        wave.recycle();
                    }
                }

                // Marks loading as done; ThumbnailRangeSlider.cancel reads this to decide whether
                // to cancel the waveform generator.
                slider.thumbsReady = true;
                slider.postInvalidate();
                new File(slider.thumbPath).delete();
            } catch (Exception waveEx) {
                waveEx.printStackTrace();
            }
        } catch (Exception ex) {
            // Any failure ends the thread; the retriever is released here in case the normal
            // release above was skipped.
            ex.printStackTrace();
            try {
                if (mmr != null) mmr.release();
            } catch (Exception releaseEx) {
                releaseEx.printStackTrace();
            }
        }
    }
}
