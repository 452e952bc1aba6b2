/*
 * Stand-in for FlexibleAdapter (eu.davidea). The only build on the registry here is compiled for a
 * newer Java than the one the app runs on, so this is a small replacement doing what the screens
 * use: top-level items, expandable ones whose sub items are shown under them when expanded, each
 * item naming its layout and making and binding its own view holder.
 */
package eu.davidea.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class AbstractFlexibleItem {
    /** The item's layout; it is also the item's view type. */
    public abstract int getLayoutRes();

    public abstract RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter);

    public abstract void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads);
}
