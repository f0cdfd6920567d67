/*
 * Error listener for the MediaPlayer. It shows the notplayable string, then rebuilds E and the
 * range values from videoGetInfo instead of the player, and redraws through b() and c(). It
 * returns true on every path, so the error is reported as handled even when the rebuild throws.
 */
package com.dralatro.videotomp3;

import android.media.MediaPlayer;

import unnamed.di;

final class VideoCutter$23 implements MediaPlayer.OnErrorListener {
  final VideoCutter videoCutter;

  VideoCutter$23(VideoCutter paramVideoCutter) {
    videoCutter = paramVideoCutter;
  }

  public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
    this.videoCutter.d(this.videoCutter.getString(R.string.notplayable));
    try {
      // The player cannot read the file, so take the duration from the file info instead.
      videoGetInfo localvideoGetInfo = new videoGetInfo();
      localvideoGetInfo.a(this.videoCutter.N);
      this.videoCutter.E = di.a(localvideoGetInfo.a);
      VideoCutter.access$6200(this.videoCutter);
      Double rangeMax = new Double(String.valueOf(this.videoCutter.I) + "." + String.valueOf(this.videoCutter.J));
      this.videoCutter.c = Math.floor(this.videoCutter.f * 1000.0D);
      this.videoCutter.g = this.videoCutter.f;
      // A value of zero or less is replaced by rangeMax.
      if (this.videoCutter.e <= 0.0D)
        this.videoCutter.e = rangeMax;
      this.videoCutter.h = this.videoCutter.e;
      // d is e times 1000, floored. For example, e=12.5 gives 12500.
      this.videoCutter.d = Math.floor(this.videoCutter.e * 1000.0D);
      this.videoCutter.b();
      this.videoCutter.c();
      return true;
    } catch (Exception localException) {
      // Failures are only printed, and the method still returns true.
      localException.printStackTrace();
    }
    return true;
  }
}
