/*
 * Stand-in for FlexibleAdapter (eu.davidea). The only build on the registry here is compiled for a
 * newer Java than the one the app runs on, so this is a small replacement doing what the screens
 * use: top-level items, expandable ones whose sub items are shown under them when expanded, each
 * item naming its layout and making and binding its own view holder.
 */
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** A tap on the row expands or collapses its item. */
public class ExpandableViewHolder extends FlexibleViewHolder {
    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    /**
     * Every tap toggles here; the library's holder also checks that the item is enabled and passes
     * the tap on to the adapter's item click listener.
     */
    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (mAdapter.isExpanded(position)) {
            collapseView(position);
        } else {
            expandView(position);
        }
    }

    public void collapseView(int position) {
        mAdapter.collapse(position);
    }

    public void expandView(int position) {
        mAdapter.expand(position);
    }
}
