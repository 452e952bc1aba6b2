/*
 * Stand-in for a small settings-list library the debug screen uses (widget.settings.list, not
 * found in the tree nor served): one row of the list, with a type, a title and a text value.
 */
package widget.settings.list.item;

public class SettingItem {
    public int type;
    public String title;
    public String value;

    public String getValue() {
        return value;
    }
}
