/*
 * Stand-in (see SettingItem): a section header row.
 */
package widget.settings.list.item;

public class HeaderItem extends SettingItem {
}
