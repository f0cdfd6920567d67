/*
 * Cuts one media file with stream copy, starting at cutStart and lasting len milliseconds. The
 * calling thread blocks until a ConversionTask reports back through onFinished or onError. While
 * waiting, it refreshes the public progress fields every 100 ms for other threads to read. The
 * static done and failed flags are shared by every instance and describe the latest conversion.
 */
package unnamed;

import android.util.Log;

import com.dralatro.videocore.VideoCore;

import java.io.File;

public final class VideoConverter implements ConverterListener {
    public static boolean done = false;
    public static boolean failed = false;

    public long progressTime = 0;
    public String progressText = "00:00:00";
    public String sizeText = "";
    public boolean aborted = false;
    public VideoCore core = new VideoCore();

    /**
     * Volatile so the polling loop sees the value the listener callbacks write, even from another
     * thread.
     */
    private volatile boolean running = false;

    @Override
    public final void onFinished() {
        running = false;
    }

    @Override
    public final void onError() {
        running = false;
    }

    public final int convert(long cutStart, long len, String inputFile, String mp3outputPath) {
        int ret = 1;

        try {
            running = true;

            failed = false;
            done = false;
            aborted = false;

            FfmpegCommand command;
            long tempLen = len;

            String ss = "";
            // A start or length of zero or less leaves the option out, so the copy runs from the
            // file's beginning or to its end.
            if (cutStart > 0) {
                ss = MediaUtils.formatTimestampMillis(cutStart);
            }
            String lengthOption = "";
            if (tempLen > 0) {
                lengthOption = " -t " + MediaUtils.formatTimestampMillis(tempLen);
            }

            // Streams are copied without re-encoding, and -t limits the output length.
            String codecOptions = "-vcodec copy -acodec copy" + lengthOption;
            command = core.a().d(ss).a(inputFile).c(codecOptions).a().b(mp3outputPath).b();

            new ConversionTask(command, this).start();

            while (running) {
                progressTime = MediaUtils.parseTimeToSeconds(core.c());
                progressText = core.c();
                sizeText = core.b();

                Thread.sleep(100);
            }

            Thread.sleep(200);

            File newFile = new File(mp3outputPath);
            long length;
            // An aborted run deletes its output and counts as length 0, so it returns 0 like an
            // empty result.
            if (aborted) {
                newFile.delete();
                length = 0;
            } else {
                length = newFile.length();
            }

            Log.d("Video to mp3", "File Length=" + length);

            // Returns 1 when the output has content, 0 when it is empty, missing or aborted, and
            // -1 when an exception escapes; done ends as true in every case.
            if (length > 0) {
                failed = false;
            } else {
                failed = true;
                done = true;
                ret = 0;
            }

            done = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            failed = true;
            ret = -1;
        } finally {
            done = true;
        }

        return ret;
    }
}
