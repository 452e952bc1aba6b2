/*
 * Bottom sheet for the selected sector. It shares SelectionViewModel with its host activity,
 * inflates its own layout into the dialog and binds the remove view. At creation it records
 * whether the user has at most one sector, and the binding's remove handler uses this to refuse
 * leaving the last one.
 */
package no.elletor.led.ui.location;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sgas.leddimapp.R;

import app.automation.viewmodel.SelectionViewModel;
import androidx.lifecycle.ViewModelProviders;

public class UserLocationBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public SelectionViewModel viewModel;

    @BindView(R.id.remove)
    public TextView remove;

    public boolean isOnlyLocation = false;

    /**
     * Shows the sheet under the fixed tag LocationBottomSheet.
     */
    public void showSheet(FragmentManager manager) {
        super.show(manager, "LocationBottomSheet");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(SelectionViewModel.class);
        // One sector gives true and two give false. The value is read once, so later changes to
        // the sector list are not seen by this sheet instance.
        isOnlyLocation = viewModel.sectors.getValue().size() <= 1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.user_bottom_sheet_location, null);
        dialog.setContentView(contentView);

        ButterKnife.bind(this, contentView);

        return dialog;
    }
}
