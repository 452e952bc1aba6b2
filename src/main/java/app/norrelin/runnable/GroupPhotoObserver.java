/*
 * Loads a group's photo into a row icon with Glide each time the observed group photo changes. A
 * remote photo URL takes priority, then a stored URI string; if neither is set, the placeholder
 * drawable itself is loaded. A null value leaves the icon unchanged.
 */
package app.norrelin.runnable;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import androidx.lifecycle.Observer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class GroupPhotoObserver implements Observer {

    public final NorreLinDetailsActivity.GroupItem owner;
    public final NorreLinDetailsActivity.GroupViewHolder holder;

    public GroupPhotoObserver(
            NorreLinDetailsActivity.GroupItem groupItem,
            NorreLinDetailsActivity.GroupViewHolder groupViewHolder) {
        this.owner = groupItem;
        this.holder = groupViewHolder;
    }

    @Override
    public void onChanged(Object groupPhoto) {
        GroupPhoto item = (GroupPhoto)groupPhoto;
        if (item == null) {
            return;
        }

        if (item.photoUrl != null) {
            RequestBuilder request = Glide.with(owner.activity).asDrawable();
            // Use the photo URL as the request's model
            request.load(item.photoUrl);
            // On the URL path the placeholder is shown while the image is being fetched.
            request.apply(new RequestOptions().placeholder(R.drawable.group_photo_placeholder)).into(holder.icon);
            return;
        }

        if (item.photoUri != null) {
            // The stored string is parsed into a Uri before loading, and no placeholder is set on
            // this path.
            Uri uri = Uri.parse(item.photoUri);
            RequestBuilder<Drawable> request = Glide.with(owner.activity).asDrawable();
            request.load(uri);
            request.into(holder.icon);
            return;
        }

        // skipMemoryCache(false) keeps Glide's default behaviour of using the memory cache for the
        // placeholder drawable.
        Glide.with(owner.activity)
                .load(R.drawable.group_photo_placeholder)
                .apply(new RequestOptions().skipMemoryCache(false))
                .into(holder.icon);
    }
}
