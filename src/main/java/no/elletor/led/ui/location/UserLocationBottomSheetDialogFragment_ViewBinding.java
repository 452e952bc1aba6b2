/*
 * Wires the location sheet's remove, view and cancel actions, and each one dismisses the sheet
 * after its work. Remove shows an error when isOnlyLocation is set, and otherwise a leave
 * confirmation whose positive button goes to UserLocationLeaveClickListener. View opens
 * MemberListActivity for the selected sector's uuid. Each alert is built on the clicked view's
 * context and shown before the sheet is dismissed.
 */
package no.elletor.led.ui.location;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.location.listeners.UserLocationLeaveClickListener;
import app.location.listeners.UserLocationNoOpListener;

public class UserLocationBottomSheetDialogFragment_ViewBinding implements Unbinder {
    public UserLocationBottomSheetDialogFragment_ViewBinding(UserLocationBottomSheetDialogFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.remove, "field 'remove' and method 'remove'");
        target.remove = Utils.castView(view, R.id.remove, "field 'remove'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // isOnlyLocation was fixed in onCreate. When it is true, the user only gets an OK
                // button that leads to the no-op listener.
                if (target.isOnlyLocation) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(clicked.getContext());
                    builder.setTitle(target.getString(R.string.error));
                    builder.setMessage(R.string.cannot_remove_last_location_message);
                    builder.setPositiveButton(target.getString(R.string.ok),
                                              new UserLocationNoOpListener(target));
                    builder.show();
                    target.dismiss();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(clicked.getContext());
                    builder.setTitle(target.getString(R.string.alert));
                    builder.setMessage(target.getString(R.string.leave_location_message));
                    builder.setPositiveButton(target.getString(R.string.leave),
                                              new UserLocationLeaveClickListener(target, clicked));
                    builder.setNegativeButton(target.getString(R.string.cancel), null);
                    builder.show();
                    target.dismiss();
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.view, "method 'view'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                Intent intent = new Intent(clicked.getContext(), MemberListActivity.class);
                intent.putExtra("uuid", target.viewModel.selectedSector.uuid);
                // CLEAR_TOP with SINGLE_TOP brings an existing MemberListActivity in the task to
                // the top, clearing the screens above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                target.startActivity(intent);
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
