/*
 * Loads video thumbnails from the media store one at a time and caches them by video id. Callers
 * queue ThumbnailRequest objects in pendingRequests and call processNextRequest. That method
 * serves cached ids at once and starts one ThumbnailTask for the first miss. The task decodes and
 * scales the image on its own thread, then posts deliverResult, which caches and shows the bitmap,
 * clears the busy flag and calls processNextRequest again, so the queue drains in order.
 * hostActivity must be set before any task runs.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dralatro.videotomp3.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class ThumbnailLoader
{
    public static Activity hostActivity;
    private static ThumbnailLoader instance;
    public HashMap<String, Bitmap> bitmapCache;
    public Queue<ThumbnailRequest> pendingRequests;
    ThumbnailTask currentTask;
    /**
     * True while a ThumbnailTask is running; it keeps processNextRequest from starting a second
     * one.
     */
    boolean isLoading;
    /**
     * Shown when a task yields no bitmap; while it is null, the view is left as it is.
     */
    Bitmap placeholderBitmap;

    static
    {
        ThumbnailLoader.instance = null;
    }

    public static ThumbnailLoader getInstance()
    {
        if (ThumbnailLoader.instance == null)
        {
            ThumbnailLoader.instance = new ThumbnailLoader();
        }

        return ThumbnailLoader.instance;
    }

    private ThumbnailLoader()
    {
        this.bitmapCache      = new HashMap<>();
        this.pendingRequests  = new LinkedList<>();
        this.isLoading        = false;
    }

    public final void processNextRequest()
    {
        while (true)
        {
            final Iterator<ThumbnailRequest> iterator = this.pendingRequests.iterator();

            // Stops when a task is already in flight or the queue is empty; a fresh iterator on
            // each pass reads the current head.
            if (this.isLoading || !iterator.hasNext())
            {
                break;
            }

            this.isLoading = true;

            final ThumbnailRequest thumbnailRequest = iterator.next();
            iterator.remove();

            // A cache hit is served synchronously and isLoading is reset, so the loop goes on to
            // the next request; a miss leaves isLoading true, and the next pass stops.
            if (this.bitmapCache.get(thumbnailRequest.videoId) != null)
            {
                if (thumbnailRequest.targetView != null)
                {
                    thumbnailRequest.targetView.setImageBitmap(this.bitmapCache.get(thumbnailRequest.videoId));
                }
                this.isLoading = false;
            }
            else
            {
                (this.currentTask = new ThumbnailTask(thumbnailRequest)).start();
            }
        }
    }

    final class ThumbnailTask extends Thread
    {
        final Handler mainHandler;
        final Runnable deliverResult;
        public ThumbnailRequest request;

        public ThumbnailTask(final ThumbnailRequest request)
        {
            // new Handler() binds to the looper of the thread calling processNextRequest, which
            // must therefore have one; deliverResult runs on that same thread, so the worker never
            // touches the queue, cache or flags.
            this.mainHandler    = new Handler();
            this.deliverResult  = new Runnable()
            {
                @Override
                public final void run()
                {
                    if (ThumbnailLoader.this.currentTask != null)
                    {
                        final ThumbnailRequest request = ThumbnailLoader.this.currentTask.request;

                        if (request.thumbnail != null)
                        {
                            if (request.cacheResult)
                            {
                                ThumbnailLoader.this.bitmapCache.put(request.videoId, request.thumbnail);
                            }

                            if (request.targetView != null)
                            {
                                request.targetView.setImageBitmap(request.thumbnail);
                            }
                        }
                        else if (ThumbnailLoader.this.placeholderBitmap != null && request.targetView != null)
                        {
                            request.targetView.setImageBitmap(ThumbnailLoader.this.placeholderBitmap);
                        }
                    }
                    // Clearing these before recursing lets processNextRequest start the next
                    // queued request.
                    ThumbnailLoader.this.currentTask = null;
                    ThumbnailLoader.this.isLoading = false;
                    ThumbnailLoader.this.processNextRequest();
                }
            };
            this.request = request;
        }

        @Override
        public final void run() {
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inSampleSize = 3;
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // videoId must be a decimal media-store row id; anything else throws
            // NumberFormatException on this worker thread.
            final long videoId = Long.parseLong(request.videoId);
            final Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(hostActivity.getContentResolver(), videoId, 3, bitmapFactoryOptions);
            if (thumbnail != null)
            {
                // Scales to an 80 dp square in pixels: a density of 2.0 gives 160 by 160.
                final int n = (int)(displayMetrics.density * 80.0f);
                request.thumbnail = Bitmap.createScaledBitmap(thumbnail, n, n, true);
            }
            else
            {
                // With no stored thumbnail, the app's no-video icon is used at the same size; if
                // that also fails, thumbnail stays null and deliverResult falls back to
                // placeholderBitmap.
                final Bitmap noVideoIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.icon_no_video);
                if (noVideoIcon != null)
                {
                    final int n = (int)(displayMetrics.density * 80.0f);
                    request.thumbnail = Bitmap.createScaledBitmap(noVideoIcon, n, n, true);
                }
            }
            mainHandler.post(deliverResult);
        }
    }

    public final class ThumbnailRequest
    {
        public ImageView targetView;
        public String videoId;
        public Bitmap thumbnail;
        public boolean cacheResult;

        public ThumbnailRequest(final ImageView targetView, final String videoId)
        {
            this.targetView   = targetView;
            this.videoId      = videoId;
            this.thumbnail    = null;
            // Results are cached by default; clearing cacheResult before queueing keeps this
            // bitmap out of bitmapCache.
            this.cacheResult  = true;
        }
    }
}
