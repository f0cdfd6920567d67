package unnamed;

import com.dralatro.videocore.VideoCore;

import java.util.List;

/**
 * What VideoCore's builder gives: the ffmpeg argument list and the core that built it, which runs
 * it and keeps its progress (core.b() size, core.c() time).
 */
public final class FfmpegCommand {
    public final VideoCore core;
    /**
     * main_menu inserts tag arguments into this list before running it, so the list must be
     * modifiable. Its last element is the output path.
     */
    public final List<String> args;

    public FfmpegCommand(VideoCore core, List<String> args) {
        this.core = core;
        this.args = args;
    }
}
