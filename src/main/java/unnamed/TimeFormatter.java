/*
 * Turns millisecond durations into clock text for display.
 */
package unnamed;

public final class TimeFormatter
{
    /**
     * Media store durations are milliseconds: 65000 gives "01:05", 3725000 gives "1:02:05".
     */
    public static String formatDuration(final int ms)
    {
        // Integer division drops leftover milliseconds, so 65999 also gives "01:05"; minutes wrap
        // at 60 only when hours show.
        final int seconds = ms / 1000;
        final int hours = seconds / 3600;
        if (hours > 0)
        {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
