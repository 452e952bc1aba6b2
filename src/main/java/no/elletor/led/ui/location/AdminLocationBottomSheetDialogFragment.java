/*
 * Shows a bottom sheet of admin actions for the selected location and opens the location access
 * screen from its share action. When the fragment is created it gets the view model shared with
 * its host activity and notes whether only one location is left. The dialog inflates its layout
 * and hands it to ButterKnife, which attaches the click handlers from the companion binding class.
 */
package no.elletor.led.ui.location;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sgas.leddimapp.R;

import app.automation.viewmodel.SelectionViewModel;
import app.db.entity.Household;
import led.app.ui.home.dialog.LoadingDialog;
import androidx.lifecycle.ViewModelProviders;

public class AdminLocationBottomSheetDialogFragment extends BottomSheetDialogFragment  {

    @BindView(R.id.remove)          public TextView remove;

    public LoadingDialog locationAction;
    public SelectionViewModel viewModel;
    // True when only one location is left, which then cannot be removed
    public boolean isLastLocation = false;

    public void showBottomSheet(FragmentManager manager){
            show(manager, "LocationBottomSheet");
        }

    public AdminLocationBottomSheetDialogFragment() {}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to the host activity gives this sheet the same selected sector and sector list
        // as the screen that opened it.
        viewModel = ViewModelProviders.of(getActivity()).get(SelectionViewModel.class);
        // Read only once, so a list of one sector (or none) gives true, and a later change to the
        // list does not update the flag while the sheet exists.
        isLastLocation = viewModel.sectors.getValue().size() <= 1;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.admin_bottom_sheet_location, null);
        dialog.setContentView(view);
        // Binding must follow inflation because it looks up the button ids inside this layout.
        ButterKnife.bind(this, view);
        return dialog;
    }

    @OnClick public void shareDialog() {
        Household s = viewModel.selectedSector;
        long id = s.serverId;
        String uuid = s.uuid;
        Intent shareIntent = new Intent(getContext(), LocationAccessControlActivity.class);
        shareIntent.putExtra("sector id", id);
        shareIntent.putExtra("sector uuid", uuid);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already on the task stack and drops the
        // activities above it, instead of stacking a second copy.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(shareIntent);
        dismiss();
    }
}
