/*
 * Bottom sheet that offers scene choices for the member or device currently selected in the
 * hosting activity. onCreate reads that selection from activity-scoped view models and dismisses
 * when there is none. onCreateDialog then inflates the layout and binds its views with
 * ButterKnife. It shows the one-button or the two-button color temperature option depending on
 * useTwoButtons. Click handling for every option lives in the matching _ViewBinding class.
 */
package no.elletor.led.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.automation.viewmodel.SectorDetailViewModel;
import app.automation.viewmodel.SceneEditorViewModel;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sgas.leddimapp.R;
import androidx.lifecycle.ViewModelProviders;

public class TransferBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public SectorDetailViewModel sectorViewModel;
    public SceneEditorViewModel sceneEditorViewModel;

    /**
     * The serverId of the selected item; a sector selection takes precedence over the scene
     * editor's device.
     */
    public long actionId;
    /**
     * Must be set before the dialog is created, because onCreateDialog reads it only once.
     */
    public boolean useTwoButtons = false;

    @BindView(R.id.color_temperature_1_button) public TextView colorTemperature_1Button;
    @BindView(R.id.color_temperature_2_buttons) public TextView colorTemperature_2Buttons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to getActivity() gives this fragment the same view model instances as the
        // hosting activity.
        sectorViewModel = ViewModelProviders.of(getActivity()).get(SectorDetailViewModel.class);
        sceneEditorViewModel = ViewModelProviders.of(getActivity()).get(SceneEditorViewModel.class);

        if (sectorViewModel.selectedMember != null)
            actionId = sectorViewModel.selectedMember.serverId;
        else if (sceneEditorViewModel.selectedDevice != null)
                actionId = sceneEditorViewModel.selectedDevice.serverId;
        else
            dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_transfer, null);
        dialog.setContentView(contentView);
        // The bound TextView fields stay null until this call, so the visibility lines must come
        // after it.
        ButterKnife.bind(this, contentView);

        // Exactly one of the two color temperature views is visible: with useTwoButtons false,
        // only colorTemperature_1Button shows.
        colorTemperature_2Buttons.setVisibility(useTwoButtons ? View.VISIBLE : View.GONE);
        colorTemperature_1Button.setVisibility(useTwoButtons ? View.GONE : View.VISIBLE);

        return dialog;
    }
}
