/*
 * LiveData observer for a group photo on the detail screen. It stores the photo on the owner's
 * fragment before calling the static header binder, so the binder reads the new value. A null
 * photo is stored the same way.
 */
package app.group.listeners;

import androidx.lifecycle.Observer;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.group.GroupDetailFragment;

public class GroupDetailObserver implements Observer {
    public final GroupDetailFragment.Owner owner;

    public GroupDetailObserver(GroupDetailFragment.Owner owner) {
        this.owner = owner;
    }

    public void onChanged(Object data) {
        GroupPhoto photo = (GroupPhoto) data;
        GroupDetailFragment fragment = owner.fragment;
        fragment.photo = photo;
        GroupDetailFragment.bindGroupHeader(fragment);
    }
}
