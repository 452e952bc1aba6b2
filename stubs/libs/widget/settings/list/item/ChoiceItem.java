/*
 * Stand-in (see SettingItem): a row whose value is picked from a list in a dialog.
 */
package widget.settings.list.item;

import java.util.ArrayList;
import java.util.List;

public class ChoiceItem extends SettingItem {
    public String dialogTitle;
    public List<String> choices = new ArrayList<>();
}
