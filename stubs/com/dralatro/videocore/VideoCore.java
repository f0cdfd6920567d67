// Replacement for the maker's ffmpeg wrapper com.dralatro.videocore.VideoCore (not served), written from its
// callers (VideoConverter, ThumbnailLoader2, SettingsStore). It runs Debian's /usr/bin/ffmpeg for real.
package com.dralatro.videocore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FfmpegCommand;

public class VideoCore {
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    // ffmpeg's stats line: "... size=     256kB time=00:00:02.00 bitrate=..." (the last one says Lsize=).
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+:\\d{2}:\\d{2})");
    private static final Pattern SIZE = Pattern.compile("size=\\s*(\\d\\S*)");

    private volatile String size = "";
    private volatile String time = "00:00:00";
    private Process process;

    /** Starts a new command for this core; its progress is what b() and c() report. */
    public Builder a() {
        size = "";
        time = "00:00:00";
        return new Builder();
    }

    /** Size text of the running or last command, as ffmpeg prints it. */
    public String b() {
        return size;
    }

    /** Time text "HH:MM:SS" of the running or last command. */
    public String c() {
        return time;
    }

    /** Runs ffmpeg to the end, reading its progress from stderr; returns ffmpeg's exit code. */
    public int a(List<String> args) {
        List<String> cmd = new ArrayList<>(args);
        if (!cmd.isEmpty() && cmd.get(0).equals("ffmpeg")) {
            cmd.set(0, FFMPEG);
        }

        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // No keyboard for ffmpeg; stdout carries nothing for file outputs.
            pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            Process p;
            synchronized (this) {
                p = pb.start();
                process = p;
            }

            // Stats lines end with '\r', others with '\n'.
            InputStream err = p.getErrorStream();
            StringBuilder line = new StringBuilder();
            String last = "";
            int ch;
            while ((ch = err.read()) != -1) {
                if (ch == '\r' || ch == '\n') {
                    if (line.length() > 0) {
                        last = line.toString();
                        progress(last);
                        line.setLength(0);
                    }
                } else {
                    line.append((char) ch);
                }
            }

            int rc = p.waitFor();
            if (rc != 0) {
                System.err.println("ffmpeg exit " + rc + ": " + last);
            }
            return rc;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /** Stops the running ffmpeg; on SIGTERM it ends with a non-zero code. */
    public void cancel() {
        synchronized (this) {
            if (process != null) {
                // Through the handle, so the stderr reader is not closed under a(List).
                process.toHandle().destroy();
            }
        }
    }

    private void progress(String line) {
        Matcher t = TIME.matcher(line);
        if (t.find()) {
            time = t.group(1);
        }
        Matcher s = SIZE.matcher(line);
        if (s.find()) {
            size = s.group(1);
        }
    }

    /** Argument list in call order, starting with "ffmpeg". */
    public final class Builder {
        private final List<String> args = new ArrayList<>(Arrays.asList("ffmpeg"));

        /** Start offset (-ss); empty means none. */
        public Builder d(String ss) {
            if (ss != null && ss.length() > 0) {
                args.add("-ss");
                args.add(ss);
            }
            return this;
        }

        /** Input file (-i). */
        public Builder a(String input) {
            args.add("-i");
            args.add(input);
            return this;
        }

        /** Options string, split on spaces. */
        public Builder c(String options) {
            for (String o : options.trim().split("\\s+")) {
                if (o.length() > 0) {
                    args.add(o);
                }
            }
            return this;
        }

        /** Overwrite an existing output (-y). */
        public Builder a() {
            args.add("-y");
            return this;
        }

        /** Output file. */
        public Builder b(String output) {
            args.add(output);
            return this;
        }

        public FfmpegCommand b() {
            return new FfmpegCommand(VideoCore.this, args);
        }
    }
}
