/*
 * Shows a group's photo in one list row's icon with Glide whenever the stored GroupPhoto changes.
 * The order of preference is a remote URL first, then a local URI, then a placeholder drawable.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;
import no.elletor.led.ui.GroupListFragment;
import androidx.lifecycle.Observer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GroupPhotoObserver implements Observer<GroupPhoto> {

  private final GroupListFragment.GroupAdapter adapter;
  private final GroupListFragment.ViewHolder viewHolder;

  public GroupPhotoObserver(GroupListFragment.GroupAdapter adapter, GroupListFragment.ViewHolder viewHolder) {
    this.adapter = adapter;
    this.viewHolder = viewHolder;
  }

  @Override public void onChanged(GroupPhoto refresh) {
    // do we have a photo stored?
    if (refresh != null) {
      if (refresh.photoUrl != null) {
        // load the remote photo
        RequestBuilder<Drawable> request = Glide.with(viewHolder.groupIcon)
            .asDrawable();
        request.load(refresh.photoUrl);
        request.into(viewHolder.groupIcon);
      } else if (refresh.photoUri != null) {
        // load the local photo
        Glide.with(viewHolder.groupIcon)
            .asDrawable()
            .load(Uri.parse(refresh.photoUri))
            .into(viewHolder.groupIcon);
      } else {
        // load placeholder
        Glide.with(viewHolder.groupIcon)
            .load(R.drawable.group_photo_placeholder)
            .into(viewHolder.groupIcon);
      }
    }
  }
}
