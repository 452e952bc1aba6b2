/*
 * Looks up a device by the activity's lastUpdateTime and the given version string, then reports to
 * an optional DeviceCallback. On a match it clears resumeUpgrade on the OtaDevice holder, copies
 * the device's firmware version into it and passes the holder; without a match it passes null.
 */
package app.ota.tasks;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;

import no.elletor.led.ui.ota.OTAActivity;

public class OtaLoadFirmwareRunnable implements Runnable {
    public final OTAActivity activity;
    public final String version;
    public final OTAActivity.OtaDevice callbackHolder;
    public final OTAActivity.DeviceCallback listener;

    public OtaLoadFirmwareRunnable(OTAActivity activity, String version,
                                   OTAActivity.OtaDevice callbackHolder, OTAActivity.DeviceCallback listener) {
        this.activity = activity;
        this.version = version;
        this.callbackHolder = callbackHolder;
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceDaoImpl deviceDao = (DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao();
        // lastUpdateTime, filled from the sector's serverId in OtaFirmwareCheckRunnable, is passed
        // as the sector id argument, and version as the broadcast name.
        Device device = deviceDao.findBySectorIdAndBroadcastName(activity.lastUpdateTime, version);

        if (device != null) {
            callbackHolder.resumeUpgrade = false;
            callbackHolder.firmwareVersion = device.getFirmwareVersion();
            // With a null listener the lookup still runs and the holder is still updated, but no
            // result is delivered.
            if (listener != null) {
                listener.onResult(callbackHolder);
            }
        } else {
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }
}
