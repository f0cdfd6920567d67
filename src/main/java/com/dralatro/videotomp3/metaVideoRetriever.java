/*
 * Fills the public fields with a readable description of one media file. extractMediaInfo takes
 * MediaInfo's text report, turns line breaks into '|' and blank lines into a section marker, then
 * cuts out the General, Video and Audio sections and reads "key : value" fields from each. General
 * supplies the tag values and cover flag, while Video and Audio supply format, bit rate,
 * resolution, frame rate, sampling rate and channels, plus a one-line summary each. Duration comes
 * from MediaInfo's General stream, falling back to Android's MediaMetadataRetriever. Callers read
 * the fields after the call returns.
 */
package com.dralatro.videotomp3;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.mediainfo.android.MediaInfo;

import unnamed.MediaUtils;

public class metaVideoRetriever extends Activity implements Serializable {
	public String path;
	private String tag = "metaVideoRetriever";
	public String duration;
	public String videoFormat;
	public String audioFormat;
	public String resolution;
	public String videoBitRate;
	public String frameRate;
	public String samplingRate;
	public String channels;
	public String audioBitRate;

	/**
	 * Not reset by extractMediaInfo; it is assigned only when a Video section is found.
	 */
	public String rotation;

	/**
	 * Assigned only when their section is found, so otherwise they keep any value from an earlier
	 * call.
	 */
	public String videoSummary;
	public String audioSummary;

	// meta
	public String recordedDate;
	public String performer;
	public String trackNumber;
	public String trackName;
	public String genre;
	public String album;
	public String title;
	public String encodedBy;

	/**
	 * hasTags becomes true when any of the six tag values is non-empty; hasCover becomes true only
	 * when the Cover value is exactly "Yes".
	 */
	public boolean hasTags = false;
	public boolean hasCover = false;

