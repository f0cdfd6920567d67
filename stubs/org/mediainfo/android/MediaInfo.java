// Stand-in for the MediaInfo Android library, which no registry serves: written from this app's
// calls (metaVideoRetriever), it runs Debian's mediainfo and hands back what that prints.
package org.mediainfo.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MediaInfo {
	private static final String tag = "MediaInfo";

	public enum StreamKind {
		GENERAL("General");

		final String section;

		StreamKind(String section) {
			this.section = section;
		}
	}

	/** The full text report, as `mediainfo PATH` prints it. */
	public String getMI(String path) {
		return run("mediainfo", path);
	}

	/** One field of one stream, as `mediainfo --Inform=Kind;%Param% PATH` prints it; "" if absent. */
	public String get(String path, StreamKind kind, int streamNumber, String parameter) {
		// One line per stream of that kind, so the stream number picks the line.
		String[] lines = run("mediainfo", "--Inform=" + kind.section + ";%" + parameter + "%\\n", path).split("\n");
		return streamNumber < lines.length ? lines[streamNumber].trim() : "";
	}

	private static String run(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			process.getOutputStream().close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			process.waitFor();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Without mediainfo the report is empty, and the caller falls back to the platform retriever.
			Log.e(tag, String.valueOf(e.getMessage()));
			return "";
		}
	}
}
