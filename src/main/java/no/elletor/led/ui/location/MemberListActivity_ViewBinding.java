/*
 * Fills MemberListActivity's progress bar and member list fields from the given view. Each id is
 * required and type-checked, so a missing or mismatched view stops binding with an exception.
 * unbind leaves both fields set.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class MemberListActivity_ViewBinding implements Unbinder {
    public MemberListActivity_ViewBinding(MemberListActivity target, View source) {
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
