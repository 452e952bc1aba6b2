/*
 * Stand-in for a sectioned RecyclerView adapter library that the app used under shortened names
 * only (not identifiable, so not fetched): a list of sections, each a header row followed by its
 * item rows (and a footer row where a section has one). Subclasses give the counts, view types
 * and holders; this class maps adapter positions to (section, position in section).
 */
package widget.sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    public abstract int getSectionCount();

    public abstract int getItemCountForSection(int section);

    public abstract boolean hasFooterInSection(int section);

    public int getSectionItemViewType(int section, int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);

    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    /** {section, position in section}; position -1 is the header, the item count the footer. */
    public int[] locate(int adapterPosition) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int rows = 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
            if (adapterPosition < start + rows) {
                return new int[] {section, adapterPosition - start - 1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + adapterPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        int[] at = locate(adapterPosition);
        if (at[1] < 0) {
            return TYPE_HEADER;
        }
        if (at[1] == getItemCountForSection(at[0])) {
            return TYPE_FOOTER;
        }
        return getSectionItemViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        int[] at = locate(adapterPosition);
        if (at[1] < 0) {
            onBindSectionHeaderViewHolder(holder, at[0]);
        } else if (at[1] == getItemCountForSection(at[0])) {
            onBindSectionFooterViewHolder(holder, at[0]);
        } else {
            onBindItemViewHolder(holder, at[0], at[1]);
        }
    }
}
