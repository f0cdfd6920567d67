// Stand-in for the protyposis MediaPlayer-Extended library, which no registry serves: written from
// this app's calls (trimdealer), as a SurfaceView on android.media.MediaPlayer. The player is
// prepared as soon as the path is set and draws on the surface once that exists.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Each setVideoPath releases the previous platform player, builds a new one whose callbacks pass
 * on the shared wrapper, and prepares it asynchronously; the surface is attached then or in
 * surfaceCreated, whichever comes later. Until preparation ends, start, pause and seekTo do
 * nothing and the position reads 0.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean surfaceReady;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekListener seekListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player.platform = mp;
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer m) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer m, int what, int extra) {
                // A false result, given when no listener is set, lets the platform player go on to
                // its completion callback, which this view never sets.
                return errorListener != null && errorListener.onError(player, what, extra);
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer m) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(player);
                }
            }
        });
        try {
            mp.setDataSource(path);
            if (surfaceReady) {
                mp.setDisplay(getHolder());
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // An unreadable file is reported as a player error, as a failed preparation would be.
            Log.e("VideoView", String.valueOf(e.getMessage()));
            if (errorListener != null) {
                errorListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        seekListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setSeekMode(MediaPlayer.SeekMode seekMode) {
        player.seekMode = seekMode;
    }

    public void start() {
        if (prepared) {
            player.platform.start();
        }
    }

    public void pause() {
        if (prepared) {
            player.platform.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.platform.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.platform.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) {
            if (seekListener != null) {
                seekListener.onSeek(player);
            }
            player.seekTo(msec);
        }
    }

    public void stopPlayback() {
        if (player.platform != null) {
            player.platform.release();
            player.platform = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player.platform != null) {
            player.platform.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player.platform != null) {
            player.platform.setDisplay(null);
        }
    }
}
