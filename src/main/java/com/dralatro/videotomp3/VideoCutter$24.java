package com.dralatro.videotomp3;

import android.media.MediaPlayer;
import android.view.View;

import unnamed.dg;
import unnamed.dj;

final class VideoCutter$24 implements MediaPlayer.OnPreparedListener {
  final VideoCutter videoCutter;

  VideoCutter$24(VideoCutter paramVideoCutter) {
    videoCutter = paramVideoCutter;
  }

  public final void onPrepared(MediaPlayer paramMediaPlayer) {
    this.videoCutter.E = this.videoCutter.a.getDuration();
    VideoCutter.access$6200(this.videoCutter);
    Double rangeMax = new Double(String.valueOf(this.videoCutter.I) + "." + String.valueOf(this.videoCutter.J));
    this.videoCutter.c = Math.floor(this.videoCutter.f * 1000.0D);
    this.videoCutter.g = this.videoCutter.c;
    // If e is zero or less, it falls back to rangeMax, so d becomes rangeMax times 1000, floored.
    if (this.videoCutter.e <= 0.0D)
      this.videoCutter.e = rangeMax;
    this.videoCutter.h = this.videoCutter.e;
    this.videoCutter.d = Math.floor(this.videoCutter.e * 1000.0D);
    this.videoCutter.b();
    this.videoCutter.c();
    this.videoCutter.a.seekTo(this.videoCutter.c.intValue());
    VideoCutter.access$6400(this.videoCutter);
    // Create the range seek bar once, on first preparation.
    if (this.videoCutter.b == null) {
        this.videoCutter.b = new dg<>(Double.valueOf(0.0D), rangeMax, this.videoCutter);
        // The id comes from incrementing dj's shared AtomicInteger, so each bar made this way gets
        // a new number from that counter.
        int i = dj.a().a.incrementAndGet();
        this.videoCutter.b.setId(i);
        this.videoCutter.b.a(this.videoCutter.f);
        this.videoCutter.b.b(this.videoCutter.e);
        this.videoCutter.b.a_3 = true;
        this.videoCutter.b.b = new VideoCutter$24$1(this);
        this.videoCutter.z.addView(this.videoCutter.b);
        this.videoCutter.A.setVisibility(View.VISIBLE);
    }
  }
}
