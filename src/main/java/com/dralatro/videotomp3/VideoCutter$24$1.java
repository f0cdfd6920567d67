/*
 * Range listener attached to the dg bar built in VideoCutter$24. It stores the new minimum and
 * maximum in VideoCutter's c, d, e and f, and seeks a to whichever end changed. It then calls d()
 * and e(), resets B to the play image, and posts w on i after 300 ms. Any exception, including a
 * failed Double cast, is printed and ignored.
 */
package com.dralatro.videotomp3;

import android.util.Log;

import unnamed.dg;

final class VideoCutter$24$1 implements dg.b {
  final VideoCutter$24 outer;

  VideoCutter$24$1(VideoCutter$24 param24) {
    outer = param24;
  }

  public final void a(Object paramMin, Object paramMax) {
    Double minValue = (Double) paramMin;
    Double maxValue = (Double) paramMax;
    try {
      // c and d are first set to the raw values and then overwritten below with the values times
      // 1000, floored. e and f keep the raw values.
      outer.videoCutter.c = minValue;
      outer.videoCutter.d = maxValue;
      outer.videoCutter.e = maxValue;
      outer.videoCutter.f = minValue;
      outer.videoCutter.c = Math.floor(minValue * 1000.0D);
      outer.videoCutter.d = Math.floor(maxValue * 1000.0D);
      // Seek to whichever end of the range the user moved.
      if (outer.videoCutter.c.compareTo(outer.videoCutter.g) != 0) {
        // For example, a minimum of 2.5 gives c=2500, and a is seeked to 2500.
        outer.videoCutter.a.seekTo(outer.videoCutter.c.intValue());
        // Storing g lets the next call tell which end moved. If neither end moved, no seek
        // happens.
        outer.videoCutter.g = outer.videoCutter.c;
        outer.videoCutter.b();
      } else if (outer.videoCutter.d.compareTo(outer.videoCutter.h) != 0) {
          // Reached only when the minimum is unchanged, so if both ends change at once, only the
          // minimum is seeked.
          outer.videoCutter.a.seekTo(outer.videoCutter.d.intValue());
          outer.videoCutter.h = outer.videoCutter.d;
          outer.videoCutter.c();
      }
      outer.videoCutter.d();
      outer.videoCutter.e();
      outer.videoCutter.B.setImageResource(R.drawable.play);
      outer.videoCutter.i.postDelayed(outer.videoCutter.w, 300L);
      Log.i("MainSeekBar", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
      return;
    } catch (Exception localException) {
      localException.printStackTrace();
      return;
    }
  }
}
