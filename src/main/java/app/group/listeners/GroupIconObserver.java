/*
 * LiveData observer that loads a group's photo into the header icon of the control screen with
 * Glide. It uses the remote URL if there is one, then the local URI, and the placeholder if
 * neither is set.
 */
package app.group.listeners;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.group.GroupControlActivity;

public class GroupIconObserver implements Observer {
    public final GroupControlActivity.GroupViewHolder holder;
    public final GroupControlActivity.DeviceAdapter owner;

    public GroupIconObserver(GroupControlActivity.DeviceAdapter owner, GroupControlActivity.GroupViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public void onChanged(Object data) {
        GroupPhoto photo = (GroupPhoto) data;
        // Unlike GroupIconLoader, this observer has no position check, and a null photo leaves the
        // current image in place.
        if (photo != null) {
            if (photo.photoUrl != null) {
                Glide.with(owner.activity)
                        .asDrawable()
                        .load(photo.photoUrl)
                        .into(holder.groupIcon);
            } else if (photo.photoUri == null) {
                Glide.with(owner.activity)
                        .load(R.drawable.group_photo_placeholder)
                        .into(holder.groupIcon);
            } else {
                // The local URI is stored as a string and parsed before loading.
                Uri uri = Uri.parse(photo.photoUri);
                Glide.with(owner.activity)
                        .asDrawable()
                        .load(uri)
                        .into(holder.groupIcon);
            }
        }
    }
}
