/*
 * Stand-in for FlexibleAdapter (eu.davidea). The only build on the registry here is compiled for a
 * newer Java than the one the app runs on, so this is a small replacement doing what the screens
 * use: top-level items, expandable ones whose sub items are shown under them when expanded, each
 * item naming its layout and making and binding its own view holder.
 */
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
        view.setOnClickListener(this);
    }

    /**
     * An empty body: the library's holder hands the tap to the adapter's item click listener.
     */
    @Override
    public void onClick(View view) {
    }
}
