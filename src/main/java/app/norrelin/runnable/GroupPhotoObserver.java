package app.norrelin.runnable;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.sgas.leddimapp.R;

import app.db.entity.GroupPhoto;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import androidx.lifecycle.Observer;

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
    public void a(Object groupPhoto) {
        GroupPhoto item = (GroupPhoto)groupPhoto;
        // A null emission leaves the current icon as it is.
        if (item == null) {
            return;
        }

        // A remote URL takes precedence over a local URI. When neither is set, the placeholder
        // drawable is loaded.
        if (item.photoUrl != null) {
            e.e.a.g_2 request = e.e.a.b_2.f(owner.activity).i();
            // Use the photo URL as the request's model
            request.F2 = item.photoUrl;
            request.I2 = true;
            request.a(new e.e.a.p.e_2().h(R.drawable.group_photo_placeholder)).t(holder.icon);
            return;
        }

        // A local URI is parsed and loaded only when no URL is set.
        if (item.photoUri != null) {
            Uri uri = Uri.parse(item.photoUri);
            e.e.a.g_2<Drawable> request = e.e.a.b_2.f(owner.activity).i();
            request.u(uri);
            request.t(holder.icon);
            return;
        }

        e.e.a.b_2.f(owner.activity)
                .k(R.drawable.group_photo_placeholder)
                .a(new e.e.a.p.e_2().m(false))
                .t(holder.icon);
    }
}
