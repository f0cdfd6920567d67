/*
 * Click listener that opens the system screen for changing this app's write-settings permission,
 * then cancels the dialog that was clicked.
 */
package com.dralatro.videotomp3;

import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class VideoCutter$18 implements SweetAlertDialog.OnSweetClickListener {
  final VideoCutter videoCutter;

  VideoCutter$18(VideoCutter paramVideoCutter) {
    videoCutter = paramVideoCutter;
  }

  public final void onClick(SweetAlertDialog paramSweetAlertDialog) {
    Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
    // The "package:" URI built from this app's own package name points the settings screen at this
    // app.
    localIntent.setData(Uri.parse("package:" + this.videoCutter.getApplicationContext().getPackageName()));
    localIntent.addFlags(268435456);
    this.videoCutter.startActivity(localIntent);
    paramSweetAlertDialog.cancel();
  }
}
