/*
 * Keeps the fragment's selected member ids in step with the checkbox of the member row at a fixed
 * position.
 */
package app.ui.actions.listeners;

import android.widget.CompoundButton;

import no.elletor.led.ui.actions.setting.ActionMemberFragment;

public class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActionMemberFragment.MemberAdapter adapter;
    public final int position;

    public MemberCheckListener(ActionMemberFragment.MemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The position is fixed when the listener is made, so the row must still map to the same
        // entry in members when the box is toggled.
        long memberId = adapter.fragment.members.get(position).serverId;
        if (!isChecked && adapter.fragment.selectedIds.contains(memberId)) {
            // remove gets a boxed Long, so the id is removed as a value and not used as an index.
            adapter.fragment.selectedIds.remove(Long.valueOf(memberId));
        }
        if (isChecked && !adapter.fragment.selectedIds.contains(memberId)) {
            adapter.fragment.selectedIds.add(memberId);
        }

    }
}
