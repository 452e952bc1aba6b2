/*
 * Saves a group's edited membership and starts the device job that applies it. run first persists
 * each selected device's position, then compares the fragment's previous and selected member lists
 * into the SaveGroupTask, flags the affected GroupDevice records and gathers them in its
 * groupSlots. The last step is posted to the UI thread, where any earlier group job is cancelled
 * and a new one is created for the gathered slots. run expects the fragment's lists, group and
 * progress dialog to be set.
 */
package app.group.listeners;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.GroupDevice;

import no.elletor.led.ui.group.GroupDetailFragment;

public class GroupDetailRefreshTask implements Runnable {

    public final GroupDetailFragment.SaveGroupTask diff;
    public final GroupDetailFragment fragment;

    public GroupDetailRefreshTask(GroupDetailFragment.SaveGroupTask diff, GroupDetailFragment fragment) {
        this.diff = diff;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Store the new order of selected members
        for (int i = 0; i < this.fragment.selectedMembers.size(); i++) {
            // The list index becomes the stored order, so selected [X, Y] persists X at 0 and Y at
            // 1; each record is looked up by group and device serverId.
            GroupDevice groupDevice = GroupDevice.findOrCreate(this.fragment.group.serverId, this.fragment.selectedMembers.get(i).serverId);
            groupDevice.order = i;
            groupDevice.persist();
        }

        // Diff the previous members against the selected ones
        List<Device> existingMembers = this.fragment.existingMembers;
        List<Device> selectedMembers = this.fragment.selectedMembers;
        // addedList gets devices that were members before but are no longer selected; membership
        // is tested with List.contains, so Device equality decides the match.
        ArrayList<Device> addedList = new ArrayList<>();
        for (Device member : existingMembers) {
            if (!selectedMembers.contains(member)) {
                addedList.add(member);
            }
        }
        diff.addedList = addedList;
        // removedList gets newly selected devices absent from the previous list; e.g. existing [A,
        // B] and selected [B, C] give addedList [A] and removedList [C].
        ArrayList<Device> removedList = new ArrayList<>();
        for (Device member : selectedMembers) {
            if (!existingMembers.contains(member)) {
                removedList.add(member);
            }
        }
        diff.removedList = removedList;

        // Collect the group devices to update
        if (this.fragment.currentMember != null) {
            GroupDevice currentMember = this.fragment.membersById.get(this.fragment.currentMember.serverId);
            if (currentMember != null) {
                diff.groupSlots.add(currentMember);
                this.fragment.addedMembers.add(this.fragment.currentMember);
            }
        } else {
            for (Device member : diff.addedList) {
                GroupDevice timerGroup = GroupDevice.findOrCreate(this.fragment.group.serverId, member.serverId);
                // Devices in addedList, which left the selection, are flagged markDeleted; both
                // loops also set settingFailed before persisting.
                timerGroup.markDeleted = true;
                timerGroup.settingFailed = true;
                timerGroup.persist();

                diff.groupSlots.add(timerGroup);
            }

            for (Device member : diff.removedList) {
                GroupDevice timerGroup = GroupDevice.findOrCreate(this.fragment.group.serverId, member.serverId);
                timerGroup.markDeleted = false;
                timerGroup.settingFailed = true;
                timerGroup.persist();

                diff.groupSlots.add(timerGroup);
            }

            this.fragment.addedMembers.addAll(diff.addedList);
            this.fragment.addedMembers.addAll(diff.removedList);

            if (this.fragment.failedMembers != null) {
                for (Device member : this.fragment.failedMembers) {
                    GroupDevice groupMember = this.fragment.membersById.get(member.serverId);
                    // Previously failed members are queued again unless the loops above already
                    // queued them or membersById holds no record for them.
                    if (diff.addedList.contains(member) || diff.removedList.contains(member) || groupMember == null) {
                        continue;
                    }
                    diff.groupSlots.add(groupMember);
                    this.fragment.addedMembers.add(member);
                }
            }
        }

        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.groupJob != null) {
                    fragment.groupJob.cancel();
                }
                // Start Job
                if (diff.groupSlots.size() > 0) {
                    fragment.groupJob = UserDeviceManager.getInstance().createTimerGroupTask(diff.groupSlots);
                    fragment.sceneCount = fragment.addedMembers.size();
                    fragment.progressDialog.updateMessage(String.format("%s %d/%d",
                            fragment.getString(R.string.group),
                            1,
                            fragment.sceneCount));
                }
                // startSceneJobs is called directly here only when addedMembers is empty.
                if (fragment.addedMembers.size() == 0) {
                    fragment.startSceneJobs();
                }
            }
        });
    }

}
