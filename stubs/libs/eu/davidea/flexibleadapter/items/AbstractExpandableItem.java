/*
 * Stand-in for FlexibleAdapter (eu.davidea). The only build on the registry here is compiled for a
 * newer Java than the one the app runs on, so this is a small replacement doing what the screens
 * use: top-level items, expandable ones whose sub items are shown under them when expanded, each
 * item naming its layout and making and binding its own view holder.
 */
package eu.davidea.flexibleadapter.items;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem extends AbstractFlexibleItem {
    public boolean mExpanded;
    public List mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List getSubItems() {
        return mSubItems;
    }

    public int getSubItemsCount() {
        return mSubItems == null ? 0 : mSubItems.size();
    }

    public void addSubItem(AbstractFlexibleItem item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList();
        }
        mSubItems.add(item);
    }
}
