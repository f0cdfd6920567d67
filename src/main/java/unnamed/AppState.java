/*
 * Process-wide mutable settings and run state held in static fields and shared by the conversion
 * screens and helpers such as MediaUtils. The static initializer sets the defaults when the class
 * first loads. It fixes the directory paths then from the external storage root, and each path
 * ends with a slash so file names can be appended directly.
 */
package unnamed;

import android.os.Environment;

public final class AppState
{
    public static boolean cancelRequested;
    public static String musicOutputDir;
    public static final String tempDir;
    public static final String presetDir;
    public static int statusCode;
    public static boolean converting;
    public static String currentFileName;
    public static String defaultStartTime;
    public static long startOffsetMs;
    public static long segmentLengthMs;
    public static long endOffsetMs;
    public static long maxDurationMs;
    public static long interstitialClickCount;
    public static SettingsStore settings;

    static
    {
        AppState.cancelRequested      = false;
        AppState.musicOutputDir       = Environment.getExternalStorageDirectory().getPath() + "/Music/VideoToMp3/";
        tempDir                       = Environment.getExternalStorageDirectory().getPath() + "/ExampleSoft/VideoToMP3/tmp/";
        presetDir                     = Environment.getExternalStorageDirectory().getPath() + "/ExampleSoft/VideoToMP3/preset/";
        AppState.statusCode           = 0;
        AppState.converting           = false;
        AppState.currentFileName      = "";
        AppState.defaultStartTime     = "00:00:00.0";
        AppState.startOffsetMs        = 0L;
        // 25000 ms is 25 seconds.
        AppState.segmentLengthMs      = 25000L;
        AppState.endOffsetMs          = 0L;
        // 3300000 ms is 55 minutes.
        AppState.maxDurationMs        = 3300000L;
        // Starting at 3 makes the first MediaUtils.shouldShowInterstitial call return true,
        // because that method increments before testing for more than 2.
        AppState.interstitialClickCount = 3L;
        AppState.settings             = new SettingsStore();
    }
}
