/*
 * Confirms leaving the selected location from the admin bottom sheet. onClick opens a loading
 * dialog, keeps it in the fragment's locationAction field and sends leaveSector with the signed-in
 * email from AppPreferences. LeaveSectorCallback reaches back through that field to close the
 * dialog once the answer arrives.
 */
package app.location.listeners;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import app.control.AppPreferences;
import app.core.AppState;
import led.app.ui.home.dialog.LoadingDialog;
import app.mesh.util.MeshStringUtils;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.AdminLocationBottomSheetDialogFragment;

public class LeaveSectorClickListener implements DialogInterface.OnClickListener {
    public final AdminLocationBottomSheetDialogFragment fragment;
    public final View view;

    public LeaveSectorClickListener(AdminLocationBottomSheetDialogFragment adminLocationBottomSheetDialogFragment, View view) {
        fragment = adminLocationBottomSheetDialogFragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is stored on the fragment rather than passed along, because the callback
        // holds only this listener and finds the dialog through listener.fragment.
        fragment.locationAction = new LoadingDialog(view.getContext());
        fragment.locationAction.showLoading();
        AppState.gatewayNetworkManager.leaveSector(fragment.viewModel.selectedSector.uuid, AppPreferences.instance.getEmail(), new LeaveSectorCallback(this));
    }

    // Handles the result of the leave request
    public static class LeaveSectorCallback implements NetworkManager.ResultCallback<BaseResponse> {
        public final LeaveSectorClickListener listener;

        public LeaveSectorCallback(LeaveSectorClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(BaseResponse response, Exception e) {
            if (e == null) {
                // The cache delete is only queued; the loading dialog closes without waiting for
                // it.
                AppState.runInBackground(new ClearCachedSectorRunnable(this));
            } else {
                Log.e("LocationBottomSheet", MeshStringUtils.newBuilderWith("leaveSector error: ").append(e.getLocalizedMessage()).toString());
            }
            // hideLoading runs after both branches, so the dialog closes on success and on error
            // alike; an error is only logged, with no message shown to the user.
            listener.fragment.locationAction.hideLoading();
        }
    }
}
