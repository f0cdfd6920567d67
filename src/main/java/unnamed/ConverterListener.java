package unnamed;

/**
 * Told once when an ffmpeg command started by ConversionTask exits: onFinished for exit code 0,
 * onError for anything else.
 */
public interface ConverterListener {
    /**
     * Both are called on ConversionTask's thread, not the main thread.
     */
    void onFinished();

    void onError();
}
