/*
 * Shows a group's photo in its scene row icon with Glide. It picks the first source that is
 * present: the remote photo URL, then the local photo URI, then a bundled placeholder image. The
 * observer holds the group item, whose fragment's activity gives the Glide context, and the row's
 * view holder, whose icon is the target.
 */
package app.scene.detail.listeners;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;
import no.elletor.led.ui.scene.SceneDetailsFragment;

public class GroupPhotoObserver implements Observer<GroupPhoto> {

        private final SceneDetailsFragment.SceneGroupItem inner;
        private final SceneDetailsFragment.GroupViewHolder viewHolder;

        public GroupPhotoObserver(SceneDetailsFragment.SceneGroupItem groupItem, SceneDetailsFragment.GroupViewHolder viewHolder) {
            this.inner = groupItem;
            this.viewHolder = viewHolder;
        }

    @Override
    public void onChanged(GroupPhoto groupPhoto) {
        // A null photo record loads nothing, so the icon keeps whatever it showed before.
        if (groupPhoto != null) {
            // the remote photo url takes precedence over the local photo uri
            String remotePhotoUri = groupPhoto.photoUrl;
            String photoUri = groupPhoto.photoUri;
            if (remotePhotoUri != null) {
                Glide.with(inner.fragment.getActivity())
                        .asDrawable()
                        .load(remotePhotoUri)
                        .into(viewHolder.icon);
            } else if (photoUri != null) {
                // The local value is stored as a string and parsed into a Uri before loading; the
                // remote URL is passed to Glide as a plain string.
                Uri uri = Uri.parse(photoUri);
                Glide.with(inner.fragment.getActivity())
                        .asDrawable()
                        .load(uri)
                        .into(viewHolder.icon);
            } else {
                // Reached only when the record exists but has neither a remote URL nor a local
                // URI.
                Glide.with(inner.fragment.getActivity())
                        .load(R.drawable.group_photo_placeholder)
                        .into(viewHolder.icon);
            }
        }
    }

}
