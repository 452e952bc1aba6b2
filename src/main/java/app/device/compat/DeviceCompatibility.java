/*
 * Answers which device types go with a given type in two independent ways. The first is a lookup
 * table built once when the class loads. The second is a pairwise check driven by a switch on
 * type1's enum position. getCompatibleTypes reads only the table, and isCompatibleWith reads only
 * the switch, so an edit to one is not reflected in the other. The table is not always symmetric
 * or reflexive, so callers must look up the type whose list they actually want.
 */
package app.device.compat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.entity.Device;

public class DeviceCompatibility {

    /**
     * Keyed by source type, and each value is a fixed-size list from Arrays.asList. Calling add or
     * remove on a list obtained through getCompatibleTypes therefore throws
     * UnsupportedOperationException.
     */
    public static final Map<Device.DeviceType, List<Device.DeviceType>> compatibilityMap;

    static {
        // Runs once during class initialization, before any static method can execute. Every key
        // below is distinct, so the order of the puts does not change the resulting map.
        compatibilityMap = new HashMap<>();
        compatibilityMap.put(Device.DeviceType.Dimmer, Arrays.asList(Device.DeviceType.Dimmer));
        // DimmerGen1 maps to Dimmer alone, so its own type is absent from its list.
        compatibilityMap.put(Device.DeviceType.DimmerGen1, Arrays.asList(Device.DeviceType.Dimmer));
        compatibilityMap.put(Device.DeviceType.SmartPlug, Arrays.asList(Device.DeviceType.SmartPlug));
        compatibilityMap.put(Device.DeviceType.Pill, Arrays.asList(Device.DeviceType.Pill));
        compatibilityMap.put(Device.DeviceType.Din, Arrays.asList(Device.DeviceType.Din));
        // PIRSensor is present with an empty list, and callers receive that list itself rather
        // than the fresh ArrayList used for unmapped types.
        compatibilityMap.put(Device.DeviceType.PIRSensor, Arrays.asList(new Device.DeviceType[0]));
        compatibilityMap.put(Device.DeviceType.MicroPill, Arrays.asList(Device.DeviceType.MicroPill));
        // A one-way entry: SmartSwitch lists SmartSwitchV2, but the SmartSwitchV2 entry below
        // lists only itself.
        compatibilityMap.put(Device.DeviceType.SmartSwitch, Arrays.asList(Device.DeviceType.SmartSwitch, Device.DeviceType.SmartSwitchV2));
        compatibilityMap.put(Device.DeviceType.SmartSwitchV2, Arrays.asList(Device.DeviceType.SmartSwitchV2));
        compatibilityMap.put(Device.DeviceType.SmartPush, Arrays.asList(Device.DeviceType.SmartPush));
        compatibilityMap.put(Device.DeviceType.TWDimmer, Arrays.asList(Device.DeviceType.TWDimmer));
        compatibilityMap.put(Device.DeviceType.OnOffPill, Arrays.asList(Device.DeviceType.OnOffPill));
        compatibilityMap.put(Device.DeviceType.DinAsRelay, Arrays.asList(Device.DeviceType.DinAsRelay));
        compatibilityMap.put(Device.DeviceType.OnOffPillMicro, Arrays.asList(Device.DeviceType.OnOffPillMicro));
        // SmartMaster and SmartMasterGen3 list each other, so this pair works from either side.
        compatibilityMap.put(Device.DeviceType.SmartMaster, Arrays.asList(Device.DeviceType.SmartMaster, Device.DeviceType.SmartMasterGen3));
        compatibilityMap.put(Device.DeviceType.SmartMasterGen3, Arrays.asList(Device.DeviceType.SmartMaster, Device.DeviceType.SmartMasterGen3));
        // Each of the eight DIN1000-family keys gets its own list with the same eight members, so
        // adding a family member means editing all eight entries.
        compatibilityMap.put(Device.DeviceType.DIN1000, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.TWDIN1000, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.DIN1000OnOff, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.DIN1000Countdown, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.DIN1000Gen3, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.TWDIN1000Gen3, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.DIN1000OnOffGen3, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.DIN1000CountdownGen3, Arrays.asList(Device.DeviceType.DIN1000,Device.DeviceType.TWDIN1000,
                Device.DeviceType.DIN1000OnOff,Device.DeviceType.DIN1000Countdown,
                Device.DeviceType.DIN1000Gen3,Device.DeviceType.TWDIN1000Gen3,
                Device.DeviceType.DIN1000OnOffGen3, Device.DeviceType.DIN1000CountdownGen3));
        compatibilityMap.put(Device.DeviceType.TWSmartPush, Arrays.asList(Device.DeviceType.TWSmartPush));
        // TWPill/TWPillGen3 and SmartFloor/SmartFloorOnOff each list both members from either
        // side.
        compatibilityMap.put(Device.DeviceType.TWPill, Arrays.asList(Device.DeviceType.TWPill, Device.DeviceType.TWPillGen3));
        compatibilityMap.put(Device.DeviceType.TWPillGen3, Arrays.asList(Device.DeviceType.TWPill, Device.DeviceType.TWPillGen3));
        compatibilityMap.put(Device.DeviceType.SmartFloor, Arrays.asList(Device.DeviceType.SmartFloor, Device.DeviceType.SmartFloorOnOff));
        compatibilityMap.put(Device.DeviceType.SmartFloorOnOff, Arrays.asList(Device.DeviceType.SmartFloor, Device.DeviceType.SmartFloorOnOff));
        compatibilityMap.put(Device.DeviceType.SmartPushGen3, Arrays.asList(Device.DeviceType.SmartPushGen3));
        // Thermostat accepts ThermostatGen3, yet ThermostatGen3 maps back only to itself.
        compatibilityMap.put(Device.DeviceType.Thermostat, Arrays.asList(Device.DeviceType.Thermostat, Device.DeviceType.ThermostatGen3));
        compatibilityMap.put(Device.DeviceType.ThermostatGen3, Arrays.asList(Device.DeviceType.ThermostatGen3));
    }

