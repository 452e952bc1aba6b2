/*
 * Gathers the data the OTA screen needs before scanning. It looks up the current sector by the
 * uuid stored in AppPreferences and copies its serverId into the activity's lastUpdateTime. It
 * then finds device info for the activity's device type and model and stores its firmware version.
 * Database lookups run on the calling thread, while UI changes are posted through
 * AppState.runOnUiThread.
 */
package app.ota.tasks;

import android.util.Log;

import com.sgas.leddimapp.R;

import app.core.AppState;
import app.db.dao.DeviceInfoDao_Impl;
import app.db.dao.SectorDao2;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;
import app.db.entity.DeviceInfo;
import app.control.AppPreferences;

import no.elletor.led.ui.ota.OTAActivity;

public class OtaFirmwareCheckRunnable implements Runnable {
    public final OTAActivity activity;

    public OtaFirmwareCheckRunnable(OTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SectorDao2 sectorDao = Household.householdDao();
        String currentSectorUuid = AppPreferences.instance.getCurrentSectorUuid();
        TimestampedEntity sector = sectorDao.findByUuid(currentSectorUuid);
        // A missing sector leaves lastUpdateTime unchanged, and the firmware lookup still runs.
        if (sector != null) {
            activity.lastUpdateTime = sector.serverId;
        }

        DeviceInfoDao_Impl deviceInfoDao = (DeviceInfoDao_Impl) DeviceInfo.deviceInfoDao();
        DeviceInfo deviceInfo = deviceInfoDao.findByDeviceTypeAndModel(activity.deviceType, activity.deviceModel);
        // With no matching device info only an error is logged: firmwareVersion, the scanning
        // state and the version text are left as they were.
        if (deviceInfo == null) {
            Log.e("OTAActivity", "No firmware available");
        } else {
            activity.firmwareVersion = deviceInfo.firmwareVersion;
            AppState.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scanning state and version text change only while Bluetooth is enabled.
                    if (activity.bluetoothAdapter.isEnabled()) {
                        activity.setScanning(true);
                        activity.firmwareVersionTextView.setText(
                                activity.getString(R.string.ota_latest_firmware_format, activity.firmwareVersion));
                    }
                }
            });
        }
    }
}
