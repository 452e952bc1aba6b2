/*
 * Observer that loads a group's photo into the row icon with Glide, picking the source by what the
 * GroupPhoto holds. A remote photoUrl is used first, then a local photoUri; with neither, the
 * placeholder drawable is shown. A null GroupPhoto leaves the icon unchanged.
 */
package app.timer.callbacks;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.sgas.leddimapp.R;

import androidx.lifecycle.Observer;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.timer.TimerDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GroupPhotoObserver implements Observer {
  public final TimerDetailsActivity.GroupItem owner;
  public final TimerDetailsActivity.GroupViewHolder holder;

  public GroupPhotoObserver(TimerDetailsActivity.GroupItem owner, TimerDetailsActivity.GroupViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public void onChanged(Object t) {
    GroupPhoto photo = (GroupPhoto) t;
    if (photo != null) {
      if (photo.photoUrl != null) {
        RequestBuilder<Drawable> request = Glide.with(owner.activity).asDrawable();
        request.load(photo.photoUrl);
        request.into(holder.icon);
      } else if (photo.photoUri == null) {
        Glide.with(owner.activity).load(R.drawable.group_photo_placeholder).into(holder.icon);
      } else {
        // photoUri is stored as a string, so it is parsed into a Uri before being handed to Glide.
        Uri uri = Uri.parse(photo.photoUri);
        RequestBuilder<Drawable> builder = Glide.with(owner.activity).asDrawable();
        builder.load(uri);
        builder.into(holder.icon);
      }
    }
  }
}
