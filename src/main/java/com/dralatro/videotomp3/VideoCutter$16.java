/*
 * Handles messages by reading the static flag videoTrimmer.a. Once it is set, the handler clears
 * it, dismisses t and calls access$7600. Until then, it refreshes t's text and progress and queues
 * another message on ag for 1000 ms later.
 */
package com.dralatro.videotomp3;

import android.os.Handler;
import android.os.Message;

// Polls the trimmer once a second and updates the progress dialog until it finishes.
final class VideoCutter$16 extends Handler {
  final VideoCutter videoCutter;

  VideoCutter$16(VideoCutter paramVideoCutter) {
    videoCutter = paramVideoCutter;
  }

  public final void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    if (videoTrimmer.a) {
      // Clearing the flag first means the finishing branch runs only once for each time the flag
      // is set.
      videoTrimmer.a = false;
      try {
        this.videoCutter.t.dismiss();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      // This still runs if dismiss threw, because that exception is only printed.
      VideoCutter.access$7600(this.videoCutter);
    } else {
      this.videoCutter.t.setContentText(this.videoCutter.ai + "\n\n" + this.videoCutter.getString(R.string.done) + videoTrimmer.d);
      // Progress is videoTrimmer.c cast to float and divided by aj. For example, c=250 and aj=1000
      // gives 0.25.
      this.videoCutter.t.getProgressHelper().setInstantProgress((float) videoTrimmer.c / this.videoCutter.aj);
      this.videoCutter.ag.sendEmptyMessageDelayed(0, 1000L);
    }
  }
}
