/*
 * Final pairing step that marks the fragment's device for sync and requests an upload, then on the
 * UI thread hides the editor, opens the next screen by device type and finishes the hosting
 * activity. Types accepted by isThermostatAlt go to advanced settings, SmartSwitch and
 * SmartSwitchV2 get a second upload request and no new screen, and all other types go to group
 * assignment.
 */
package app.device.pairing.tasks;

import android.content.Intent;

import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;
import no.elletor.led.ui.group.AddDeviceToGroupActivity;

public class FinishPairingTask implements Runnable {

    public final PairingStep3Fragment fragment;

    public FinishPairingTask(PairingStep3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.device.setSyncAction(SyncableEntity.SyncAction.Sync);
        AppState.gatewayNetworkManager.requestUpload();
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.deviceEditor != null) {
                    fragment.deviceEditor.hide();
                }
                if (Device.isThermostatAlt(fragment.device.deviceType)) {
                    Intent intent = new Intent(fragment.getContext(), ThermostatAdvancedSettingActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and drops
                    // the activities above it instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The target screen gets the device's serverId and is_new_device set to true.
                    intent.putExtra("device_id", fragment.device.serverId);
                    intent.putExtra("is_new_device", true);
                    fragment.startActivity(intent);
                } else if(fragment.device.deviceType == Device.DeviceType.SmartSwitch
                        || fragment.device.deviceType == Device.DeviceType.SmartSwitchV2){
                    AppState.gatewayNetworkManager.requestUpload();
                }else {
                    Intent intent = new Intent(fragment.getContext(), AddDeviceToGroupActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("device_id", fragment.device.serverId);
                    intent.putExtra("is_new_device", true);
                    fragment.startActivity(intent);
                }
                // Runs after every branch, so the pairing activity closes in all three cases.
                fragment.getActivity().finish();
            }
        });
    }
}