	public final void extractMediaInfo(String path) {

		try {
			// Every field is reset first so values from an earlier call do not carry over. The
			// one-character "-" placeholders let the later length() <= 1 tests treat a field as
			// still unset.
			this.path = path;
			title = "";
			duration = "-";
			encodedBy = "-";
			videoFormat = "-";
			audioFormat = "-";
			resolution = "-";
			videoBitRate = "-";
			frameRate = "-";
			samplingRate = "-";
			channels = "-";
			audioBitRate = "-";

			trackName = "";
			genre = "";
			album = "";
			trackNumber = "";
			performer = "";
			recordedDate = "";
			hasTags = false;
			hasCover = false;

			MediaInfo mi = new MediaInfo();

			String xinfo = "";
			xinfo = mi.getMI(path);
			// The order matters: "\r\n" goes first so those breaks become a single '|'. Then
			// double "\n" becomes the section marker, and any remaining "\n" becomes '|'. For
			// example, "General\nFormat : MPEG-4\n\nVideo\nFormat : AVC" becomes "General|Format :
			// MPEG-4-=SECTION=-Video|Format : AVC".
			xinfo = xinfo.replaceAll("\r\n", "|");
			xinfo = xinfo.replaceAll("\n\n", "-=SECTION=-");
			xinfo = xinfo.replaceAll("\n", "|");

			// The appended '|' gives the last field of a section a terminator and makes each
			// string at least one character long.
			String generalData = MediaUtils.extractBetween(xinfo, "General|", "-=SECTION=-")
					+ "|";
			String videoData = MediaUtils.extractBetween(xinfo, "-=SECTION=-Video",
					"-=SECTION=-") + "|";
			String audioData = MediaUtils.extractBetween(xinfo, "-=SECTION=-Audio",
					"-=SECTION=-") + "|";

			// A length of 1 means only the appended '|' is present, i.e. extractBetween returned
			// an empty string and the section is absent.
			if (generalData.length() > 1) {

				trackName = "";
				genre = "";
				album = "";
				trackNumber = "";
				performer = "";
				recordedDate = "";
				hasTags = false;
				hasCover = false;

				String tmpText;

				// ALBUM -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Album", "|");
				// replaceFirst strips only the separator colon, so a value that itself contains
				// colons keeps them.
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				album = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// TRACK NAME -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Track name", "|");
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				trackName = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// TRACK NUMBER -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Track name/Position", "|");
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				trackNumber = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// PERFORMER -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Performer", "|");
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				performer = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// GENRE -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Genre", "|");
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				genre = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// RECORDED DATE -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Recorded date", "|");
				tmpText = tmpText.replaceFirst(":", "");
				tmpText = tmpText.trim();
				recordedDate = tmpText;
				if (tmpText.length() > 0)
					hasTags = true;

				// COVER -----------------------------------
				tmpText = MediaUtils.extractBetween(generalData, "Cover  ", "|");
				tmpText = tmpText.replace(":", "");
				tmpText = tmpText.trim();
				if (tmpText.length() > 0) {
					if (tmpText.compareTo("Yes") == 0) {
						hasCover = true;
					}
				}
			} else {
				hasTags = false;
				trackName = "";
				genre = "";
				album = "";
				trackNumber = "";
				performer = "";
				recordedDate = "";
			}

			if (videoData.length() > 1) {
				// VIDEO DATA

				// FORMAT
				String formatText = MediaUtils.extractBetween(videoData, "Format", "|");
				formatText = formatText.replace(":", "");
				formatText = formatText.trim();
				videoFormat = formatText;
				if (videoFormat.compareTo("AVC") == 0)
					videoFormat = "H.264";

				// FORMAT PROFILE
				String formatProfileText = MediaUtils.extractBetween(videoData,
						"Format profile", "|").replace(":", "").trim();
				if (formatProfileText.length() > 0)
					videoFormat += " (" + formatProfileText + ")";

				// BITRATE MODE
				String bitRateMode = MediaUtils
						.extractBetween(videoData, "Bit rate mode", "|").replace(":", "")
						.trim();

				// BITRATE
				String bitRateStr = MediaUtils.extractBetween(videoData, "Bit rate  ", "|")
						.replace(":", "").trim();
				// Spaces used as thousands separators are removed, e.g. "1 500 kb/s" becomes
				// "1500kb/s".
				bitRateStr = bitRateStr.replace(" ", "");
				videoBitRate = bitRateStr;

				// RESOLUTION
				String resWidth = MediaUtils
						.extractBetween(videoData, "Width", "pixels").replace(":", "").trim();
				String resHeight = MediaUtils
						.extractBetween(videoData, "Height", "pixels").replace(":", "")
						.trim();
				resWidth = resWidth.replace(" ", "");
				resHeight = resHeight.replace(" ", "");
				resolution = resWidth + "x" + resHeight;

				// DISPLAY ASPECT RATIO
				String dispAspectRatio = MediaUtils.extractBetween(videoData,
						"Display aspect ratio                     : ", "|").trim();

				// ROTATION
				rotation = MediaUtils.extractBetween(videoData, "Rotation", "|")
						.replace(":", "").trim();

				// FRAMERATE
				frameRate = MediaUtils
						.extractBetween(videoData, "Frame rate  ", "|").replace(":", "")
						.trim();

				// STORE SUMMARY
				videoSummary = (videoFormat + ", " + resolution + ", " + videoBitRate + ", " + frameRate);
				// The rotation is appended to the summary only when the Video section reports one.
				if (rotation.length() > 0)
					videoSummary += ", rotation: " + rotation;

			}

			if (audioData.length() > 1) {
				// AUDIO DATA

				// FORMAT
				String formatText = MediaUtils.extractBetween(audioData, "Format", "|");
				formatText = formatText.replace(":", "");
				formatText = formatText.trim();
				audioFormat = formatText;
				// The format is lowercased before mapping to short names, e.g. "MPEG Audio"
				// becomes "mpeg audio" and then "mp3", and "PCM" becomes "wav"; unmatched formats
				// stay lowercased.
				audioFormat = audioFormat.toLowerCase();
				if (audioFormat.compareTo("vorbis") == 0)
					audioFormat = "ogg";
				if (audioFormat.compareTo("ac-3") == 0)
					audioFormat = "ac3";
				if (audioFormat.compareTo("ac-3") == 0)
					audioFormat = "ac3";
				if (audioFormat.startsWith("mpeg-audio"))
					audioFormat = "mp3";
				if (audioFormat.startsWith("mpeg audio"))
					audioFormat = "mp3";
				if (audioFormat.startsWith("monkey"))
					audioFormat = "ape";
				if (audioFormat.compareTo("pcm") == 0)
					audioFormat = "wav";
				if (audioFormat.startsWith("musepack"))
					audioFormat = "mpc";

				// FORMAT PROFILE
				String formatProfileText = MediaUtils.extractBetween(audioData,
						"Format profile", "|").replace(":", "").trim();

				// BITRATE MODE
				String bitRateMode = MediaUtils
						.extractBetween(audioData, "Bit rate mode", "|").replace(":", "")
						.trim();

				// BITRATE
				audioBitRate = MediaUtils.extractBetween(audioData, "Bit rate  ", "|")
						.replace(":", "").trim();
				audioBitRate = audioBitRate.replace(" ", "");

				// CHANNELS
				String channelsText = MediaUtils
						.extractBetween(audioData, "Channel(s)", "channel")
						.replace(":", "").trim();
				// The value is read up to the word "channel", e.g. "2 channels" gives "2", shown
				// as "stereo"; "6" gives "6 Channels", and an empty value gives " Channels".
				if (channelsText.compareTo("1") == 0) {
					channels = "mono";
				} else {
					if (channelsText.compareTo("2") == 0) {
						channels = "stereo";
					} else {
						channels = channelsText + " Channels";
					}
				}

				// SAMPLING RATE
				samplingRate = MediaUtils.extractBetween(audioData, "Sampling rate", "|")
						.replace(":", "").trim();

				// STORE SUMMARY
				audioSummary = (audioFormat + ", " + samplingRate + ", " + channels + ", " + audioBitRate);

			} else {
				// With no Audio section, the audio fields are blanked rather than left as "-".
				audioFormat = "";
				samplingRate = "";
				channels = "";
				audioBitRate = "";
			}

			// GENERAL DATA:

			// DURATION
			if (duration.length() <= 1) {

				String durationText = mi.get(path, MediaInfo.StreamKind.GENERAL, 0, "Duration");
				if (durationText != null) {
					if (durationText.length() > 0) {
						// A non-numeric duration string throws here, and the outer catch then
						// skips the Android fallback, leaving duration as "-". A decimal one,
						// such as "1920.000000", is read to the whole millisecond.
						long milliSeconds = (long) Double.parseDouble(durationText);
						// For example, 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 -
						// 3720 = 5 seconds, formatted as "01:02:05".
						duration = String.format(
								"%02d:%02d:%02d",
								TimeUnit.MILLISECONDS.toHours(milliSeconds),
								TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
										- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
												.toHours(milliSeconds)),
								TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(milliSeconds)));
					}

				}

			}

			// USING ANDROID API
			if (duration.length() <= 1) {
				// The fallback runs when MediaInfo returned null or an empty string. A null or
				// non-numeric metadata value makes parseLong throw, and the catch sets duration to
				// "".
				try {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(path);
					String durationStr = retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					retriever.release();
					long durationMs = Long.parseLong(durationStr);
					// The same split is done by hand: 3725000 ms gives iLen 3725, so hours = 1,
					// minutes = 125 / 60 = 2 and seconds = 5. A duration of zero or less gives "".
					long iLen = durationMs / 1000;

					long hours = iLen / 3600;
					long minutes = (iLen - hours * 3600) / 60;
					long seconds = (iLen - (hours * 3600 + minutes * 60));

					if (durationMs > 0) {
						duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
					} else {
						duration = "";
					}
				} catch (Exception ex) {
					duration = "";
				}
			}

		} catch (Exception e) {
			// On any failure the fields keep whatever was assigned before the exception, starting
			// from the reset values.
			e.printStackTrace();
		}

	}

}
