/*
 * Renders one waveform picture of a media file by passing an argument list to a single static
 * generator. A busy flag lets callers wait until no generation is running, and cancel reaches the
 * same shared generator.
 */
package unnamed;

import com.dralatro.videocore.VideoWave;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SettingsStore {
    private static VideoWave wave = new VideoWave();
    /**
     * Volatile so that threads polling isIdle see the change made by the generating thread without
     * locking.
     */
    private static volatile boolean busy = false;

    public static boolean isIdle() {
        return !busy;
    }

    public static void cancel() {
        wave.cancel();
    }

    public static String generateWaveform(String source) {
        // Every call writes to the same fixed file in the temp directory, so only one waveform can
        // be produced at a time.
        String waveformPath = AppState.tempDir + "waveform.png";
        busy = true;
        try {
            File waveformFile = new File(waveformPath);
            // Removed first so that a file found after this call comes from this run; the drawing
            // threads only check that it exists.
            if (waveformFile.exists()) {
                waveformFile.delete();
            }

            List<String> args = new ArrayList<>();

            args.add("ffmpeg");
            args.add("-i");
            args.add(source);
            args.add("-filter_complex");
            args.add("showwavespic=s=800x120:colors=#FFFFFF");
            args.add("-frames:v");
            args.add("1");
            args.add("-y");
            args.add(waveformPath);

            wave.a(args);
        } catch (Exception ex) {
            // An empty path tells callers that generation failed.
            waveformPath = "";
            ex.printStackTrace();
        } finally {
            busy = false;
        }

        return waveformPath;
    }
}
