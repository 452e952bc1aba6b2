/*
 * Fills a share-list row holder's group name text and checkbox from the row view. Both ids are
 * required, so a row layout that lacks either one fails when the holder is bound.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ShareLocationActivity$ShareLocationViewHolder_ViewBinding implements Unbinder {
    public ShareLocationActivity$ShareLocationViewHolder_ViewBinding(ShareLocationActivity.ShareLocationViewHolder target, View source) {
        target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
