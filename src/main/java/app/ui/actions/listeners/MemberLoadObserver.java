/*
 * Receives the loaded TriggerUser rows and files them by member id in the fragment's triggerUsers
 * map. It then picks which members start selected from AppData's schedules and refreshes the view.
 */
package app.ui.actions.listeners;

import java.util.List;

import app.control.AppData;
import app.db.entity.TriggerUser;

import no.elletor.led.ui.actions.setting.ActionMemberFragment;
import androidx.lifecycle.Observer;

public class MemberLoadObserver implements Observer {
    public final ActionMemberFragment.MemberLoader owner;

    public MemberLoadObserver(ActionMemberFragment.MemberLoader memberLoader) {
        this.owner = memberLoader;
    }

    @Override
    public void onChanged(Object o) {
        List<TriggerUser> choices = (List<TriggerUser>) o;
        // Rows are filed only when the list is not null and the fragment already has members. The
        // selection and refresh below still run when filing is skipped.
        if (choices != null && owner.fragment.members.size() > 0) {
            for (TriggerUser choice : choices) {
                owner.fragment.triggerUsers.put(choice.memberId, choice);
            }
        }
        // With no schedules and no pending schedules, every filed member is selected. Otherwise
        // only members in schedules are selected, so pending schedules alone select nobody.
        if (AppData.getInstance().schedules.size() == 0 && AppData.getInstance().pendingSchedules.size() == 0) {
            owner.fragment.selectedIds.addAll(owner.fragment.triggerUsers.keySet());
        } else {
            for (TriggerUser triggerUser : AppData.getInstance().schedules) {
                owner.fragment.selectedIds.add(triggerUser.memberId);
            }
        }
        owner.fragment.refreshView();
    }
}
