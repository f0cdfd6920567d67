/*
 * Shows a popup where a clip's start and end times are typed as HH:MM:SS, then writes them back to
 * a TimeRange and to the VideoCutter screen. The constructor inflates the layout, wires the Save
 * and Cancel buttons and fills both fields from the range. Save parses both fields. If either is
 * bad, it shows a toast and restores the fields from the range. Otherwise it stores the new
 * seconds in the range and copies them into the VideoCutter passed in as the context.
 */
package com.dralatro.videotomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.TimeRange;

public class EditDialog extends Activity {

    View dialogView;
    Context context;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    private TimeRange r;
    private EditText et1;
    private EditText et2;

    /**
     * The range r is edited in place, so the caller sees saved values in its own object. The
     * context must be a VideoCutter for Save to reach its final update step.
     */
    public EditDialog(Context context, TimeRange r) {
        this.context=context;
        this.r=r;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = li.inflate(R.layout.edit_time_dialog, null);

        Button okButton = (Button) dialogView.findViewById(R.id.btnSave);
        Button cancel = (Button) dialogView.findViewById(R.id.btnCancel);
		
		okButton.setOnClickListener(saveListener);
		cancel.setOnClickListener(cancelListener);
		// Initial focus goes to Cancel rather than to a time field.
		cancel.setFocusableInTouchMode(true);
        cancel.requestFocus();
		
		
        et1 = (EditText) dialogView.findViewById(R.id.editTextStart);
        et2 = (EditText) dialogView.findViewById(R.id.editTextEnd);

        refreshTimeFields();
    }

    /**
     * Splits each second count into hours, minutes and seconds, so 3725 gives 01:02:05. Hours are
     * not wrapped, so 90000 gives 25:00:00. Every rejection in Save calls this to throw away the
     * typed text.
     */
    private void refreshTimeFields() {
        String lh = String.format(
                "%02d:%02d:%02d",
                r.startSec / 3600,
                (r.startSec % 3600) / 60,
                (r.startSec % 60));
        String li = String.format(
                "%02d:%02d:%02d",
                r.endSec / 3600,
                (r.endSec % 3600) / 60,
                (r.endSec % 60));

        et1.setText(lh);
        et2.setText(li);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    };

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            try {
                String x = et1.getText().toString();
                String y = et2.getText().toString();
                String[] ss = x.split(":");
                // Anything other than exactly two colons is rejected, for example "1:30".
                if (ss.length != 3) {
                    Toast.makeText(context, "Start time Error. Please check", Toast.LENGTH_LONG).show();
                    refreshTimeFields();
                    return;
                }

                // Each part goes through Long.valueOf, so a non-numeric or empty part throws
                // NumberFormatException, which the catch below reports like the other errors.
                // Parts are not range-checked, so "00:75:00" is read as 4500 seconds.
                long l = Long.valueOf(ss[0]) * 3600L +
                        Long.valueOf(ss[1]) * 60L +
                        Long.valueOf(ss[2]);

                ss = y.split(":");
                if (ss.length != 3) {
                    Toast.makeText(context, "End time Error. Please check", Toast.LENGTH_LONG).show();
                    refreshTimeFields();
                    return;
                }

                long j = Long.valueOf(ss[0]) * 3600L +
                        Long.valueOf(ss[1]) * 60L +
                        Long.valueOf(ss[2]);
                // A start like "-1:00:00" parses to -3600 and stops here. A negative end with a
                // valid start fails the order check below.
                if (l < 0) {
                    Toast.makeText(context, "Start time error. Please check", Toast.LENGTH_LONG).show();
                    refreshTimeFields();
                    return;
                }
                // This runs before the end is clamped. With a 120 s video, start 150 and end 200
                // pass here and are caught by the duration check instead.
                if (j < l) {
                    Toast.makeText(context, "Start time must be less than End time. Please check", Toast.LENGTH_LONG).show();
                    refreshTimeFields();
                    return;
                }

                // The end is clamped to the video duration
                if (j > r.durationSec) {
                    j = r.durationSec;
                }
                if (l > r.durationSec) {
                    Toast.makeText(context, "Start time > video duration - must be an error. Please check", Toast.LENGTH_LONG).show();
                    refreshTimeFields();
                    return;
                }
                // By this point 0 <= l <= j <= durationSec.
                r.startSec = (int) l;
                r.endSec = (int) j;

                // Push the new range to the cutter screen
                VideoCutter cutter = (VideoCutter) context;
                int end = r.endSec;
                cutter.startSeconds = (double) r.startSec;
                cutter.endSeconds = (double) end;
                // Seconds become milliseconds for the player, so a start of 12 gives 12000.0, and
                // the player seeks there.
                cutter.startMs = cutter.startSeconds * 1000.0;
                cutter.playStartMs = cutter.startMs;
                cutter.player.seekTo(cutter.startMs.intValue());
                cutter.endMs = cutter.endSeconds * 1000.0;
                cutter.playEndMs = cutter.endMs;
                cutter.rangeBar.setStartValue(cutter.startSeconds);
                cutter.rangeBar.setEndValue(cutter.endSeconds);
                cutter.refreshStartLabel();
                cutter.refreshEndLabel();
                cutter.refreshStartPosition();
                cutter.refreshEndPosition();
                dialog.dismiss();
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Time Error. Please check", Toast.LENGTH_LONG).show();
                refreshTimeFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
