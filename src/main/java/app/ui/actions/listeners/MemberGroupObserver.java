/*
 * Receives the loaded ConditionUser rows and files them by member id in the fragment's
 * conditionUsers map. It then picks which members start selected from AppData's zone statuses and
 * refreshes the view.
 */
package app.ui.actions.listeners;

import java.util.List;

import app.control.AppData;
import app.db.entity.ConditionUser;

import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import androidx.lifecycle.Observer;

public class MemberGroupObserver implements Observer {
    public final ActionMemberFragment.MemberLoader owner;

    public MemberGroupObserver(ActionMemberFragment.MemberLoader memberLoader) {
        this.owner = memberLoader;
    }

    @Override
    public void onChanged(Object o) {
        List<ConditionUser> choices = (List<ConditionUser>) o;
        // Rows are filed only when the list is not null and the fragment already has members. The
        // selection and refresh below still run when filing is skipped.
        if (choices != null && owner.fragment.members.size() > 0) {
            for (ConditionUser choice : choices) {
                // A member id that appears twice keeps the later row.
                owner.fragment.conditionUsers.put(choice.memberId, choice);
            }
        }
        // With no status for this zoneId, every loaded member starts selected. Otherwise the
        // members of the zone status are selected.
        if (AppData.getInstance().zoneStatuses.get(owner.fragment.condition) == null) {
            owner.fragment.selectedIds.addAll(owner.fragment.conditionUsers.keySet());
        } else {
            for (ConditionUser conditionUser : AppData.getInstance().zoneStatuses.get(owner.fragment.condition)) {
                owner.fragment.selectedIds.add(conditionUser.memberId);
            }
        }
        // The view is refreshed on every call, so each new list leads to a redraw.
        owner.fragment.refreshView();
    }
}
