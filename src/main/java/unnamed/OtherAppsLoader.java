/*
 * Builds the promotion list from the otherapps string-array resource. Each entry is split on '%'
 * and its first four pieces go to the OtherApp constructor in order, so an entry with fewer than
 * four pieces throws.
 */
package unnamed;

import android.content.Context;

import com.dralatro.videotomp3.R;

import java.util.ArrayList;
import java.util.List;

public final class OtherAppsLoader
{
    public static List<OtherApp> loadOtherApps(Context context)
    {
        List<OtherApp> otherApps = new ArrayList<>();

        String[] array = context.getResources().getStringArray(R.array.otherapps);

        for (String string : array)
        {
            String[] split = string.split("%");
            OtherApp otherApp = new OtherApp(split[0], split[1], split[2], split[3]);

            otherApps.add(otherApp);
        }

        return otherApps;
    }
}
