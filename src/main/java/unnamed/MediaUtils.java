/*
 * Static helpers for the conversion screens: parsing and formatting clock times, sizing and naming
 * output files, asking the media scanner to index a file, and showing alert dialogs. Only
 * shouldShowInterstitial touches shared state, through AppState.interstitialClickCount. The time
 * parsers, stripExtension, scanMediaFile and the dialog helpers catch exceptions and fall back to
 * a default or a log entry. extractBetween, getExtension and getFileName let exceptions through.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralatro.videotomp3.R;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaUtils
{
    /**
     * Counts one more click and reports whether the total exceeds 2; from the starting value of 3,
     * the first call already yields 4 and returns true.
     */
    public static boolean shouldShowInterstitial()
    {
        boolean b = false;
        try
        {
            ++AppState.interstitialClickCount;
            Log.v("INTERSTITIAL-COUNTCLICK", String.valueOf(AppState.interstitialClickCount));

            if (AppState.interstitialClickCount > 2L)
            {
                b = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return b;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String s)
    {
        Spanned spanned = null;

        // FROM_HTML_MODE_LEGACY on API 24 and later matches what the older single-argument
        // overload produces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(s);
        }

        return spanned;
    }

    public static void scanMediaFile(final Context context, final File file)
    {
        try
        {
            // The broadcast asks the media scanner to index the file so media-store queries can
            // see it; any failure is only logged.
            final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text between the first open and the next close after it, or "" if either is missing.
     * E.g. ("a[b]c","[","]") gives "b".
     */
    public static String extractBetween(final String s, final String open, final String close)
    {
        final int index = s.indexOf(open, 0);
        String substring;

        if (index >= 0)
        {
            final int beginIndex = index + open.length();
            final int closeIndex = s.indexOf(close, beginIndex);

            // Compares with > 0 rather than >= 0; since closeIndex is at least beginIndex, this
            // differs only when open is empty and close is at position 0.
            if (closeIndex > 0)
            {
                substring = s.substring(beginIndex, closeIndex);
            }
            else
            {
                substring = "";
            }
        }
        else
        {
            substring = "";
        }

        return substring;
    }

    public static long parseTimeToMillis(final String s)
    {
        long n = 0L;

        try
        {
            // Expects "h:m:s" with whole numbers. Fields past the third are ignored, fewer than
            // three give 0, and a fractional second such as "00:00:05.5" fails parseLong, so the
            // result is 0. Example: "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000.
            final String trim = s.trim();
            if (trim.length() != 0)
            {
                final String[] split = trim.split(":");
                if (split.length >= 3)
                {
                    final long hoursAndMinutes = Long.parseLong(split[0]) * 60L * 60L + Long.parseLong(split[1]) * 60L;
                    n = (hoursAndMinutes + Long.parseLong(split[2])) * 1000L;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return n;
    }

    public static long parseTimeToSeconds(String trim)
    {
        long result = 0L;

        try
        {
            // Same parsing rules as parseTimeToMillis but without the millisecond scale, so
            // "01:02:03" gives 3723; null or malformed input gives 0.
            trim = trim.trim();

            if (trim.length() != 0)
            {
                final String[] split = trim.split(":");

                if (split.length >= 3)
                {
                    result = Long.parseLong(split[0]) * 60L * 60L +
                            Long.parseLong(split[1]) * 60L +
                            Long.parseLong(split[2]);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    public static String buildUniqueFileName(final String directory, final String baseName, final String extension)
    {
        // The extension is appended as given, so it must include its dot, and the directory must
        // end with a separator. Example: "/m/", "song", ".MP3" tries "/m/song.mp3", then
        // "/m/song(1).mp3" and so on until a path does not exist.
        String lowerExtension = extension.toLowerCase();
        final String firstPath = directory + baseName + lowerExtension;
        boolean exists = new File(firstPath).exists();

        String path = firstPath;
        int n = 1;

        while (exists)
        {
            final String basePath = new StringBuilder().append(directory).append(baseName).toString();
            final String numberedName = new StringBuilder().append(basePath).append("(").append(n).append(")").toString();
            path = new StringBuilder().append(numberedName).append(lowerExtension).toString();
            exists = new File(path).exists();
            ++n;
        }

        return path;
    }

    public static String formatFileSize(final double n)
    {
        String format;

        if (n <= 0.0)
        {
            format = "0 B";
        }
        else
        {
            final String[] array = { "B", "KB", "MB", "GB", "TB" };

            // The floor of log base 1024 picks the unit: 1536 gives 1.058, truncated to 1, so the
            // output is "1.50 KB".
            final int unitIndex = (int)(Math.log10(n) / Math.log10(1024.0));
            // Sizes of 1024^5 bytes and more stay in TB instead of indexing past the array.
            final int cappedIndex = (unitIndex >= 5) ? 4 : unitIndex;

            // The inner format turns "%%s" into "%s", giving "%,.0f %s" for bytes and "%,.2f %s"
            // for larger units, with locale grouping separators.
            format = String.format(String.format("%s %%s", (cappedIndex == 0) ? "%,.0f" : "%,.2f"), n / Math.pow(1024.0, cappedIndex), array[cappedIndex]);
        }

        return format;
    }

    public static String formatTimestampMillis(final long n)
    {
        // Hours are not wrapped at 24, and minutes and seconds are what remains after whole hours
        // and minutes; 3723456 gives "01:02:03.456".
        return String.format("%02d:%02d:%02d.%03d", TimeUnit.MILLISECONDS.toHours(n), TimeUnit.MILLISECONDS.toMinutes(n) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(n)), TimeUnit.MILLISECONDS.toSeconds(n) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(n)), n % 1000L);
    }

    public static String formatTimestampTenths(final long n)
    {
        // Same layout with one digit of tenths: 3723456 gives "01:02:03.4", the same form as
        // AppState.defaultStartTime.
        return String.format("%02d:%02d:%02d.%01d", TimeUnit.MILLISECONDS.toHours(n), TimeUnit.MILLISECONDS.toMinutes(n) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(n)), TimeUnit.MILLISECONDS.toSeconds(n) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(n)), n % 1000L / 100L);
    }

    public static String getFileName(final String s)
    {
        String group = "";
        // Captures the last run of characters that are neither slash nor backslash, so
        // "/x/clip.mp4" gives "clip.mp4" and a path ending in a separator gives "".
        final Matcher matcher = Pattern.compile(".*?([^\\\\/]+)$").matcher(s);
        if (matcher.find())
        {
            group = matcher.group(1);
        }
        return group;
    }

    static String stripExtension(final String s)
    {
        String result = s;
        if (s != null)
        {
            try
            {
                // Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot comes
                // back unchanged, and so does null.
                final int lastIndex = s.lastIndexOf(".");
                if (lastIndex != -1)
                {
                    result = s.substring(0, lastIndex);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    public static String getExtension(String s)
    {
        // With no dot, lastIndexOf is -1, so the start is 0 and the whole string comes back; case
        // is kept, so "clip.MP4" gives "MP4".
        return s.substring(s.lastIndexOf(".") + 1, s.length());
    }

    public static void showErrorDialog(final Context context, final String s)
    {
        try
        {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(s)
                    .show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void showSuccessDialog(final Context context, final String s)
    {
        try
        {
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(context.getString(R.string.success))
                    .setContentText(s)
                    .show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
