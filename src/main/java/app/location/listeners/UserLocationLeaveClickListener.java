/*
 * Confirms leaving the selected location from the user bottom sheet. onClick shows a new loading
 * dialog and sends leaveSector for the selected household's uuid with the signed-in email from
 * AppPreferences. The dialog is handed straight to UserLocationLeaveCallback, which closes it when
 * the answer arrives and, on success, queues ClearLeftSectorRunnable.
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
import no.elletor.led.ui.location.UserLocationBottomSheetDialogFragment;

public class UserLocationLeaveClickListener implements DialogInterface.OnClickListener {
    public final UserLocationBottomSheetDialogFragment fragment;
    public final View view;

    public UserLocationLeaveClickListener(UserLocationBottomSheetDialogFragment userLocationBottomSheetDialogFragment, View view) {
        fragment = userLocationBottomSheetDialogFragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Keeping the dialog in a local passed to the callback, not in a fragment field, ties each
        // request to the dialog it opened.
        final LoadingDialog loadingDialog = new LoadingDialog(view.getContext());
        loadingDialog.showLoading();
        AppState.gatewayNetworkManager.leaveSector(fragment.viewModel.selectedSector.uuid, AppPreferences.instance.getEmail(), new UserLocationLeaveCallback(this, loadingDialog));
    }

    // Handles the result of the leave request
    public static class UserLocationLeaveCallback implements NetworkManager.ResultCallback<BaseResponse> {
        public final UserLocationLeaveClickListener listener;
        public final LoadingDialog loadingDialog;

        public UserLocationLeaveCallback(UserLocationLeaveClickListener listener, LoadingDialog loadingDialog) {
            this.listener = listener;
            this.loadingDialog = loadingDialog;
        }

        @Override
        public void onResult(BaseResponse response, Exception e) {
            if (e == null) {
                // The household delete is only queued; the dialog closes without waiting for it.
                AppState.runInBackground(new ClearLeftSectorRunnable(this));
            } else {
                // A failure is only logged under the LocationBottomSheet tag; the user sees no
                // message beyond the dialog closing.
                Log.e("LocationBottomSheet", MeshStringUtils.newBuilderWith("leaveSector error: ").append(e.getLocalizedMessage()).toString());
            }
            loadingDialog.hideLoading();
        }
    }
}
