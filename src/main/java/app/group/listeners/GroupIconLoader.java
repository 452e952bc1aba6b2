/*
 * LiveData observer that loads one group-list row's icon with Glide once its photo arrives. It
 * remembers the adapter, the row's holder and the position the row was bound for. Because holders
 * are recycled, it loads only if the icon's tag still equals that position.
 */
package app.group.listeners;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.group.GroupListActivity;

public class GroupIconLoader implements Observer {
    public final GroupListActivity.GroupListAdapter adapter;
    public final GroupListActivity.ViewHolder holder;
    public final int position;

    public GroupIconLoader(GroupListActivity.GroupListAdapter adapter,
                           GroupListActivity.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onChanged(Object data) {
        final GroupPhoto photo = (GroupPhoto) data;

        // the holder may have been rebound to another position meanwhile
        if (!Integer.valueOf(position).equals(holder.icon.getTag())) {
            return;
        }

        if (photo != null) {
            // A remote URL takes priority. The local URI is used only when there is no URL.
            if (photo.photoUrl != null) {
                Glide.with(adapter.activity)
                        .asDrawable()
                        .load(photo.photoUrl)
                        .into(holder.icon);
            } else if (photo.photoUri == null) {
                Glide.with(adapter.activity)
                        .load(R.drawable.group_photo_placeholder)
                        .into(holder.icon);
            } else {
                // The stored URI string is parsed into a Uri for Glide.
                Uri uri = Uri.parse(photo.photoUri);
                Glide.with(adapter.activity)
                        .asDrawable()
                        .load(uri)
                        .into(holder.icon);
            }
        } else {
            // show placeholder
            Glide.with(adapter.activity)
                    .load(R.drawable.group_photo_placeholder)
                    .into(holder.icon);
        }
    }
}
