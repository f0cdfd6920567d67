/*
 * Renders OtherApp entries as list rows, reusing recycled rows through a ViewHolder kept in each
 * row's tag. Every getView call refills all of the holder's views from the item at that position,
 * so recycled rows never show stale content.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.videotomp3.R;

import java.util.List;

public final class OtherAppsAdapter extends ArrayAdapter<OtherApp>
{
    public OtherAppsAdapter(final Context context, final List<OtherApp> list)
    {
        super(context, 0, list);
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup)
    {
        final ViewHolder viewHolder;

        View row;
        if (view == null)
        {
            row = LayoutInflater.from(getContext()).inflate(R.layout.other_apps_layout, viewGroup, false);
            viewHolder = new ViewHolder(row);
            // The tag is the only link from a recycled row back to its holder, and the else branch
            // relies on it being set here.
            row.setTag(viewHolder);
        }
        else
        {
            row = view;
            viewHolder = (ViewHolder)row.getTag();
        }
        final OtherApp otherApp = getItem(n);
        // Both branches set the background because a recycled row may still carry the sentinel's
        // tint.
        if (otherApp.packageName.compareTo("com.nothing") == 0)
        {
            viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.type_bkgnd_semitrans));
        }
        else
        {
            viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }

        viewHolder.descriptionView.setText(otherApp.description);
        viewHolder.titleView.setText(otherApp.title);

        final ImageView iconView = viewHolder.iconView;
        final Context context = getContext();

        // The icon is looked up by name at run time as a drawable in this app's package, so
        // iconName must match a drawable resource name.
        iconView.setImageResource(context.getResources().getIdentifier("drawable/" + otherApp.iconName, null, context.getPackageName()));

        return row;
    }

    static final class ViewHolder
    {
        TextView descriptionView;
        TextView titleView;
        ImageView iconView;
        RelativeLayout rootLayout;

        public ViewHolder(View view)
        {
            this.descriptionView  = (TextView)view.findViewById(R.id.description);
            // Title and icon use ids declared in the SweetAlert library's R class, so
            // other_apps_layout must give those views these ids.
            this.titleView        = (TextView)view.findViewById(cn.pedant.SweetAlert.R.id.title);
            this.iconView         = (ImageView)view.findViewById(cn.pedant.SweetAlert.R.id.image);
            this.rootLayout       = (RelativeLayout)view.findViewById(R.id.relativeMainLayout);
        }
    }
}
