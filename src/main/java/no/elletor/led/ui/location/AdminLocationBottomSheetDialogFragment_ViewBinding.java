/*
 * Wires the sheet's buttons to their actions by finding each required view in the inflated layout
 * and attaching a debounced click listener. Remove shows either an error for the last location or
 * a leave confirmation. Edit and view open the details or member screens for the selected sector's
 * uuid, share calls the fragment's own method, and cancel closes the sheet. All five actions end
 * by dismissing the sheet.
 */
package no.elletor.led.ui.location;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.location.listeners.AdminLocationDialogListener;
import app.location.listeners.LeaveSectorClickListener;

public class AdminLocationBottomSheetDialogFragment_ViewBinding implements Unbinder {

    /**
     * findRequiredView throws when an id is missing, so every id looked up here must exist in the
     * inflated layout. The local view variable is reused for each lookup.
     */
    public AdminLocationBottomSheetDialogFragment_ViewBinding(AdminLocationBottomSheetDialogFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.remove, "field 'remove' and method 'remove'");
        target.remove = Utils.castView(view, R.id.remove, "field 'remove'", TextView.class);

        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a double tap does not open two alerts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
            // With a single sector the user gets an error with only an OK button, instead of the
            // prompt to leave.
            if (target.isLastLocation){
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle(target.getString(R.string.error));
                b.setMessage(R.string.cannot_remove_last_location_message);
                b.setPositiveButton(target.getString(R.string.ok), new AdminLocationDialogListener(target));
                b.show();
                // Both branches close the sheet once the alert is shown, so the alert's buttons
                // act through listeners that were given the fragment.
                target.dismiss();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                alert.setTitle(target.getString(R.string.alert));
                alert.setMessage(target.getString(R.string.leave_location_message));
                // Only the leave button carries an action, and it gets both the fragment and the
                // clicked view; the null cancel listener just closes the alert.
                alert.setPositiveButton(target.getString(R.string.leave), new LeaveSectorClickListener(target, view));
                alert.setNegativeButton(target.getString(R.string.cancel), null);
                alert.show();
                target.dismiss();
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Intent intent = new Intent(view.getContext(), LocationDetailsActivity.class);
                // The selected sector is read when the click happens. The extra key is "uuid",
                // while shareDialog uses "sector uuid".
                intent.putExtra("uuid", target.viewModel.selectedSector.uuid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.startActivity(intent);
                target.dismiss();
            }
        });
        view = Utils.findRequiredView(source, R.id.view, "method 'view'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Intent intent = new Intent(view.getContext(), MemberListActivity.class);
                intent.putExtra("uuid", target.viewModel.selectedSector.uuid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.startActivity(intent);
                target.dismiss();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'shareDialog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // No dismiss is needed here because shareDialog dismisses the sheet itself.
                target.shareDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
        // No references are held, so there is nothing to release
    }
}
