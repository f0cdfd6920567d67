/*
 * Writes one frame of a video at a given time to a uniquely named JPEG in the temp directory and
 * returns that path. The job object stays in a field so cancel can reach the extraction in
 * progress. The extracted flag records whether the last call got through without an exception.
 */
package unnamed;

import com.dralatro.videocore.VideoFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ThumbnailLoader2 {
    boolean extracted = false;
    private VideoFrame job;

    public final void cancel() {
        if (job != null) {
            job.cancel();
        }
    }

    public final String extractFrame(String source, long time, String thumbSize) {
        extracted = false;
        String uuid = UUID.randomUUID().toString();
        String framePath = "";

        try {
            // A random UUID as the base name keeps repeated or concurrent extractions from writing
            // to the same file.
            framePath = MediaUtils.buildUniqueFileName(AppState.tempDir, uuid, ".jpg");
            File frameFile = new File(framePath);
            if (frameFile.exists()) {
                frameFile.delete();
            }

            job = new VideoFrame();
            List<String> args = new ArrayList<>();

            // Seek comes before the input, then one video frame with no audio, scaled to thumbSize
            // such as 80x80, overwriting any existing file.
            args.add("ffmpeg");
            args.add("-ss");
            args.add(MediaUtils.formatTimestampMillis(time));
            args.add("-i");
            args.add(source);
            args.add("-vframes");
            args.add("1");
            args.add("-an");
            args.add("-s");
            args.add(thumbSize);
            args.add("-y");
            args.add(framePath);

            job.a(args);
            extracted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // On failure the path may be empty or may name a file that was never written; the frame
        // thread checks both the length and the decode result.
        return framePath;
    }
}
