// Replacement for the maker's com.dralatro.videocore.VideoFrame (not served), written from its caller
// ThumbnailLoader2: a(List<String>) runs one ffmpeg frame grab to the end, cancel() stops it. It runs
// Debian's /usr/bin/ffmpeg through VideoCore.
package com.dralatro.videocore;

public class VideoFrame extends VideoCore {
}
