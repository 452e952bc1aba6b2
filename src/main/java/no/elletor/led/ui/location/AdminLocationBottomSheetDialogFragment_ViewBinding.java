package no.elletor.led.ui.location;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.k.j_2;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

import app.location.listeners.AdminLocationDialogListener;
import app.location.listeners.LeaveSectorClickListener;

public class AdminLocationBottomSheetDialogFragment_ViewBinding implements Unbinder {

    /**
     * Every id looked up here must exist in the inflated layout, and each handler reads the
     * target's state only when clicked.
     */
    public AdminLocationBottomSheetDialogFragment_ViewBinding(AdminLocationBottomSheetDialogFragment target, View source) {
        View view;
        view = d_2.d(source, R.id.remove, "field 'remove' and method 'remove'");
        target.remove = d_2.b(view, R.id.remove, "field 'remove'", TextView.class);

        view.setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
            // Removing the last location is refused with an error dialog instead of the leave
            // confirmation.
            if (target.isLastLocation){
                j_2.a b = new j_2.a(view.getContext());
                b.setTitle(target.getString(R.string.error));
                b.setMessage(R.string.cannot_remove_last_location_message);
                b.setPositiveButton(target.getString(R.string.ok), new AdminLocationDialogListener(target));
                b.show();
                target.dismiss();
            } else {
                j_2.a alert = new j_2.a(view.getContext());
                alert.setTitle(target.getString(R.string.alert));
                alert.setMessage(target.getString(R.string.leave_location_message));
                // Leaving happens only through the positive button; the negative one has no
                // listener, so it only closes the dialog.
                alert.setPositiveButton(target.getString(R.string.leave), new LeaveSectorClickListener(target, view));
                alert.setNegativeButton(target.getString(R.string.cancel), null);
                alert.show();
                target.dismiss();
                }
            }
        });
        view = d_2.d(source, R.id.edit, "method 'edit'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                Intent intent = new Intent(view.getContext(), LocationDetailsActivity.class);
                // These screens take the uuid under "uuid", while sharing uses "sector uuid" and
                // "sector id".
                intent.putExtra("uuid", target.viewModel.selectedSector.uuid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.startActivity(intent);
                target.dismiss();
            }
        });
        // Same flags as edit: an existing screen is brought forward instead of a new copy being
        // stacked.
        view = d_2.d(source, R.id.view, "method 'view'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                Intent intent = new Intent(view.getContext(), MemberListActivity.class);
                intent.putExtra("uuid", target.viewModel.selectedSector.uuid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.startActivity(intent);
                target.dismiss();
            }
        });
        // Sharing goes through the fragment's method, so that intent is built only there.
        view = d_2.d(source, R.id.share, "method 'shareDialog'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.shareDialog();
            }
        });
        view = d_2.d(source, R.id.cancel, "method 'cancel'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
        // No references are held, so there is nothing to release
    }
}
