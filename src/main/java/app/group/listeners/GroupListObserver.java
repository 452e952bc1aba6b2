/*
 * LiveData observer that replaces the group list's data and redraws the whole adapter, unless a
 * drag reorder is in progress.
 */
package app.group.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Group;

import no.elletor.led.ui.group.GroupListActivity;

public class GroupListObserver implements Observer {
    public final GroupListActivity.Owner owner;

    public GroupListObserver(GroupListActivity.Owner owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object data) {
        final List<Group> groups = (List<Group>) data;

        final GroupListActivity activity = owner.activity;

        // while a reorder is in progress, avoid disrupting the entries
        if (activity.dragFromPosition < 0) {
            activity.groups = groups;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
