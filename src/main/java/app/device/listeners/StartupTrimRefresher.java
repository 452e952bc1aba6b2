/*
 * Redraws the startup and trim level screen after its device load, then enables the controls only
 * when the device is stored live or pending.
 */
package app.device.listeners;

import app.db.entity.Device;

import no.elletor.led.ui.device.StartupAndTrimLevelActivity;

public class StartupTrimRefresher implements Runnable {
    public final StartupAndTrimLevelActivity.DeviceLoadTask owner;
    public final Device device;

    public StartupTrimRefresher(StartupAndTrimLevelActivity.DeviceLoadTask owner, Device device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        StartupAndTrimLevelActivity.refreshViews(owner.activity);
        // levelSettings must be set by now, because its name and power state are read here.
        app.db.entity.Device levelSettings = owner.activity.levelSettings;
        String name = levelSettings.name;
        String level = levelSettings.getPowerState().name();
        owner.activity.setControlsEnabled(device.isStoredLive() || device.isPending());
    }
}
