package unnamed;

import android.content.Intent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs VideoConverter.convert on its own thread and mirrors its progress into public fields that
 * the screen polls. finished is set once, when a run ends.
 */
public final class Converter {
    public volatile boolean finished = false;
    public volatile boolean failed = false;
    public volatile long progressSeconds = 0;
    public volatile String doneValue = "";
    public volatile String doneUnit = "";

    private volatile boolean abortRequested = false;
    // ffmpeg's size text, e.g. "256kB": the number, then the unit.
    private static final Pattern SIZE = Pattern.compile("([\\d.]+)\\s*(\\S*)");

    public final void start(final long cutStart, final long len, final String inputFile, final String outputFile) {
        finished = false;
        failed = false;
        new Thread() {
            public void run() {
                final VideoConverter vc = new VideoConverter();
                // An array lets the worker hand back its result. If convert throws, -1 stays and
                // the run counts as failed.
                final int[] ret = {-1};
                Thread worker = new Thread() {
                    public void run() {
                        ret[0] = vc.convert(cutStart, len, inputFile, outputFile);
                    }
                };
                worker.start();
                try {
                    while (worker.isAlive()) {
                        // Repeated while the run lasts, so an abort made before ffmpeg started still stops it.
                        if (abortRequested) {
                            vc.aborted = true;
                            vc.core.cancel();
                        }
                        copyProgress(vc);
                        // Progress is copied and the abort flag checked every 200 ms.
                        worker.join(200);
                    }
                    // One last copy after the worker ends, so the final stats are kept.
                    copyProgress(vc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only a return of 1 counts as success. An abort counts as failure even if convert
                // returned 1.
                failed = ret[0] != 1 || abortRequested;
                // Cleared so that the next start is not aborted at once.
                abortRequested = false;
                // Set last, so a reader that sees finished also sees failed for this run.
                finished = true;
            }
        }.start();
    }

    private void copyProgress(VideoConverter vc) {
        // Read from the core, which also holds the last stats line after ffmpeg exits.
        progressSeconds = MediaUtils.parseTimeToSeconds(vc.core.c());
        Matcher m = SIZE.matcher(vc.core.b());
        // The whole text must match: "256kB" gives "256" and "kB". Otherwise the previous values
        // stay.
        if (m.matches()) {
            doneValue = m.group(1);
            doneUnit = m.group(2);
        }
    }

    public final void abort() {
        abortRequested = true;
    }

    public final void stop() {
        abort();
    }

    /** Nothing here starts an activity for a result, so there is nothing to take from one. */
    public final void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
