/*
 * Continues loading the manage-device screen once a gateway network request reports back, whatever
 * the result or exception. It watches the selected household, and on its first value stores it on
 * the activity, starts observing all device types in that household's sector, and requests the
 * user's gateways for it.
 */
package app.device.listeners;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Household;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.device.ManageDeviceActivity;

public class ManageDeviceLoadCallback implements NetworkManager.ResultCallback
{
    public final ManageDeviceActivity activity;

    public ManageDeviceLoadCallback(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, Exception exception)
    {
        final String tag = "onComplete: " + result;
        // Detaches itself from the gateway network manager before doing any other work.
        AppState.gatewayNetworkManager.resultCallback = null;

        final LiveData<Household> liveData = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
        liveData.observe(activity, new DeviceListLoader(this) {
            @Override
            public void onChanged(final Household member) {
                // Observing stops after the first household value, so later household updates
                // don't add more device observers.
                liveData.removeObservers(activity);

                activity.household = member;

                final LiveData<List<Device>> liveData = DataModelManager.INSTANCE.getDeviceDao().observeAllTypesBySectorId(member.serverId);
                liveData.observe(activity, new DeviceListObserver(this, liveData));

                AppState.gatewayNetworkManager.fetchUserGateways(member.uuid);
            }
        });
    }
}
