/*
 * Worker for waveform-only loading. At top priority it waits until the shared waveform generator
 * is idle, pauses half a second and generates the waveform image of slider.source. It draws the
 * image into the slider's buffer at full height, or as a bottom-third strip over a dark band when
 * mode is 1. It then sets thumbsReady, repaints and deletes the image. On any exception it still
 * sets thumbsReady, so the loading text goes away.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.File;

final class ThumbnailWaveThread extends Thread {
    final ThumbnailRangeSlider slider;

    ThumbnailWaveThread(ThumbnailRangeSlider s) {
        super();
        slider = s;
    }

    public final void run() {
        setPriority(Thread.MAX_PRIORITY);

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

                    // Offset by half a thumb and narrowed by one thumb width, so the waveform
                    // spans the track from fractionToX(0) to fractionToX(1).
                    slider.bufferCanvas.drawBitmap(Bitmap.createScaledBitmap(wave, slider.getWidth() - ow, slider.getHeight(), true), ow / 2, 0, slider.paint);
                    wave.recycle();
                }
            } else {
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

            slider.thumbsReady = true;
            slider.postInvalidate();
            // Deleted after drawing, since the next generation writes to the same path.
            new File(slider.thumbPath).delete();
        } catch (Exception ex) {
            ex.printStackTrace();
            slider.thumbsReady = true;
            slider.postInvalidate();
        }
    }
}
