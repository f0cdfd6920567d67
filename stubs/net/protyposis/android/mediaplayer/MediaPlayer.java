// Stand-in for the protyposis MediaPlayer-Extended library, which no registry serves: written from
// this app's calls (trimdealer), on android.media.MediaPlayer. What the listeners receive: it holds
// the platform player that VideoView prepares, and seeks it in the chosen mode.
package net.protyposis.android.mediaplayer;

import android.os.Build;

public class MediaPlayer {
    android.media.MediaPlayer platform;
    SeekMode seekMode = SeekMode.FAST_TO_PREVIOUS_SYNC;

    public enum SeekMode {
        PRECISE, FAST_TO_PREVIOUS_SYNC
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    MediaPlayer() {
    }

    void seekTo(int msec) {
        // PRECISE holds only from Android O here; the library seeks precisely on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            platform.seekTo(msec, seekMode == SeekMode.PRECISE
                    ? android.media.MediaPlayer.SEEK_CLOSEST : android.media.MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            // Older platforms seek to the previous sync frame only.
            platform.seekTo(msec);
        }
    }
}
