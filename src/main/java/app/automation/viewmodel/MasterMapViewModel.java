/*
 * Holds the state of a master selection screen: a device-to-group map, the chosen device and
 * gateway, and a mode that starts as Unknown.
 */
package app.automation.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import app.control.BridgeInfo;
import app.db.entity.Device;
import app.db.entity.Group;

public class MasterMapViewModel extends ViewModel {

    public enum Mode {
        Gateway,
        Device,
        Unknown
    }
    /**
     * A HashMap, so lookups depend on Device's equals and hashCode.
     */
    public Map<Device, Group> deviceMap = new HashMap<>();
    public Device selectedDevice = null;
    public BridgeInfo gateway = null;
    public Mode mode = Mode.Unknown;
}
