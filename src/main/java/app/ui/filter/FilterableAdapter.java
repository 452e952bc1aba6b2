/*
 * RecyclerView adapter base that keeps a full item list and a visible subset, narrowed by a text
 * query through an Android Filter. Subclasses supply matches to test an item against the query and
 * bindItem to fill a holder, and binding always reads from the visible list. ItemFilter builds the
 * subset from originalItems in performFiltering, then publishResults swaps visibleItems and
 * notifies the adapter. originalItems must be set before filtering.
 */
package app.ui.filter;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable {

    public List<E> originalItems;
    public List<E> visibleItems;
    public ItemFilter filter = new ItemFilter(this);

    public abstract boolean matches(E item, CharSequence query);

    public abstract void bindItem(VH holder, int pos, E item);

    public E getItem(final int position) {
        return visibleItems.get(position);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public final int getItemCount() {
        // A null visible list, as before any filter result or assignment, counts as zero items.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position, visibleItems.get(position));
    }

    public class ItemFilter extends Filter {

        public FilterableAdapter adapter;

        public ItemFilter(FilterableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence inputConstraint) {
            FilterResults results = new FilterResults();
            // An empty query shows the original list object itself, not a copy.
            if (inputConstraint.length() == 0) {
                results.values = originalItems;
                results.count = originalItems.size();
            } else {
                final List<E> filteredItems = new ArrayList<>();
                for (E item : originalItems) {
                    if (matches(item, inputConstraint)) {
                        filteredItems.add(item);
                    }
                    results.values = filteredItems;
                    results.count = filteredItems.size();
                }
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            visibleItems = (List<E>) results.values;
            adapter.notifyDataSetChanged();
        }

    }

}