    /**
     * Returns the mapped list itself, not a copy. For a null or unmapped type, HashMap.get yields
     * null and a new empty ArrayList is returned instead, so the result is never null. For
     * example, SmartSwitch gives [SmartSwitch, SmartSwitchV2], while an unmapped type gives [].
     */
    public static List<Device.DeviceType> getCompatibleTypes(Device.DeviceType type) {
        List<Device.DeviceType> compatibleTypes = compatibilityMap.get(type);
        if (compatibleTypes == null) {
            compatibleTypes = new ArrayList<>();
        }
        return compatibleTypes;
    }

    /**
     * Calling ordinal() on a null type1 throws NullPointerException, whereas a null type2 simply
     * compares unequal and yields false. Inserting or reordering DeviceType constants shifts these
     * positions and changes which branch a type reaches.
     */
    public static boolean isCompatibleWith(Device.DeviceType type1, Device.DeviceType type2) {
        boolean isCompatible;
        // Grouped by the declaration position of type1 within the enum
        switch (type1.ordinal()) {
            case 16:
            case 17:
            case 18:
            case 19:
                // type2 must be one of the four non-Gen3 DIN1000 types, so a Gen3 variant of type2
                // gives false in this branch.
                isCompatible = (type2 == Device.DeviceType.DIN1000) || (type2 == Device.DeviceType.TWDIN1000)
                        || (type2 == Device.DeviceType.DIN1000OnOff) || (type2 == Device.DeviceType.DIN1000Countdown);
                break;
            case 22:
            case 23:
                // Either SmartFloor variant as type2 gives true.
                isCompatible = (type2 == Device.DeviceType.SmartFloor) || (type2 == Device.DeviceType.SmartFloorOnOff);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
                // Mirrors the first group but accepts only the four Gen3 DIN1000 types as type2.
                isCompatible = (type2 == Device.DeviceType.DIN1000Gen3) || (type2 == Device.DeviceType.TWDIN1000Gen3)
                        || (type2 == Device.DeviceType.DIN1000OnOffGen3) || (type2 == Device.DeviceType.DIN1000CountdownGen3);
                break;
            // Every other position gives false, whatever getCompatibleTypes returns for that type.
            default:
                isCompatible = false;
        }
        return isCompatible;
    }
}
