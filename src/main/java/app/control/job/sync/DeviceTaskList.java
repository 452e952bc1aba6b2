/*
 * Builds the list of setup tasks for one device as TaskEntry items held by a PendingTaskJob.
 * computeFlags turns device capabilities into a bit set of pending tasks. The constructor adds an
 * entry for each set bit and further entries chosen directly from device tests, and flag-backed
 * entries carry their bit as the priority. Each entry pairs an internal name with a localized
 * label taken from the context.
 */
package app.control.job.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.sgas.leddimapp.R;
import app.db.entity.Device;
import app.mesh.sync.MeshCache;

public class DeviceTaskList extends PendingTaskJob {

    public DeviceTaskList(Context context, Device device, int pairingFlags) {
        super();
        this.context = context;
        this.device = device;
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, pairingFlags);

        // The pairing flags are stored as slot and are also used above to get the controller.
        this.slot = pairingFlags;
        this.pendingFlags = computeFlags(device);

        List<Job.TaskEntry> menuItems = new ArrayList<Job.TaskEntry>();
        menuItems.add(new Job.TaskEntry("Update DB", context.getString(R.string.prepare)));

        // Bit tests decide the flag-backed entries; list order follows the order of these checks,
        // not the bit values.
        if ((pendingFlags & 0x10000) > 0)
            menuItems.add(new Job.TaskEntry("Association", context.getString(R.string.association), 0x10000/*65536*/));
        if ((pendingFlags & 1) > 0)
            menuItems.add(new Job.TaskEntry("Unpair", context.getString(R.string.unpair), 1));
        if ((pendingFlags & 2) > 0)
            menuItems.add(new Job.TaskEntry("Pairing", context.getString(R.string.pairing), 2));
        if ((pendingFlags & 0x800) > 0)
            menuItems.add(new Job.TaskEntry("Device Mode", context.getString(R.string.device_mode), 2048));
        if ((pendingFlags & 0x1000) > 0)
            menuItems.add(new Job.TaskEntry("Countdown Timer", context.getString(R.string.title_countdown_timer), 4096));
        if ((pendingFlags & 0x400) > 0)
            menuItems.add(new Job.TaskEntry("Master Function", context.getString(R.string.master_function), 1024));

        // Entries without a flag keep priority 0.
        if (device.isLevelControllable() && !device.deviceType.isGen1())
            menuItems.add(new Job.TaskEntry("Groups", context.getString(R.string.groups)));
        if ((pendingFlags & 0x4) > 0)
            menuItems.add(new Job.TaskEntry("Startup Levels", context.getString(R.string.trimming_levels), 4));

        if (device.isNotSmartSwitch()) {
            menuItems.add(new Job.TaskEntry("Away", context.getString(R.string.away)));
        }
        if (device.isNotSmartSwitch() && !device.deviceType.isGen1()) {
            menuItems.add(new Job.TaskEntry("Scenes", context.getString(R.string.scenes)));
        }
        // Pulse Mode is chosen by isOnOffPill directly, the same test computeFlags uses to set
        // 32768.
        if (device.isOnOffPill()) {
            menuItems.add(new Job.TaskEntry("Pulse Mode", context.getString(R.string.relay_pulse_mode), 32768));
        }
        if (device.isPowerReportableDevice()) {
            menuItems.add(new Job.TaskEntry("Timers", context.getString(R.string.timers)));
        }
        if ((pendingFlags & 0x80) > 0)
            menuItems.add(new Job.TaskEntry("Astro clock", context.getString(R.string.astro_clock), 128));

        if (device.isTunableWhiteDevice()) {
            menuItems.add(new Job.TaskEntry("Circadian", context.getString(R.string.circadian)));
        }
        if (device.isSceneSwitchDevice()) {
            menuItems.add(new Job.TaskEntry("Button settings", context.getString(R.string.button_settings)));
        }
        if ((pendingFlags & 0x2000) > 0)
            menuItems.add(new Job.TaskEntry("Thermostat Settings", context.getString(R.string.thermostat_setting), 8192));
        if (Device.isThermostatType(device.deviceType)) {
            menuItems.add(new Job.TaskEntry("Thermostat timer", context.getString(R.string.thermostat_timer)));
        }
        this.jobs = menuItems;
    }

    /**
     * Every device gets the pairing bit 2, and mesh devices (all but Gen1) also get 0x10000, giving 65538. That is
     * the same value DeviceSetupJob queues for such a device being paired.
     */
    @Override
    public int computeFlags(Device device) {
        Device.DeviceType deviceType = device.deviceType;
        int flags;
        // Example: a mesh device for which only the thermostat test holds gets 65538 | 8192 =
        // 73730, so its list includes Update DB, Association, Pairing and Thermostat Settings.
        if (device.needsMeshAssociation()) {
            flags = 65538; // association + pairing
        } else {
            flags = 2; // pairing
        }
        if (device.isDin1000OrSmartFloor()) {
            flags |= 2048; // Device Mode
        }
        if (device.isRelayOutputDevice()) {
            flags |= 4096; // Countdown Timer
        }
        if (device.isSmartPush()) {
            flags |= 1024; // Master Function
        }
        if (Device.isThermostatType(deviceType)) {
            flags |= 8192; // Thermostat Settings
        }
        if (device.isCountdownSupported()) {
            flags |= 128; // Astro clock
        }
        if (device.isDinOrPushDevice()) {
            flags |= 4; // Startup Levels
        }
        if (device.isOnOffPill()) {
            flags |= 32768; // Pulse mode
        }
        return flags;
    }
}
