/*
 * Receives the loaded ActionUser rows and files them by member id in the fragment's actionUsers
 * map. It then picks which members start selected from AppData's mode statuses and refreshes the
 * view.
 */
package app.ui.actions.listeners;

import java.util.List;

import app.control.AppData;
import app.db.entity.ActionUser;

import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import androidx.lifecycle.Observer;

public class MemberDeviceObserver implements Observer {
    public final ActionMemberFragment.MemberLoader owner;

    public MemberDeviceObserver(ActionMemberFragment.MemberLoader memberLoader) {
        this.owner = memberLoader;
    }

    @Override
    public void onChanged(Object o) {
        List<ActionUser> choices = (List<ActionUser>) o;
        // Rows are filed only when the list is not null and the fragment already has members. The
        // selection and refresh below still run when filing is skipped.
        if (choices != null && owner.fragment.members.size() > 0) {
            for (ActionUser choice : choices) {
                // A member id that appears twice keeps the later row.
                owner.fragment.actionUsers.put(choice.memberId, choice);
            }
        }
        // With no status for this modeId, every loaded member starts selected. Otherwise the
        // members of the mode status are selected.
        if (AppData.getInstance().modeStatuses.get(owner.fragment.action) == null) {
            owner.fragment.selectedIds.addAll(owner.fragment.actionUsers.keySet());
        } else {
            for (ActionUser actionUser : AppData.getInstance().modeStatuses.get(owner.fragment.action)) {
                owner.fragment.selectedIds.add(actionUser.memberId);
            }
        }
        // The view is refreshed on every call, so each new list leads to a redraw.
        owner.fragment.refreshView();
    }

}
