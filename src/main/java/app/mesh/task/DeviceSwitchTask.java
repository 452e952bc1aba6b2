/*
 * Assigns an on/off pair to a switch button through a command that carries an opcode. sendCommand
 * repeatedly posts the command to the target device's broadcast id, and matchesPacket accepts only
 * replies whose byte 4 equals that opcode. onPacket writes nothing unless on is true. Then the
 * pressed button becomes DeviceOn and its partner DeviceOff, both targeting the switched device;
 * both are flagged for sync and an upload is requested.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.AppState;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.core.DataModelManager;
import app.mesh.sync.MeshDevice;

public class DeviceSwitchTask extends PollingTask {
    public Device device;
    /**
     * The same value is sent as the command's opcode and compared with byte 4 of incoming replies.
     */
    public int opcode;
    public boolean on;

    public DeviceSwitchTask(MeshDevice scheduler, Device device, int buttonId, int opcode,
                     int sessionId, boolean on) {
        super(scheduler, buttonId, sessionId);
        this.device = device;
        this.opcode = opcode;
        this.on = on;
    }

    @Override
    public void logTask() {
        String.format("doTask %s %s (%s %s %d)", target.sourceId, target.getName(),
               device.meshId, device.broadcastName, device.serverId);
    }

    @Override
    public int getCommandId() {
        return 65300;
    }

    @Override
    public boolean matchesPacket(int n, byte[] data) {
        // Java bytes are signed, so the mask maps byte 4 to 0 to 255; for example, a raw 0xC3
        // reads as -61 and becomes 195. The packet must hold at least five bytes, or indexing
        // throws.
        int opcode = ((int) data[4]) & 0xff;
        return (opcode == this.opcode);
    }

    @Override
    public void sendCommand() {
        postRepeated(() -> {
            getApi().sendTemperatureCommand(scheduler.sourceId, device.getBroadcastId(),
                    onOffState, opcode, commandId);
        }, 1, 5);
    }

    @Override
    public void onPacket(Household household, @Nullable Device source, int type, byte[] data, boolean mqtt) {
        String bn = scheduler.broadcastName;

        // When on is false the reply still counts as matched, but no ButtonConfig changes and no
        // upload is requested.
        if (on) {
            // This local device is the switch that owns the button, while this.device is the
            // switched target. A null lookup result would fail when serverId is read.
            Device device = Device.getDatabase().findByMeshIdAndSectorId(household.serverId,
                    scheduler.sourceId);
            ButtonConfig bc = DataModelManager.INSTANCE.getSwitchSettingDao().
                    getByDeviceAndButton(device.serverId, onOffState);
            if (bc == null) {
                bc = new ButtonConfig();
                bc.deviceId = device.serverId;
                bc.buttonIndex = onOffState;
            }

            // partner button: 0<->1, 2<->3
            int secondButton = 1;
            // Indices other than 1, 2 and 3 fall to the default partner 1.
            switch (onOffState) {
                case 1:
                    secondButton = 0;
                    break;
                case 2:
                    secondButton = 3;
                    break;
                case 3:
                    secondButton = 2;
                    break;
            }
            ButtonConfig bc2 = DataModelManager.INSTANCE.getSwitchSettingDao().
                    getByDeviceAndButton(device.serverId, secondButton);
            if (bc2 == null) {
                bc2 = new ButtonConfig();
                bc2.deviceId = device.serverId;
                bc2.buttonIndex = secondButton;
            }

            // Both buttons point at the switched device through targetDeviceId, one for on and one for
            // off.
            bc.targetDeviceId = this.device.serverId;
            bc.type = ButtonConfig.ButtonType.DeviceOn;
            bc.syncState = SyncableEntity.SyncState.ToSync;
            bc.settingFailed = false;
            bc.setSyncAction(SyncableEntity.SyncAction.Sync);

            bc2.targetDeviceId = this.device.serverId;
            bc2.type = ButtonConfig.ButtonType.DeviceOff;
            bc2.syncState = SyncableEntity.SyncState.ToSync;
            bc2.settingFailed = false;
            bc2.setSyncAction(SyncableEntity.SyncAction.Sync);

            AppState.gatewayNetworkManager.requestUpload();
        }
    }
}
