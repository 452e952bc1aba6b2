/*
 * Builds the task list for preparing a device, optionally in place of an earlier device. The type
 * used for task selection is the earlier device's type, unless the new device's type is compatible
 * with it. A simple job gets only the "Prepare" task. A full job adds pairing and settings tasks
 * by target type, optional association and a final unpair of the old device. computeFlags gives
 * the matching bit mask, using the same rule for the target type.
 */
package app.control.job.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import com.sgas.leddimapp.R;
import app.device.compat.DeviceCompatibility;
import app.mesh.sync.IdValue;
import app.db.entity.Device;

public class PrepareJob extends PendingTaskJob {
    /**
     * Shortcut for the case without unpairing: withUnpair is passed as false.
     */
    public PrepareJob(Context context, Device device, Device originalDevice, int slot, boolean simple) {
        this(context, device, originalDevice, slot, false, simple);
    }

    public PrepareJob(Context context, Device device, Device originalDevice, int slot, boolean withUnpair, boolean simple) {
        // The parent's last argument is true only for a full job whose original device is
        // disabled.
        super(context, device, originalDevice, slot, withUnpair, !simple && !originalDevice.enabled);

        Device.DeviceType targetType = originalDevice.deviceType;
        // If the types are compatible, use the type of device
        if(DeviceCompatibility.isCompatibleWith(device.deviceType, targetType)) {
            targetType = device.deviceType;
        }

        List<TaskEntry> tasks = new ArrayList<>();
        // On the empty list this is the same as add: "Prepare" is always the first task, and the
        // only one when simple is true.
        tasks.add(0, new TaskEntry("Prepare", context.getString(R.string.prepare)));

        if(!simple) {
            // Association is only added for a thermostat target whose original device is disabled.
            // computeFlags sets 0x10000 under exactly the same condition.
            if(Device.isThermostatType(targetType)) {
                if(!originalDevice.enabled)
                    tasks.add(new TaskEntry("Association", context.getString(R.string.association), 0x10000));
            }
            // Every full job pairs, matching the 0x2 bit that computeFlags always sets.
            tasks.add(new TaskEntry("Pairing", context.getString(R.string.pairing), 0x2));

            if(Device.isDin1000OrSmartFloor(targetType)) {
                tasks.add(new TaskEntry("Device Mode", context.getString(R.string.device_mode), 0x800));
            }

            if(Device.isRelayOutput(targetType, device.relayMode)) {
                tasks.add(new TaskEntry("Countdown Timer", context.getString(R.string.title_countdown_timer), 0x1000));
            }

            // Master Function and Pulse Mode are decided from originalDevice, while most other
            // tasks are decided from targetType.
            if(originalDevice.isSmartPush()) {
                tasks.add(new TaskEntry("Master Function", context.getString(R.string.master_function), 0x400));
            }

            if(Device.hasLevelControl(targetType)) {
                tasks.add(new TaskEntry("Groups", context.getString(R.string.groups)));
            }

            if(Device.isDinOrPushType(targetType)) {
                tasks.add(new TaskEntry("Startup Levels", context.getString(R.string.trimming_levels), 0x4));
            }

            // Device types at ordinals 7 and 8 get no Away and Scenes tasks
            int ordinal = targetType.ordinal();
            if(ordinal != 7 && ordinal != 8) {
                tasks.add(new TaskEntry("Away", context.getString(R.string.away)));
                tasks.add(new TaskEntry("Scenes", context.getString(R.string.scenes)));
            }

            if(Device.isPowerReportable(targetType)) {
                tasks.add(new TaskEntry("Timers", context.getString(R.string.timers)));
            }

            if(originalDevice.isOnOffPill()) {
                tasks.add(new TaskEntry("Pulse Mode", context.getString(R.string.relay_pulse_mode), 0x8000));
            }

            // Astro clock needs at least one gateway in the data model. A null gateway list counts
            // as none.
            boolean hasGateway = DataModelManager.INSTANCE.gateways != null && DataModelManager.INSTANCE.gateways.size() > 0;

            if(hasGateway && Device.isCountdownCapable(targetType)) {
                tasks.add(new TaskEntry("Astro clock", context.getString(R.string.astro_clock), 0x80));
            }
            if(Device.isTunableWhiteOnly(targetType)) {
                tasks.add(new TaskEntry("Circadian", context.getString(R.string.circadian)));
            }
            if(Device.isSceneSwitchType(targetType)) {
                tasks.add(new TaskEntry("Button settings", context.getString(R.string.button_settings)));
            }

            if(Device.isThermostatType(targetType)) {
                tasks.add(new TaskEntry("Thermostat Settings", context.getString(R.string.thermostat_setting), 0x2000));
                tasks.add(new TaskEntry("Thermostat timer", context.getString(R.string.thermostat_timer)));
            }
            // skipSync is an inherited field. When it is set and the new device is not Gen1,
            // "Unpair old device" is appended as the very last task.
            if(skipSync) {
                if(!device.deviceType.isGen1()) {
                    tasks.add(new TaskEntry("Unpair old device", context.getString(R.string.unpair_old_device)));
                }
            }
        }
        jobs = tasks;
    }

    /**
     * Smart switch devices announce their mesh id again on each restart before the parent job
     * restarts.
     */
    @Override
    public long restart() {
        if(device.isSmartSwitchType())
            app.eventbus.EventBus.getDefault().post(new IdValue(device.meshId));
        return super.restart();
    }

    /**
     * Never sets 0x1: the mask always starts from 0x2 or 0x10002. The smart-push and on-off-pill
     * checks use the device argument, while the type checks use targetType.
     */
    @Override
    public int computeFlags(Device device) {
        int flags = 0;
        // This starts from originalDevice's type, the same as the constructor.
        Device.DeviceType targetType = originalDevice.deviceType;
        // If the types are compatible, use the type of this.device
        if(DeviceCompatibility.isCompatibleWith(this.device.deviceType, targetType)) {
            targetType = this.device.deviceType;
        }
        String deviceTypeName = device.deviceType.name();

        // A thermostat type with originalDevice disabled gives 0x10000 | 0x2 = 0x10002. Every other
        // case starts at 0x2, so Pairing is always set.
        if(Device.isThermostatType(targetType) && !originalDevice.enabled)
            flags = 0x10000 | 0x2;
        else
            flags = 0x2;

        if(Device.isDin1000OrSmartFloor(targetType))
            flags |= 0x800;

        if(Device.isRelayOutput(targetType, this.device.relayMode))
            flags |= 0x1000;

        if(device.isSmartPush())
            flags |= 0x400;

        // The gateway check is the same one the constructor uses for the Astro clock task, so the
        // 0x80 bit and that task appear together.
        boolean hasGateway = DataModelManager.INSTANCE.gateways != null && DataModelManager.INSTANCE.gateways.size() > 0;

        if(hasGateway && Device.isCountdownCapable(targetType))
            flags |= 0x80;

        if(Device.isDinOrPushType(targetType))
            flags |= 0x4;

        if(device.isOnOffPill())
            flags |= 0x8000;

        if(Device.isThermostatType(targetType))
            flags |= 0x2000;

        return flags;
    }

}
