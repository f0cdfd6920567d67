package unnamed;

/**
 * Runs one FfmpegCommand on its own thread and tells the listener how it ended.
 */
public final class ConversionTask {
    private final FfmpegCommand command;
    private final ConverterListener listener;

    public ConversionTask(FfmpegCommand command, ConverterListener listener) {
        this.command = command;
        this.listener = listener;
    }

    public final void start() {
        new Thread() {
            public void run() {
                // This call returns ffmpeg's exit code once it has ended. The listener is
                // therefore called from this background thread, not the main thread.
                if (command.core.a(command.args) == 0) {
                    listener.onFinished();
                } else {
                    listener.onError();
                }
            }
        }.start();
    }
}
