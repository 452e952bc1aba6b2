/*
 * Writes a value into one of the slots selected by id on a thermostat mesh device, using raw
 * command 65340. execute runs a chain of gates: the status-request preference, a freshness time on
 * the operation (timeout for id 0, retryDelay otherwise), the device's pairing state and a
 * thermostat type check. Only when all of them pass does it schedule sendCommand through
 * postRepeated. Two static helpers decode a packed temperature byte and pick a sensor reading
 * according to the thermostat's sensor mode.
 */
package app.mesh.task;

import app.control2.UserDeviceManager;
import app.core.DeviceManager;
import app.control.AppPreferences;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshOperation;
import app.db.entity.Device;
import app.db.entity.ThermostatSettings;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import org.spongycastle.util.encoders.Hex;

public class HeatThresholdTask extends MeshTask
{
    public MeshOperation operation;
    public int id;
    public int value;


    public HeatThresholdTask(MeshOperation meshDevice, int id, int value)
    {
        super(meshDevice);
        this.operation = meshDevice;
        this.value = value;
        this.id = id;
    }

    /**
     * Bit 0x40 selects the sign (set gives positive, clear gives negative) and the low six bits
     * are tenths, so bit 0x80 is ignored. For example, 0x45 gives 0.5, 0x05 gives -0.5, and the
     * largest magnitude is 6.3.
     */
    public static float decodeTemperature(int input)
    {
        int signed = ((input & 0x40) > 0) ? +1 : -1;
        double val = input & 0x3F;

        return (float) ((val / 10) * signed);
    }

    /**
     * Both Ambient and AmbientAndFloor return signalLevel, and every other mode returns
     * batteryLevel. A null sensorMode throws NullPointerException at the name() call.
     */
    public static float selectSensorValue(ThermostatSettings settings, MeshDevice meshDevice) {

        settings.sensorMode.name();

        ThermostatSettings.SensorMode sensorMode = settings.sensorMode;

        if (sensorMode == ThermostatSettings.SensorMode.AmbientAndFloor)
            return meshDevice.state.signalLevel;

        return sensorMode == ThermostatSettings.SensorMode.Ambient ? meshDevice.state.signalLevel : meshDevice.state.batteryLevel;
    }

    @Override
    public TaskResult execute()
    {
        TaskResult result = new TaskResult();
        // finished is true on every return path; only scheduled distinguishes whether a send was
        // posted.
        result.finished = true;

        if(!AppPreferences.instance.isStatusReq()) {
            state = TaskState.Cancelled;
            operation.getName();

            return result;
        }

        LocalDateTime    now = LocalDateTime.now();

        // id 0 is checked against the operation's timeout and any other id against its retryDelay.
        LocalDateTime    valid = id == 0 ? operation.timeout : operation.retryDelay;

        // Cancels while that value measured from now with ChronoUnit.MILLIS is under 10000.
        if(valid.until(now, ChronoUnit.MILLIS) < 10000) {

            state = TaskState.Cancelled;
            String.format("Cancelled. %s still valid : %s",
                    (id == 0 ? "Temperature" : "Basic Heat"), operation.getName());

            return result;
        }

        // A non-MeshDevice operation passes straight to Completed with no send and scheduled left
        // false.
        if(operation instanceof MeshDevice){

            MeshDevice meshDevice = ((MeshDevice) operation);

            // A source id of 0 or a pending pair state means the device cannot be addressed yet,
            // so the task is cancelled.
            if (meshDevice.sourceId == 0 ||
                meshDevice.state.pairState == Device.DeviceStatus.Pending) {

                state = TaskState.Cancelled;

                return result;
            }

            if(!Device.isThermostatAlt(meshDevice.deviceType)){

                state = TaskState.Cancelled;
                operation.getName();

                return result;
            }

            postRepeated(this::sendCommand, 1, 5);

            result.scheduled = true;
        }

        state = TaskState.Completed;
        return result;
    }

    @Override
    public boolean equals(Object other)
    {
        // Two tasks are equal when their ids match, whatever their values or operations.
        return other instanceof HeatThresholdTask && ((HeatThresholdTask) other).id == id;
    }

    public void sendCommand()
    {
        DeviceManager deviceManager = getApi();
        int sourceId = operation.sourceId;

        // The payload is the value big-endian in two bytes followed by the low byte of id. For
        // example, value 0x0123 with id 1 gives 01 23 01, and bits above 16 in value are dropped.
        byte[] data = new byte[]{
                (byte) (value >> 8),
                (byte) (value & 0xFF),
                (byte) (id & 0xFF)};

        Hex.toHexString(data);

        ((UserDeviceManager) deviceManager).sendRawCommand(sourceId, 65340, data, false);
    }
}
