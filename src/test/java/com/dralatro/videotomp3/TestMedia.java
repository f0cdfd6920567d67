package com.dralatro.videotomp3;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Media made at test time with Debian's ffmpeg, and what Debian's mediainfo says of a file. */
public final class TestMedia {

    /** Mounts the storage, as a device would be, so the screens list and write files. */
    public static void mount() {
        // Without a mounted state the screens treat storage as missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A test pattern with a 440 Hz tone, seconds long, as name (its extension picks the format). */
    public static File video(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        // -y overwrites, -v error quiets the log, lavfi generates both inputs, and -shortest ends
        // the file with the shorter stream.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", out.getPath());
        return out;
    }

    /** A tone only, seconds long, as name (.mp3, .wav, ...). */
    public static File audio(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, out.getPath());
        return out;
    }

    /** What `mediainfo --Inform=KIND;TEMPLATE file` prints, trimmed, e.g. ("Audio", "%Channels%"). */
    public static String info(File file, String kind, String template) throws Exception {
        return run("mediainfo", "--Inform=" + kind + ";" + template, file.getPath()).trim();
    }

    /**
     * Runs a command and returns its combined output. A non-zero exit throws with the command and
     * that output.
     */
    static String run(String... command) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        // stderr is merged so a failure message carries the tool's own error text.
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String output;
        // "\\A" makes the whole stream one token. Output is read fully before waitFor, so a full
        // pipe cannot block the process; empty output gives "".
        try (InputStream in = p.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
            output = s.hasNext() ? s.next() : "";
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException(args + " failed: " + output);
        }
        return output;
    }
}
