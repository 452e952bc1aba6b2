/*
 * Stand-in (see SettingItem): a row switched between two values by a tap.
 */
package widget.settings.list.item;

public class ToggleItem extends SettingItem {
    public static final int TYPE = 5;

    public String onValue;
    public String offValue;

    public static ToggleItem create() {
        ToggleItem item = new ToggleItem();
        item.type = TYPE;
        return item;
    }
}
