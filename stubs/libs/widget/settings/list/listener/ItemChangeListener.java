/*
 * Stand-in (see SettingItem): told after the user changed an item's value.
 */
package widget.settings.list.listener;

import widget.settings.list.item.SettingItem;

public interface ItemChangeListener {
    void onItemChanged(SettingItem item);
}
