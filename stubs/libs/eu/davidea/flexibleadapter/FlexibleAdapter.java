/*
 * Stand-in for FlexibleAdapter (eu.davidea). The only build on the registry here is compiled for a
 * newer Java than the one the app runs on, so this is a small replacement doing what the screens
 * use: top-level items, expandable ones whose sub items are shown under them when expanded, each
 * item naming its layout and making and binding its own view holder.
 */
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<T> items;
    /** The rows shown: the top-level items, each expanded one followed by its sub items. */
    public final List<AbstractFlexibleItem> rows = new ArrayList<>();

    public FlexibleAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        rebuildRows();
        // The screens change their item lists and call notifyDataSetChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildRows();
            }
        });
    }

    public void rebuildRows() {
        rows.clear();
        for (T item : items) {
            rows.add(item);
            if (item instanceof AbstractExpandableItem && ((AbstractExpandableItem) item).mExpanded
                    && ((AbstractExpandableItem) item).mSubItems != null) {
                rows.addAll(((AbstractExpandableItem) item).mSubItems);
            }
        }
    }

    public AbstractFlexibleItem getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    public boolean isExpanded(int position) {
        AbstractFlexibleItem item = getItem(position);
        return item instanceof AbstractExpandableItem && ((AbstractExpandableItem) item).mExpanded;
    }

    public void expand(int position) {
        AbstractFlexibleItem item = getItem(position);
        if (item instanceof AbstractExpandableItem && !((AbstractExpandableItem) item).mExpanded) {
            AbstractExpandableItem expandable = (AbstractExpandableItem) item;
            expandable.mExpanded = true;
            int count = expandable.getSubItemsCount();
            if (count > 0) {
                rows.addAll(position + 1, expandable.mSubItems);
                notifyItemRangeInserted(position + 1, count);
            }
        }
    }

    public void collapse(int position) {
        AbstractFlexibleItem item = getItem(position);
        if (item instanceof AbstractExpandableItem && ((AbstractExpandableItem) item).mExpanded) {
            AbstractExpandableItem expandable = (AbstractExpandableItem) item;
            expandable.mExpanded = false;
            int count = expandable.getSubItemsCount();
            if (count > 0) {
                rows.subList(position + 1, position + 1 + count).clear();
                notifyItemRangeRemoved(position + 1, count);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (AbstractFlexibleItem item : rows) {
            if (item.getLayoutRes() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return item.createViewHolder(view, this);
            }
        }
        throw new IllegalStateException("no item for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        rows.get(position).bindViewHolder(this, holder, position, payloads);
    }
}
