// Replacement for the maker's com.dralatro.videocore.VideoWave (not served), written from its caller
// SettingsStore: a(List<String>) runs one ffmpeg waveform render to the end, cancel() stops it. It runs
// Debian's /usr/bin/ffmpeg through VideoCore.
package com.dralatro.videocore;

public class VideoWave extends VideoCore {
}
