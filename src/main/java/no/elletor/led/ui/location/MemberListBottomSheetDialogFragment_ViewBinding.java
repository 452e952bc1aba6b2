/*
 * Wires the member-action sheet's three buttons. Make admin and remove shared each call the
 * fragment's current listener, if one is set, and then dismiss. Cancel only dismisses. The
 * listener is read at click time, not at bind time, so a later attach or detach still takes
 * effect.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class MemberListBottomSheetDialogFragment_ViewBinding implements Unbinder {
    public MemberListBottomSheetDialogFragment_ViewBinding(MemberListBottomSheetDialogFragment target, View source) {
        View view;
        // One lookup serves both the field and the click handler, so the view is found once and
        // then cast to TextView.
        view = Utils.findRequiredView(source, R.id.make_admin, "field 'makeAdminButton' and method 'makeAdmin'");
        target.makeAdminButton = Utils.castView(view, R.id.make_admin, "field 'makeAdminButton'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive before the re-enable it posts to the
        // main thread has run. A fast double tap therefore runs the action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                MemberListBottomSheetDialogFragment.ActionListener listener = target.listener;
                if (listener != null) {
                    listener.onMakeAdmin();
                }
                target.dismiss();
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_shared, "method 'removeShared'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                MemberListBottomSheetDialogFragment.ActionListener listener = target.listener;
                if (listener != null) {
                    listener.onRemoveShared();
                }
                target.dismiss();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
