package no.elletor.led.ui.device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Household;
import app.main.ui.screens.device.DeviceListObserver;

public class DeviceObserver implements Observer {

    public final ManageDeviceActivity activity;
    public final LiveData data;

    public DeviceObserver(ManageDeviceActivity activity, final LiveData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onChanged(Object t) {
        Household household = (Household) t;

        data.removeObservers(activity);

        activity.household = household;

        DeviceDao4 dao = DataModelManager.INSTANCE.deviceDao();
        long householdId = household.serverId;
        ((DeviceDaoImpl) dao).getDevicesBySectorId(householdId).observe(activity, new DeviceListObserver(this));
        AppState.gatewayNetworkManager.fetchUserGateways(household.uuid);
    }

}
