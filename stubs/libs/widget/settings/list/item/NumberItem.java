/*
 * Stand-in (see SettingItem): a row whose value is a number typed in a dialog.
 */
package widget.settings.list.item;

public class NumberItem extends SettingItem {
}
