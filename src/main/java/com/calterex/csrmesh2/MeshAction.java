package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.BeaconCommands.BeaconType;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * MeshAction class is the container wrapper for all CSRMesh ModelApi actions.
 * It holds the ordered, named payload fields of a message.
 * New instances of MeshAction should be created by using one of the provided static methods.
 */
public class MeshAction implements Parcelable {
	public String description;
	public Object restModelMessage;
    public boolean restSupported;
	/**
	 * The insertion order of this map is the wire order: toBytes() joins the values in the order
	 * their keys were first put. Putting an existing key again replaces its bytes but keeps its
	 * original slot. This is why every factory can overwrite "opcode" after the constructor has
	 * placed it right after "deviceID".
	 */
	public LinkedHashMap<String, byte[]> payloadFields = new LinkedHashMap<>();
    public HashMap<String, Pair<Integer, Integer>> parameterPairs = new HashMap<>();
    
    /**Constructs a new instance a MeshAction with the provided parameters.
     *
     * @param description the description of the action to take e.g. "send Light on"
     * @param deviceId id of device to take the action on
     * @param opCode op code value of message to apply to this action
     * @param data optional parameters of at most 10 bytes
     */
	public MeshAction(String description, int deviceId, byte opCode, byte[] data) {
        // deviceId must fit the two bytes of the "deviceID" field: 0 to 0xFFFF (65535), inclusive.
        if (deviceId < 0 || deviceId > 0xFFFF) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 0,  0xFFFF));
        }
        // A null data array is allowed and means no parameters. More than 10 bytes is rejected.
        if ((data != null) && (data.length > 10)) {
            throw new IllegalArgumentException("Data length must not be more than 10");
        }
        this.description = description;
		byte[] deviceIdByte = new byte[2]; 
		ByteUtils.writeInt(deviceId,deviceIdByte,0, 2, true);
		// deviceID is the first field and opcode the second, so every payload built by these
		// factories starts with these 3 bytes.
		payloadFields.put("deviceID", deviceIdByte);
        payloadFields.put("opcode", new byte[]{opCode});
        // An empty data array is treated like null: no "params" field is added, so the payload
        // gets no zero-length entry.
        if ((data != null) && (data.length > 0)) {
            payloadFields.put("params", data);
        }
	}
	
	/**
	 * Converts a boolean to the 1/0 value written into mesh payloads.
	 */
	public static int booleanToInt(boolean boolVal) {
		// Boolean flags in payloads are written as a single byte, 1 or 0, through this helper.
		return boolVal ? 1 : 0;
	}

    /**
     * Creates a 'getTypes' command to retrieve actuator types available on the device.
     * @param deviceId the device to get actuator types of.
     * @param firstId the first type of sensor types.
     * @return the MeshAction of the 'getTypes' command.
     */
    public static MeshAction ActuatorModelApiGetTypes(int deviceId, SensorValue.SensorType firstId) {
        // Like every factory below, this passes opcode 0 to the constructor only to reserve the
        // "opcode" slot in second position. The real opcode replaces it a few lines later.
        MeshAction action = new MeshAction("ActuatorModelApi.getTypes", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(48, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // The SensorType ordinal is sent as a 2-byte value, so reordering or inserting SensorType
        // constants changes what devices receive.
        byte[] sensorTypeArray = new byte[2];
        // Writing ordinal value of sensorType enum as data.
        ByteUtils.writeInt(firstId.ordinal(), sensorTypeArray, 0, 2, true);
        action.payloadFields.put("firstType", sensorTypeArray);

        // tid is put last so it is the final byte of the payload. Every factory here sets it to 0.
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Creates a 'getValue' command to retrieve the current actuator value.
     * @param deviceId the device to get actuator information of.
     * @param sensorType request only specific type of sensor.
     * @return the MeshAction of the 'getValue' command.
     */
    public static MeshAction ActuatorModelApiGetValue(int deviceId, SensorValue.SensorType sensorType) {
        if (sensorType == null)
            throw new IllegalArgumentException("type can't be null");
        // Ordinal 0, the first SensorType constant, is rejected here, while the sensor factories
        // below check only for UNKNOWN.
        if (sensorType.ordinal() <= 0)
            throw new IllegalArgumentException("type can't be 0 or less");
        MeshAction action = new MeshAction("ActuatorModelApi.getValue", deviceId, (byte)0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(52, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // Payload: deviceID 2 + opcode 1 + sensorType 2 + tid 1 = 6 bytes.
        byte[] sensorTypeArray = new byte[2];
        // Writing ordinal value of sensorType enum as data.
        ByteUtils.writeInt(sensorType.ordinal(), sensorTypeArray, 0, 2, true);
        action.payloadFields.put("sensorType", sensorTypeArray);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }


    /**
     * Creates a 'setValue' command to set the value of actuator.
     * @param deviceId the device to set the actuator of.
     * @param firstValue the first actuator value.
     * @param ackRequest true to request a reponse from target device.
     * @return the MeshAction of the 'setValue' command.
     */
    public static MeshAction ActuatorModelApiSetValue(int deviceId, SensorValue firstValue, boolean ackRequest) {
        if (firstValue == null) {
            throw new IllegalArgumentException("Sensor cannot be null.");
        }
        // UNKNOWN is rejected before any bytes are built, so a failed call creates no action.
        if (firstValue.getType() == SensorValue.SensorType.UNKNOWN) {
            throw new IllegalArgumentException("Invalid sensor type.");
        }

        MeshAction action = new MeshAction("ActuatorModelApi.setValue", deviceId, (byte)0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        if (ackRequest)
            ByteUtils.writeInt(51, opcode,0, 1, false);
        else
            ByteUtils.writeInt(50, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] encodedSensor1 = firstValue.getEncodedType();
        byte[] encodedValue1 = firstValue.getEncodedValue();
        // The field is the encoded type directly followed by the encoded value in one array. Its
        // length is the sum of the two encodings.
        byte[] sensor1Value = new byte[encodedSensor1.length + encodedValue1.length];
        ByteUtils.copyArray(encodedSensor1, 0, sensor1Value, 0, encodedSensor1.length, false);
        ByteUtils.copyArray(encodedValue1, 0, sensor1Value, encodedSensor1.length, encodedValue1.length, false);
        action.payloadFields.put("SensorValue1", sensor1Value);

        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Creates a 'getState' command to retrieve asset tracker state.
     * @param deviceId The destination device id.
     * @return the MeshAction of the 'getState' command.
     */
    public static MeshAction AssetModelApiGetState(int deviceId) {
        MeshAction action = new MeshAction("AssetModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(65, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Set state of asset tracker device.
     * @param deviceID Destination device id.
     * @param interval Interval of time between asset beacon advertisements.
     * @param sideEffects side effects field.
     * @param destinationId Destination device id.
     * @param txPower transmit power.
     * @param numOfAnnouncements number of announcements.
     * @param announceInterval Duration between announcements.
     * @return the MeshAction of the 'setState' command.
     */
	public static MeshAction AssetModelApiSetState(int deviceID, int interval, int sideEffects, int destinationId,
			int txPower, int numOfAnnouncements, int announceInterval) {

        // Payload: deviceID 2 + opcode 1 + interval 2 + sideEffects 2 + destinationId 2 + txPower
        // 1 + numOfAnnouncements 1 + announceInterval 1 + tid 1 = 13 bytes. None of the arguments
        // is range-checked here.
        MeshAction action = new MeshAction("AssetModelApi.setState", deviceID, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(64, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] intervalArray = new byte[2];
        ByteUtils.writeInt(interval, intervalArray, 0, 2, true);
        action.payloadFields.put("interval", intervalArray);

        byte[] sideEffectsArray = new byte[2];
        ByteUtils.writeInt(sideEffects, sideEffectsArray, 0, 2, true);
        action.payloadFields.put("sideEffects", sideEffectsArray);

        byte[] destinationArray = new byte[2];
        ByteUtils.writeInt(destinationId, destinationArray, 0, 2, true);
        action.payloadFields.put("destinationId", destinationArray);

        byte[] txPowerArray = new byte[1];
        ByteUtils.writeInt(txPower, txPowerArray, 0, 1, true);
        action.payloadFields.put("txPower", txPowerArray);

        byte[] numOfAnnouncementsArray = new byte[1];
        ByteUtils.writeInt(numOfAnnouncements, numOfAnnouncementsArray, 0, 1, true);
        action.payloadFields.put("numOfAnnouncements", numOfAnnouncementsArray);

        byte[] announceIntervalArray = new byte[1];
        ByteUtils.writeInt(announceInterval, announceIntervalArray, 0, 1, true);
        action.payloadFields.put("announceInterval", announceIntervalArray);

        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates an Attention Set message asking the device to start or stop its attention indication.
     *
     * @param deviceId Destination device id.
     * @param attractAttention true - Start the Attention Indication, false - Stop the Attention Indication.
     * @param duration The duration of the Attention Indication.
     * @return MeshAction message.
     */
    public static MeshAction AttentionModelApiSetState(int deviceId, boolean attractAttention, int duration) {

        MeshAction action = new MeshAction("AttentionModelApi.setState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 33792 is 0x8400, which fills both opcode bytes. Two-byte opcodes are written with the
        // same false flag as one-byte ones, while payload fields use true.
        ByteUtils.writeInt(33792, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);

        byte[] attentionArray = new byte[1];
        // attractAttention becomes 1 to start and 0 to stop. The payload is 2 + 2 + 1 + 2 + tid 1
        // = 8 bytes.
        ByteUtils.writeInt(booleanToInt(attractAttention), attentionArray, 0, 1, true);
        action.payloadFields.put("attractAttention", attentionArray);

        byte[] durationArray = new byte[2];
        ByteUtils.writeInt(duration, durationArray, 0, 2, true);
        action.payloadFields.put("duration", durationArray);

        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a Get Request for retrieving the battery info.
     *
     * @param deviceId Destination device id.
     * @return MeshAction message.
     */
    public static MeshAction BatteryModelApiGetState(int deviceId) {

        MeshAction action = new MeshAction("BatteryModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 33536 is 0x8300, a two-byte opcode.
        ByteUtils.writeInt(33536, opcode,0, 2, false);
        action.payloadFields.put("opcode", opcode);

        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a request to get payload of beacon with the given type on the given device.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @param payloadType the beacon type of the payload.
     * @return MeshAction message.
     */
    public static MeshAction BeaconModelApiGetBeaconPayload(int deviceId, BeaconType payloadType) {

        MeshAction action = new MeshAction("BeaconModelApi.getPayload", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(104, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // The BeaconType ordinal is sent in one byte, so the order of BeaconType constants is part
        // of the message format.
        byte[] payloadTypeArray = new byte[1];
        // Writing ordinal value of BeaconType enum.
        ByteUtils.writeInt(payloadType.ordinal(), payloadTypeArray, 0, 1, true);
        action.payloadFields.put("payloadType", payloadTypeArray);

        // Unlike getTypes and getBeaconStatus, this message carries no tid field.
        return action;
    }

    /**
     * Creates a request to get the list of supported Beacon types of the device.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @return MeshAction message.
     */
    public static MeshAction BeaconModelApiGetBeaconTypes(int deviceId) {

        MeshAction action = new MeshAction("BeaconModelApi.getTypes", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(100, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'getBeaconStatus' request to get the beacon parameters of a beacon type.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @param type must be a type from the enum BeaconType.
     * @return MeshAction message.
     */
    public static MeshAction BeaconModelApiGetStatus(int deviceId, BeaconType type) {
        // null is rejected explicitly because type.ordinal() is read below.
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }
        MeshAction action = new MeshAction("BeaconModelApi.getBeaconStatus", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(98, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] beaconTypeArray = new byte[1];
        // Writing ordinal value of BeaconType enum.
        ByteUtils.writeInt(type.ordinal(), beaconTypeArray, 0, 1, true);
        action.payloadFields.put("beaconType", beaconTypeArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }


    /**
     * Creates a 'setBeaconStatus' request to set the beacon parameters of a beacon type.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @param beaconType must be a type from the enum BeaconType.
     * @param beaconInterval must be within 0 to 100 (unit centiseconds).
     * @param meshInterval the mesh interval.
     * @param meshTransmitCount the mesh time field.
     * @param tXPower must be within -127 to 127 (unit dBm).
     * @return MeshAction message.
     */
    public static MeshAction BeaconModelApiSetStatus(int deviceId, BeaconType beaconType,
                                                     int beaconInterval, int meshInterval,
                                                     int meshTransmitCount, int tXPower) {
        // Both bounds are inclusive, so 0 and 100 centiseconds are accepted.
        if (beaconInterval < 0 || beaconInterval > 100) {
            throw new IllegalArgumentException(String.format("Beacon interval must be in range of 0x%4x and 0x%4x centiseconds.", 0, 100));
        }
        // tXPower is limited to -127 to 127 before it is written into its single byte.
        if (tXPower < -127 || tXPower > 127) {
            throw new IllegalArgumentException(String.format("Beacon TX Power must be in range of 0x%4x and 0x%4x dbM.", -127, 127));
        }

        // Payload: deviceID 2 + opcode 1 + beaconType 1 + beaconInterval 1 + meshInterval 2 +
        // meshTime 1 + tXPower 1 + tid 1 = 10 bytes.
        MeshAction action = new MeshAction("BeaconModelApi.setStatus", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(96, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] beaconTypeArray = new byte[1];
        // A null beaconType fails here with NullPointerException, not the IllegalArgumentException
        // used by the range checks above.
        ByteUtils.writeInt(beaconType.ordinal(), beaconTypeArray, 0, 1, true);
        action.payloadFields.put("beaconType", beaconTypeArray);

        byte[] beaconIntervalArray = new byte[1];
        ByteUtils.writeInt(beaconInterval, beaconIntervalArray, 0, 1, true);
        action.payloadFields.put("beaconInterval", beaconIntervalArray);

        byte[] meshIntervalArray = new byte[2];
        ByteUtils.writeInt(meshInterval, meshIntervalArray, 0, 2, true);
        action.payloadFields.put("meshInterval", meshIntervalArray);

        byte[] meshTransmitCountArray = new byte[1];
        ByteUtils.writeInt(meshTransmitCount, meshTransmitCountArray, 0, 1, true);
        action.payloadFields.put("meshTime", meshTransmitCountArray);

        byte[] tXPowerArray = new byte[1];
        ByteUtils.writeInt(tXPower, tXPowerArray, 0, 1, true);
        action.payloadFields.put("tXPower", tXPowerArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Add given address devices to proxy addresses list and send the list to a proxy device.
     *
     * @param deviceId device id of the target device.
     * @param isSpecial Add special address devices.
     * @param enableProxySolicitation Enable initiating proxy solicitation devices.
     * @param addresses an address array type of integer with length 1 to 8.
     * @return MeshAction message.
     */
    public static MeshAction BeaconProxyModelApiAddProxy(int deviceId, boolean isSpecial, boolean enableProxySolicitation,
                                                         int[] addresses) {
        // Between 1 and 8 addresses, inclusive. A null array throws NullPointerException when its
        // length is read.
        if (addresses.length < 1 || addresses.length > 8) {
            throw new IllegalArgumentException(String.format("Device Addresses array is out of range 0x%4x and 0x%4x.", 1, 8));
        }
        MeshAction action = new MeshAction("BeaconProxyModelApi.add", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(105, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] numDevices = new byte[1];
        // One byte holds the address count in its low bits, with two flags above it: 0x40 for
        // special addresses and 0x80 for proxy solicitation. With at most 8 addresses the count
        // never reaches bit 0x40. Example: 3 addresses with both flags gives 0x03 | 0x40 | 0x80 =
        // 0xC3.
        numDevices[0] = (byte) addresses.length;
        if (isSpecial)
            numDevices[0] |= 0x40;
        if (enableProxySolicitation)
            numDevices[0] |= 0x80;
        action.payloadFields.put("numDevices", numDevices);

        // Each address takes 2 bytes at offset 2*i, in array order, so 3 addresses give 6 bytes.
        byte[] deviceAddressesArray = new byte[addresses.length*2];
        int j = 0;
        for (int address : addresses) {
            ByteUtils.writeInt(address, deviceAddressesArray, j, 2, true);
            j+=2;
        }
        action.payloadFields.put("deviceAddresses", deviceAddressesArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'getProxyDevices' request to get the device addresses from the proxy target device.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @return MeshAction message.
     */
    public static MeshAction BeaconProxyModelApiGetProxyDevices(int deviceId) {
        MeshAction action = new MeshAction("BeaconProxyModelApi.getDevices", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(110, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;

    }

    /**
     * Remove given address devices from proxy addresses list and send the list to a proxy device.
     *
     * @param deviceId device id of the target device.
     * @param isSpecialAddress special address devices.
     * @param deviceAddresses an address array type of integer.
     * @return MeshAction message.
     */
    public static MeshAction BeaconProxyModelApiRemoveProxy(int deviceId, boolean isSpecialAddress, int[] deviceAddresses) {
        MeshAction action = new MeshAction("BeaconProxyModelApi.remove", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(106, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] numDevices = new byte[1];
        // This uses the same count-and-flags byte as the add message, but only the 0x40 flag is
        // set here.
        numDevices[0] = (byte) deviceAddresses.length;
        if (isSpecialAddress)
            numDevices[0] |= 0x40;
        action.payloadFields.put("numDevices", numDevices);

        // Addresses are laid out 2 bytes each in array order, as in the add message.
        byte[] devicesArrary = new byte[deviceAddresses.length*2];
        int j = 0;
        for (int address : deviceAddresses) {
            ByteUtils.writeInt(address, devicesArrary, j, 2, true);
            j+=2;
        }
        action.payloadFields.put("deviceAddresses", devicesArrary);
        Integer[] devices = new Integer[deviceAddresses.length];
        for (int i = 0; i < deviceAddresses.length; i++) {
            devices[i] = deviceAddresses[i];
        }
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }


    /**
     * Creates a 'getState' request to get the bearer parameters.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @return MeshAction message.
     */
    public static MeshAction BearerModelApiGetState(int deviceId) {
        MeshAction action = new MeshAction("BearerModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 33025 is 0x8101, and setState below uses 0x8100.
        ByteUtils.writeInt(33025, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'setState' request to set the bearer parameters.
     *
     * @param deviceId The device id of the device to which the message will be sent.
     * @param bearerRelayActive the bearer relay active field.
     * @param bearerEnabled the bearer enabled field.
     * @param promiscuous the promiscuous field.
     * @return MeshAction message.
     */
    public static MeshAction BearerModelApiSetState(int deviceId, int bearerRelayActive, int bearerEnabled, int promiscuous) {
        MeshAction action = new MeshAction("BearerModelApi.setState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        ByteUtils.writeInt(33024, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);

        // Each bearer field is two bytes, so the payload is deviceID 2 + opcode 2 + 3 × 2 + tid 1
        // = 11 bytes.
        byte[] bearerRelayActiveArray = new byte[2];
        ByteUtils.writeInt(bearerRelayActive, bearerRelayActiveArray, 0, 2, true);
        action.payloadFields.put("bearerRelayActive", bearerRelayActiveArray);

        byte[] bearerEnabledArray = new byte[2];
        ByteUtils.writeInt(bearerEnabled, bearerEnabledArray, 0, 2, true);
        action.payloadFields.put("bearerEnabled", bearerEnabledArray);

        byte[] promiscuousArray = new byte[2];
        ByteUtils.writeInt(promiscuous, promiscuousArray, 0, 2, true);
        action.payloadFields.put("promiscuous", promiscuousArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }


    /**
     * Creates a 'discoverDevice' request asking devices to report themselves.
     *
     * @param deviceId The device id of device to send the message to.
     * @return instance of {@link MeshAction} class.
     */
    public static MeshAction ConfigModelApiDiscoverDevice(int deviceId) {

        MeshAction action = new MeshAction("ConfigModelApi.discoverDevice", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(9, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Get info method.
     * @param deviceId the device id of the device to get information of.
     * @param infoType the type of information to request.
     * @return MeshAction with the command.
     */
    public static MeshAction ConfigModelApiGetInfo(int deviceId, DeviceInfo infoType) {
        MeshAction action = new MeshAction("ConfigModelApi.getInfo", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(11, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        byte[] infoTypeArray = new byte[1];
        // The DeviceInfo ordinal is sent as one byte, so reordering DeviceInfo constants changes
        // the request.
        ByteUtils.writeInt(infoType.ordinal(), infoTypeArray, 0, 1, true);
        action.payloadFields.put("infoType", infoTypeArray);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     *
     *Creates a request to a target device to get the message parameters of the device.
     *<p/>
     *
     *@param deviceId the device to get the message parameters of.
     *@return MeshAction, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction ConfigModelApiGetMessageParameters(int deviceId) {

         MeshAction action = new MeshAction("ConfigModelApi.getMessageParams", deviceId, (byte) 0, null);
         action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(19, opCode,0, 1, false);
        action.payloadFields.put("opcode", opCode);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     *
     * Creates a get parameters request to a target device.
     * Use in conjunction with SetParameters to read the current parameters of a node.
     *
     * @param deviceId - The device id of device to send the message to.
     * @return MeshAction of operation that could be added to queue.
     */
    public static MeshAction ConfigModelApiGetParameters(int deviceId) {

        MeshAction action = new MeshAction("ConfigModelApi.getParameters", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(7, opCode,0, 1, false);
        action.payloadFields.put("opcode", opCode);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     *Resets a device according to the parameters given.
     *
     *@param deviceId the device id of the device to reset.
     *@param uuid the value that is signed for the reset request.
     *@param deviceHash the key used to sign the uuid.
     *@return MeshAction can be added to the mesh message queue.
     */
    public static MeshAction ConfigModelApiResetDevice(int deviceId, long uuid, byte[] deviceHash) {

        MeshAction action = new MeshAction("ConfigModelApi.resetDevice", deviceId, (byte) 0, null);
        action.restSupported = true;

        //Sign Uuid
        byte[] uuidArray = new byte[8];
        // The uuid is laid out as 8 bytes before signing, so the signed input is always 8 bytes
        // whatever the long's value.
        ByteUtils.writeLong(uuid, uuidArray, 0, 8, true);
        byte[] signature;
        try {
            // Signs the 8 uuid bytes with deviceHash as the key and asks for an 8-byte result. Any
            // exception from the security code, including one for a null or unusable key, becomes
            // an IllegalArgumentException.
            signature = MeshSecurity.hmacTruncate(uuidArray, deviceHash, 8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid resetKey.");
        }
        // A null result is also rejected, so a returned action always has a Signature field.
        if (signature == null) {
            throw new IllegalArgumentException("Invalid deviceHash.");
        }
        byte[] opCode = new byte[1];
        ByteUtils.writeInt(4, opCode,0, 1, false);
        action.payloadFields.put("opcode", opCode);
        // No tid is appended, so the payload is deviceID 2 + opcode 1 + Signature.
        action.payloadFields.put("Signature", signature);
        return action;
    }

    /**
     *Creates a 'set Id' request to a device.
     *<p/>
     *
     *@param deviceId the device to set the configuration of.
     *@param uuid the hash of the device UUID
     *@param newDeviceId the new destination address of the device.
     *<p/>
     *
     *@return the MeshAction of the 'Set Id' command.
     */
    public static MeshAction ConfigModelApiSetDeviceId(int deviceId, long uuid, int newDeviceId) {

        // The new id must be 1 to 0xFFFF. 0 is rejected here even though the constructor accepts 0
        // as a destination.
        if (newDeviceId < 1 || newDeviceId > 0xFFFF) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 1,  0xFFFF));

        }
        MeshAction action = new MeshAction("ConfigModelApi.setDeviceIdentifier", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(5, opCode,0, 1, false);
        action.payloadFields.put("opcode", opCode);

        //Writing uuid
        byte[] uuidByte = new byte[8];
        ByteUtils.writeLong(uuid, uuidByte, 0, 8, true);
        // deviceHash follows the opcode as 8 bytes.
        action.payloadFields.put("deviceHash", uuidByte);

        byte[] deviceIdByte = new byte[2];
        ByteUtils.writeInt(newDeviceId, deviceIdByte, 0, 2, true);
        // Reusing the key "deviceID" replaces the destination id set by the constructor. The new
        // id keeps the first slot, so the payload is newDeviceId 2 + opcode 1 + deviceHash 8, with
        // no tid.
        action.payloadFields.put("deviceID", deviceIdByte);

        return action;
    }

    /**
     *Sets the message parameters of a device or devices.
     *<p/>
     *
     *@param deviceId the device to set the message parameters.
     *@param queueSize message queue size.
     *@param relayRepeatCount message repeat count for mesh relay.
     *@param deviceRepeatCount message repeat count for physical device.
     *<p/>
     *
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction ConfigModelApiSetMessageParameters(int deviceId,
                                                                int queueSize, int relayRepeatCount, int deviceRepeatCount) {
        MeshAction action = new MeshAction("ConfigModelApi.setMessageParams", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(18, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        // Three one-byte fields follow the opcode, so the payload is 2 + 1 + 3 + tid 1 = 7 bytes.
        byte[] intervalByte = new byte[1];
        ByteUtils.writeInt(queueSize, intervalByte, 0, 1, true);
        action.payloadFields.put("txQueueSize", intervalByte);

        byte[] activeTimeByte = new byte[1];
        ByteUtils.writeInt(relayRepeatCount, activeTimeByte, 0, 1, true);
        action.payloadFields.put("relayRepeatCount", activeTimeByte);

        byte[] activeTimeDeviceByte = new byte[1];
        ByteUtils.writeInt(deviceRepeatCount, activeTimeDeviceByte, 0, 1, true);
        action.payloadFields.put("deviceRepeatCount", activeTimeDeviceByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Sets the parameters of a device or devices.
     * <p/>
     *
     * @param deviceId the device to set the configuration of.
     * @param advInterval advertising interval.
     * @param advDuration advertising duration.
     * @param rxDutyCycle receiver duty cycle.
     * @param advPower device signal power.
     * @param defaultTtl device default ttl.
     * <p/>
     *
     * @return MeshAction command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction ConfigModelApiSetParameters(int deviceId,
                                                         int advInterval,
                                                         int advDuration,
                                                         int rxDutyCycle,
                                                         int advPower,
                                                         int defaultTtl) {

        MeshAction action = new MeshAction("ConfigModelApi.setParameters", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(6, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        // Payload: deviceID 2 + opcode 1 + txInterval 2 + txDuration 2 + rxDutyCycle 1 + txPower 1
        // + timeToLive 1 + tid 1 = 11 bytes.
        byte[] advIntervalByte = new byte[2];
        ByteUtils.writeInt(advInterval, advIntervalByte, 0, 2, true);
        action.payloadFields.put("txInterval", advIntervalByte);

        byte[] advDurationByte = new byte[2];
        ByteUtils.writeInt(advDuration, advDurationByte, 0, 2, true);
        action.payloadFields.put("txDuration", advDurationByte);

        byte[] rxDutyCycleByte = new byte[1];
        ByteUtils.writeInt(rxDutyCycle, rxDutyCycleByte, 0, 1, true);
        action.payloadFields.put("rxDutyCycle", rxDutyCycleByte);

        byte[] advPowerByte = new byte[1];
        ByteUtils.writeInt(advPower, advPowerByte, 0, 1, true);
        action.payloadFields.put("txPower", advPowerByte);

        byte[] defaultTtlieDeviceByte = new byte[1];
        ByteUtils.writeInt(defaultTtl, defaultTtlieDeviceByte, 0, 1, true);
        action.payloadFields.put("timeToLive", defaultTtlieDeviceByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Sends Data to a device.
     *<p/>
     *
     *@param deviceId the device to send the data to.
     *@param data byte array with max length of 10
     *@return the MeshAction of the 'send data' command.
     */
    public static MeshAction DataModelApiSendData(int deviceId, byte[] data) {

        // At most 10 bytes of data are allowed, so with deviceID and opcode the payload is at most
        // 13 bytes. A null array throws NullPointerException when its length is read.
        if (data.length > 10) {
            throw new IllegalArgumentException("Maximum data length is 10 bytes");
        }
        MeshAction action = new MeshAction("DataModelApi.sendData", deviceId, (byte) 0, null);

        //Writing opcode, character s[115] (UInt8).
        byte[] opCode = new byte[1];
        ByteUtils.writeInt(115, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        // data is stored by reference, not copied, and no tid follows, so the data bytes end the
        // payload.
        action.payloadFields.put("data", data);
        action.restSupported = true;

        return action;
    }

    /**
     * Get message statistics from relay.
     * @param deviceId destination device id.
     * @param part the flag field of the request.
     * @return MeshAction can be added to queue using CSRMesh library service.
     */
    public static MeshAction DiagnosticModelApiGetStats(int deviceId, int part) {
        MeshAction action = new MeshAction("DiagnosticModelApi.getStats", deviceId, (byte) 0, null);
        action.restSupported = false;

        byte[] opcodeArray = new byte[2];
        // 61249 is 0xEF41, a two-byte opcode.
        ByteUtils.writeInt(61249, opcodeArray, 0, 2, false);
        action.payloadFields.put("opcode", opcodeArray);

        byte[] partArray = new byte[2];
        // flag is a 2-byte field taken from part with no range check.
        ByteUtils.writeInt(part, partArray, 0, 2, true);
        action.payloadFields.put("flag", partArray);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }


    /**
     * This method creates a MeshAction that notifies the device that a given opcode proposed by
     * the device was already assigned.
     *
     * @param providerCode The provider code, must not be null.
     * @param proposedValue The proposed opcode that is to be notified, must be between 0x0000 and 0xFFFF.
     * @param reason The reason field to be set as parameter, must be between 0 and 255.
     * @return Instance of MeshAction, or null if the provider code could not be hashed.
     */
    public static MeshAction ExtensionModelApiNotifyConflict(String providerCode, int proposedValue, int reason) {
        if (providerCode == null) {
            throw new IllegalArgumentException("providerCode can't be null.");
        }
        // proposedValue must fit the 2-byte proposedOpcode field.
        if ((proposedValue < 0) || (proposedValue > 0xFFFF)) {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }
        if ((reason < 0) || (reason > 0xFF)) {
            throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
        }
        // A null hash makes the method return null instead of throwing, so callers must check the
        // result.
        byte[] sha256 = MeshSecurity.sha256(providerCode);
        if (sha256 != null) {
            // The destination here is always device 0, and the deviceID slot is still written
            // first.
            MeshAction action = new MeshAction("ExtensionModelApi.sendMessage", 0, (byte) 0, null);

            // Opcode
            byte[] modelIdByte = new byte[1];
            ByteUtils.writeInt(61201, modelIdByte, 0, 1, false);
            action.payloadFields.put("opcode", modelIdByte);

            // Last 6 bytes of the hash of the provider code:
            byte[] hash = new byte[6];
            // Takes the last 6 bytes of the hash. For a 32-byte SHA-256 digest that is offset 32 -
            // 6 = 26.
            ByteUtils.copyArray(sha256, sha256.length - hash.length, hash, 0, hash.length, true);
            action.payloadFields.put("hash", hash);

            // Proposed opcode
            byte[] proposedOpcode = new byte[2];
            ByteUtils.writeInt(proposedValue, proposedOpcode, 0, 2, true);
            action.payloadFields.put("proposedOpcode", proposedOpcode);

            // Reason
            byte[] reasonArray = new byte[1];
            // The mask changes nothing after the 0 to 0xFF check; it only makes the narrowing
            // explicit.
            reasonArray [0] = (byte)(reason & 0xFF);
            action.payloadFields.put("reason", reasonArray);

            return action;
        }
        return null;
    }



    /**
     * This method is used to request an opcode extension.
     *
     * @param providerCode The provider code, must not be null.
     * @param proposedOpcode The proposed user opcode that is to be requested, must be between 0x0000 and 0xFFFF
     * @param range The range field to be set as parameter, must be between 0 and 127.
     * @return Instance of MeshAction, or null if the provider code could not be hashed.
     */
    public static MeshAction ExtensionModelApiRequestExtension(String providerCode, int proposedOpcode, int range) {
        if (providerCode == null) {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }
        if ((proposedOpcode < 0) || (proposedOpcode > 0xFFFF)) {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }
        // range is limited to 0 to 127, narrower than the 0 to 255 its one-byte field could hold.
        if ((range < 0) || (range > 0x7F)) {
            throw new IllegalArgumentException("range value must be between 0 and 127");
        }
        byte[] sha256 = MeshSecurity.sha256(providerCode);
        if (sha256 != null) {
            // Same layout as NotifyConflict with range in place of reason: device 0, the hash
            // tail, a 2-byte proposed opcode, then 1 byte. There is no tid.
            MeshAction action = new MeshAction("ExtensionModelApi.requestExtension", 0, (byte) 0, null);

            // Opcode
            byte[] modelIdByte = new byte[1];
            ByteUtils.writeInt(61200, modelIdByte, 0, 1, false);
            action.payloadFields.put("opcode", modelIdByte);

            // Last 6 bytes of the hash of the provider code:
            byte[] hash = new byte[6];
            // Same hash tail as NotifyConflict: offset 26 in a 32-byte digest.
            ByteUtils.copyArray(sha256, sha256.length - hash.length, hash, 0, hash.length, true);
            action.payloadFields.put("hash", hash);

            // Proposed opcode
            byte[] proposedOpcodeByte = new byte[2];
            ByteUtils.writeInt(proposedOpcode, proposedOpcodeByte, 0, 2, true);
            action.payloadFields.put("proposedOpcode", proposedOpcodeByte);

            // Range
            byte[] rangeArray = new byte[1];
            rangeArray[0] = (byte)(range & 0xFF);
            action.payloadFields.put("range", rangeArray);

            return action;
        }
        return null;
    }

    /**
     * This method creates a proprietary MeshAction message to be sent to a given Device ID with
     * the opcode passed in. The data length must not be more than 10 bytes.
     *
     * @param deviceID the recipient of the message.
     * @param opCodeValue the opcode value to be sent, between 0x00 and 0xFF.
     * @param data the data to be transmitted.
     * @return Instance of MeshAction class.
     */
    public static MeshAction ExtensionModelApiSendMessage(int deviceID, int opCodeValue, byte[] data) {
        // null data is rejected. An empty array is allowed and gives a zero-length data field.
        if (data == null) {
            throw new IllegalArgumentException("data can't be null.");
        }
        if (data.length > 10) {
            throw new IllegalArgumentException("data length must be lower than 10");
        }
        // Only opcodes that fit one byte are accepted, matching the one-byte opcode field.
        if ((opCodeValue < 0x00) || (opCodeValue > 0xFF)) {
            throw new IllegalArgumentException("Opcode must be between 0x00 and 0xFF");
        }
        MeshAction action = new MeshAction("ExtensionModelApi.sendMessage", deviceID, (byte) 0, null);

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(opCodeValue & 0xFFFF, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // data is stored by reference with no tid after it, so it ends the payload, and later
        // changes to the caller's array show up in toBytes().
        action.payloadFields.put("data", data);
        return action;
    }

    /**
     *Creates a request to a target device to get firmware version information.
     *<p/>
     *
     *@param deviceId the device to get firmware version information of.
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction FirmwareModelApiGetVersionInfo(int deviceId) {
        MeshAction action = new MeshAction("FirmwareModelApi.getVersion", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(120, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Creates an update required message for a device.
     *<p/>
     *
     *@param deviceId The device id of device to send the message to.
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction FirmwareModelApiSetUpdateRequired(int deviceId) {
        MeshAction action = new MeshAction("FirmwareModelApi.updateRequired", deviceId, (byte) 0, null);
        action.restSupported = false;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(122, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Creates a 'getModelGroupIds' request to a target device to get the group id of
     * a given model at a group index.
     *
     *@param deviceId The device id of device to send the message to.
     *@param model identifier of the model.
     *@param instance the group index to read.
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction GroupModelApiGetModelGroupId(int deviceId, int model, int instance) {
        MeshAction action = new MeshAction("GroupModelApi.getModelGroupid", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(16, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        // model and group index take one byte each, so the payload is 2 + 1 + 1 + 1 + tid 1 = 6
        // bytes.
        byte[] modelCodeByte = new byte[1];
        ByteUtils.writeInt(model, modelCodeByte, 0, 1, true);
        action.payloadFields.put("model",modelCodeByte);

        byte[] instanceByte = new byte[1];
        ByteUtils.writeInt(instance, instanceByte, 0, 1, true);
        action.payloadFields.put("groupIndex", instanceByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;

    }

    /**
     *Creates a 'getNumberOfModelGroupids' request to a target device to get the number of group ids of a
     * given model on a device.
     *
     *@param deviceId The device id of device to send the message to.
     *@param model model identifier.
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction GroupModelApiGetNumberOfModelGroupIds(int deviceId, int model) {
        MeshAction action = new MeshAction("GroupModelApi.getNumberOfModelGroupids", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(13, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        byte[] modelCodeByte = new byte[1];
        ByteUtils.writeInt(model, modelCodeByte, 0, 1, true);
        action.payloadFields.put("model",modelCodeByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Creates a 'setModelGroupId' request to a target device to set the group id of
     * a given model on a device for a specified group index.
     *
     *@param deviceId The device id of device to send the message to.
     *@param model model identifier.
     *@param relay the group index.
     *@param group the instance.
     *@param device the group id to set.
     *@return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction GroupModelApiSetModelGroupId(int deviceId, int model, int relay, int group, int device) {
        MeshAction action = new MeshAction("GroupModelApi.setModelGroupid",deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(15, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        byte[] modelCodeByte = new byte[1];
        ByteUtils.writeInt(model, modelCodeByte, 0, 1, true);
        action.payloadFields.put("model",modelCodeByte);

        // Field order is model, groupIndex, instance, groupId. The relay argument goes into
        // groupIndex and the group argument into instance.
        byte[] relayByte = new byte[1];
        ByteUtils.writeInt(relay, relayByte, 0, 1, true);
        action.payloadFields.put("groupIndex", relayByte);

        byte[] groupByte = new byte[1];
        ByteUtils.writeInt(group, groupByte, 0, 1, true);
        action.payloadFields.put("instance", groupByte);

        // groupId is the only two-byte field, so the payload is 2 + 1 + 1 + 1 + 1 + 2 + tid 1 = 9
        // bytes.
        byte[] deviceByte = new byte[2];
        ByteUtils.writeInt(device, deviceByte,0, 2, true);
        action.payloadFields.put("groupId", deviceByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates an announce message to advertise an object that is available for transfer.
     * @param deviceId The device id of device to send the message to.
     * @param companyCode company code.
     * @param objectType object type.
     * @param lot lot size.
     * @param objectVersion object version.
     * @param targetDestinationId target destination id.
     * @return the MeshAction of the 'Announce' command for adding to the CsrMesh library queue service.
     */
    public static MeshAction LargeObjectTransferModelApiAnnounce(int deviceId, int companyCode, int objectType, int lot, int objectVersion, int targetDestinationId ) {
        MeshAction action = new MeshAction("LargeObjectTransferModelApi.announce",
                deviceId, (byte) 0, null);
        action.restSupported = false;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(26, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        byte[] companyCodeByte = new byte[2];
        ByteUtils.writeInt(companyCode, companyCodeByte, 0, 2, true);
        action.payloadFields.put("companyCode", companyCodeByte);

        byte[] objectTypeByte = new byte[2];
        ByteUtils.writeInt(objectType, objectTypeByte, 0, 2, true);
        action.payloadFields.put("typeEncoding", objectTypeByte);

        byte[] lotSizeByte = new byte[1];
        ByteUtils.writeInt(lot, lotSizeByte, 0, 1, true);
        action.payloadFields.put("lotSize",lotSizeByte);

        // objectVersion takes 3 bytes, the only three-byte field in this class.
        byte[] objectVersionByte = new byte[3];
        ByteUtils.writeInt(objectVersion, objectVersionByte,0, 3, true);
        action.payloadFields.put("objectVersion", objectVersionByte);

        byte[] targetDestinationIdByte = new byte[2];
        ByteUtils.writeInt(targetDestinationId, targetDestinationIdByte,0, 2, true);
        action.payloadFields.put("targetDestination", targetDestinationIdByte);

        // No tid is added, so the payload is deviceID 2 + opcode 1 + 2 + 2 + 1 + 3 + 2 = 13 bytes.
        return action;
    }

    /**
     * Creates a 'getState' request to a target device to get current state of light model.
     *<p/>
     *
     *@param deviceId The device id of device to send the message to.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiGetState(int deviceId) {
        MeshAction action = new MeshAction("LightModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 35335 is 0x8A07. The light opcodes here share the high byte 0x8A.
        ByteUtils.writeInt(35335, opcode, 0, 2, false);
        action.payloadFields.put("opcode",opcode);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Creates a 'getWhite' request to device(s) to get light model white parameters.
     *<p/>
     * @param deviceId the device id of the device to send the message to.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiGetWhite(int deviceId) {
        MeshAction action = new MeshAction("LightModelApi.getWhite", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        ByteUtils.writeInt(35340, opcode, 0, 2, false);
        action.payloadFields.put("opcode",opcode);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Sets the light model colour temperature on a specific device(s).
     *<p/>
     *
     * @param deviceId The device id of the device to send the message to.
     * @param temperatureModeColor the colour temperature.
     * @param temperatureModeFadeDurationMs the transition duration.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiSetColorTemperature(int deviceId, int temperatureModeColor, int temperatureModeFadeDurationMs) {
        MeshAction action = new MeshAction("LightModelApi.setColorTemp", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 35334 is 0x8A06, followed by two 2-byte fields.
        ByteUtils.writeInt(35334, opcode, 0, 2, false);
        action.payloadFields.put("opcode",opcode);

        byte[] temperatureModeColorByte = new byte[2];
        ByteUtils.writeInt(temperatureModeColor, temperatureModeColorByte, 0, 2, true);
        action.payloadFields.put("colorTemperature", temperatureModeColorByte);

        byte[] temperatureModeDurationByte = new byte[2];
        ByteUtils.writeInt(temperatureModeFadeDurationMs, temperatureModeDurationByte, 0, 2, true);
        action.payloadFields.put("duration", temperatureModeDurationByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'setLevel' command to set light model level (brightness).
     *
     * @param deviceId The device id of the device to send the message to.
     * @param level level value.
     * @param ack true to send acknowledged packet, false otherwise.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
   public static MeshAction LightModelApiSetLevel(int deviceId, int level, boolean ack) {
        MeshAction action = new MeshAction("LightModelApi.setLevel", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // The acknowledged opcode 35329 (0x8A01) is one above the unacknowledged 35328 (0x8A00).
        if (ack)
            ByteUtils.writeInt(35329, opcode, 0, 2, false);
        else
            ByteUtils.writeInt(35328, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);

        byte[] levelArray = new byte[1];
        // level is a single byte, so the payload is 2 + 2 + 1 + tid 1 = 6 bytes.
        ByteUtils.writeInt(level, levelArray, 0, 1, true);
        action.payloadFields.put("level", levelArray);
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Creates a 'setPowerLevel' command to set the light power level of device.
     * @param deviceId The device id of the device to send the message to.
     * @param state The power state.
     * @param level The power level.
     * @param duration The amount of time to transition from current level to this new one.
     * @param sustain Wait time before transitioning down from this level.
     * @param decay The amount of time to transition down to 0.
     * @param ack True if an acknowledgement should be sent.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiSetPowerLevel(int deviceId, PowerState state, int level, int duration, int sustain, int decay, boolean ack) {
        MeshAction action = new MeshAction("LightModelApi.setPowerLevel", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // The acknowledged opcode 35333 (0x8A05) is one above the unacknowledged 35332 (0x8A04).
        if (ack)
            ByteUtils.writeInt(35333, opcode, 0, 2, false);
        else
            ByteUtils.writeInt(35332, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);

        byte[] stateArray = new byte[1];
        // The PowerState ordinal is sent as one byte. A null state throws NullPointerException
        // here.
        ByteUtils.writeInt(state.ordinal(), stateArray, 0, 1, true);
        action.payloadFields.put("powerState", stateArray);

        byte[] levelArray = new byte[1];
        ByteUtils.writeInt(level, levelArray, 0, 1, true);
        action.payloadFields.put("level", levelArray);

        // Payload: deviceID 2 + opcode 2 + powerState 1 + level 1 + levelDuration 2 + sustain 2 +
        // decay 2 + tid 1 = 13 bytes.
        byte[] durationArray = new byte[2];
        ByteUtils.writeInt(duration, durationArray, 0, 2, true);
        action.payloadFields.put("levelDuration", durationArray);

        byte[] sustainArray = new byte[2];
        ByteUtils.writeInt(sustain, sustainArray, 0, 2, true);
        action.payloadFields.put("sustain", sustainArray);

        byte[] decayArray = new byte[2];
        ByteUtils.writeInt(decay, decayArray, 0, 2, true);
        action.payloadFields.put("decay", decayArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'setRgb' command. The alpha channel of the colour is sent as the level.
     *
     * @param deviceId The device id of the device to send the message to.
     * @param rgb The ARGB (4 byte) representation of the color.
     * @param colorDuration The amount of time to transition from current RGB setting to this new one.
     * @param ack True if device should send an acknowledgement.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiSetRgb(int deviceId, int rgb,
                                                 int colorDuration, boolean ack) {
        // colorDuration must fit its 2-byte field: 0 to 65535, inclusive.
        if ((colorDuration < 0) || (colorDuration > 0xFFFF)) {
            throw new IllegalArgumentException("colorDuration field range is 0 to 65535");
        }

        MeshAction action = new MeshAction("LightModelApi.setRgb", deviceId, (byte) 0, null);
        action.restSupported = true;

        // The int is read as ARGB, with each channel 0 to 255. Example: 0x80FF4000 gives alpha
        // 0x80 (128), red 0xFF, green 0x40 and blue 0x00.
        int alpha = Color.alpha(rgb);
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);

        byte[] opCode = new byte[2];
        // The acknowledged opcode 35331 (0x8A03) is one above the unacknowledged 35330 (0x8A02).
        if (ack)
            ByteUtils.writeInt(35331, opCode, 0, 2, false);
        else
            ByteUtils.writeInt(35330, opCode, 0, 2, false);

        action.payloadFields.put("opcode", opCode);

        byte[] alphaByte = new byte[1];
        ByteUtils.writeInt(alpha, alphaByte, 0, 1, true);
        // The alpha channel is sent under the key "Level", ahead of the three colour bytes.
        action.payloadFields.put("Level", alphaByte);

        byte[] redByte = new byte[1];
        ByteUtils.writeInt(red, redByte, 0, 1, true);
        action.payloadFields.put("Red", redByte);

        byte[] greenByte = new byte[1];
        ByteUtils.writeInt(green, greenByte, 0, 1, true);
        action.payloadFields.put("Green", greenByte);

        byte[] blueByte = new byte[1];
        ByteUtils.writeInt(blue, blueByte,0, 1, true);
        action.payloadFields.put("Blue", blueByte);

        // Payload: deviceID 2 + opcode 2 + Level, Red, Green and Blue at 1 byte each +
        // ColorDuration 2 + tid 1 = 11 bytes.
        byte[] colorDurationByte = new byte[2];
        ByteUtils.writeInt(colorDuration, colorDurationByte, 0, 2, true);
        action.payloadFields.put("ColorDuration", colorDurationByte);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'setWhite' command.
     * @param deviceId The device id of the device to send the message to.
     * @param level The white level to set to.
     * @param duration The transition time from current level.
     * @param ack True if device should send an acknowledgement.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction LightModelApiSetWhite(int deviceId, int level, int duration, boolean ack) {
        MeshAction action = new MeshAction("LightModelApi.setWhite", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        if (ack)
            ByteUtils.writeInt(35338, opcode, 0, 2, false);
        else
            ByteUtils.writeInt(35339, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);

        // level is one byte and duration two, so the payload is 2 + 2 + 1 + 2 + tid 1 = 8 bytes.
        byte[] levelArray = new byte[1];
        ByteUtils.writeInt(level, levelArray, 0, 1, true);
        action.payloadFields.put("level", levelArray);

        byte[] durationArray = new byte[2];
        ByteUtils.writeInt(duration, durationArray, 0, 2, true);
        action.payloadFields.put("duration", durationArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'request' command to request ping on the mesh.
     *
     * @param deviceId device id of the target device.
     * @param arbitraryData arbitrary data to include in request.
     * @param rspTtl value of TTL to use for the response message.
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction PingModelApiRequest(int deviceId, byte[] arbitraryData, int rspTtl) {
        MeshAction action = new MeshAction("PingModelApi.request", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 33280 is 0x8200.
        ByteUtils.writeInt(33280, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);
        // arbitraryData is stored by reference and its length is not checked here. It sits between
        // the opcode and rspTTL, and no tid is added.
        action.payloadFields.put("arbitraryData", arbitraryData);

        byte[] rspTTLArray = new byte[1];
        ByteUtils.writeInt(rspTtl, rspTTLArray, 0, 1, true);
        action.payloadFields.put("rspTTL", rspTTLArray);

        return action;

    }

   /**
    * Creates a power state request to a device.
    *<p/>
    *
    *@param deviceId the device to request the power state of.
    *<p/>
    *
    *@return the MeshAction of the power state command.
    */
    public static MeshAction PowerModelApiGetState(int deviceId) {
        MeshAction action = new MeshAction("PowerModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;


        byte[] opcode = new byte[2];
        // 35076 is 0x8904. The power opcodes here share the high byte 0x89.
        ByteUtils.writeInt(35076, opcode, 0, 2, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
    * Creates a set power state request to a device.
    *<p/>
    *
    * @param deviceId the device to set the power state of.
    * @param powerState the state to set.
    * @param acknowledge true to send the message with an acknowledgement, false to send a 'no acknowledgement' message.
    *<p/>
    *
    * @return the MeshAction of the power state command.
    */
    public static MeshAction PowerModelApiSetState(int deviceId, PowerState powerState, boolean acknowledge) {
        MeshAction action = new MeshAction("PowerModelApi.setState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // The acknowledged opcode 35073 (0x8901) is one above the unacknowledged 35072 (0x8900).
        if (acknowledge) {
            ByteUtils.writeInt(35073, opcode, 0, 2, false);
        } else {
            ByteUtils.writeInt(35072, opcode, 0, 2, false);
        }
        action.payloadFields.put("opcode", opcode);
        byte[] powerStateArray = new byte[1];
        // The PowerState ordinal is sent in one byte, so reordering PowerState constants changes
        // the state sent.
        ByteUtils.writeInt(powerState.ordinal(), powerStateArray, 0, 1, true);
        action.payloadFields.put("state", powerStateArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
    * Creates a 'toggleState' request to a device.
    *<p/>
    *
    * @param deviceId the device to toggle the power of.
    * @param acknowledge true to send the message with an acknowledgement, false to send a 'no acknowledgement' message.
    *<P/>
    *
    *@return the MeshAction of the 'toggle state' command.
    */
    public static MeshAction PowerModelApiToggleState(int deviceId, boolean acknowledge) {
        MeshAction action = new MeshAction("PowerModelApi.toggleState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // The acknowledged opcode 35075 (0x8903) is one above the unacknowledged 35074 (0x8902).
        if (acknowledge) {
            ByteUtils.writeInt(35075, opcode, 0, 2, false);
        } else {
            ByteUtils.writeInt(35074, opcode, 0, 2, false);
        }

        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }


    /**
    * Creates a request to a specific type of sensor, to return the current state of the sensor.
    *<p/>
    * @param deviceId the device to get sensor state of.
    * @param sensorType the type of sensor to get the state of.
    *<p/>
    * @return the MeshAction of the 'getState' command.
    */
    public static MeshAction SensorModelApiGetState(int deviceId, SensorValue.SensorType sensorType) {
        MeshAction action = new MeshAction("SensorModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opCode = new byte[1];
        ByteUtils.writeInt(35, opCode, 0, 1, false);
        action.payloadFields.put("opcode", opCode);

        byte[] sensorTypeArray = new byte[2];
        // There is no null or UNKNOWN check here, unlike getValue. A null sensorType throws
        // NullPointerException at ordinal().
        ByteUtils.writeInt(sensorType.ordinal(), sensorTypeArray, 0, 2, true);
        action.payloadFields.put("type", sensorTypeArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'getTypes' command to retrieve sensor types available on the device.
     * @param deviceId the device to get sensor types of.
     * @param firstId the first type of sensor types.
     * @return the MeshAction of the 'getTypes' command.
     */
    public static MeshAction SensorModelApiGetTypes(int deviceId, SensorValue.SensorType firstId) {
        MeshAction action = new MeshAction("SensorModelApi.getTypes", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(32, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] sensorTypeArray = new byte[2];
        // Writing ordinal value of sensorType enum as data.
        ByteUtils.writeInt(firstId.ordinal(), sensorTypeArray,0, 2, true);
        action.payloadFields.put("firstType", sensorTypeArray);

        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
     * Creates a 'getValue' command to retrieve the current sensor value.
     * @param deviceId the device to get sensor information of.
     * @param type1 request only specific type of sensor.
     * @param type2 optional second type of sensor.
     * @return the MeshAction of the 'getValue' command.
     */
    public static MeshAction SensorModelApiGetValue(int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {
        if (type1 == null) {
            throw new IllegalArgumentException("type1 cannot be null.");
        }
        // UNKNOWN is rejected for either type. A null type2 is allowed and means only one type is
        // requested.
        if (type1 == SensorValue.SensorType.UNKNOWN ||
                ((type2 != null) && (type2 == SensorValue.SensorType.UNKNOWN))) {
            throw new IllegalArgumentException("Invalid sensor type.");
        }
        MeshAction action = new MeshAction("SensorModelApi.readValue", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(39, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] sensorType = new byte[2];
        ByteUtils.writeInt(type1.ordinal(), sensorType,0, 2, true);
        action.payloadFields.put("sensorType", sensorType);

        // sensorType2 is added only when type2 is given, so the payload is 6 or 8 bytes including
        // tid.
        if (type2 != null) {
            byte[] sensorType2 = new byte[2];
            ByteUtils.writeInt(type2.ordinal(), sensorType2,0, 2, true);
            action.payloadFields.put("sensorType2", sensorType2);
        }
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }


    /**
    * Creates a 'setState' request to a device to set the sensor repeat interval.
    *<p/>
    *
    * @param deviceId the device to set sensor repeat interval.
    * @param sensorType the type of sensor that will be set.
    * @param interval the interval between repeated transmissions.
    *<p/>
    *
    * @return the MeshAction of the 'setState' command.
    */
    public static MeshAction SensorModelApiSetState(int deviceId, SensorValue.SensorType sensorType, int interval) {
        if (sensorType == null) {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        MeshAction action = new MeshAction("SensorModelApi.setState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(34, opcode, 0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] sensorTypeArray = new byte[2];
        ByteUtils.writeInt(sensorType.ordinal(), sensorTypeArray, 0, 2, true);
        action.payloadFields.put("sensorType", sensorTypeArray);

        // repeatInterval is one byte, so the payload is 2 + 1 + 2 + 1 + tid 1 = 7 bytes.
        byte[] intervalArray = new byte[1];
        ByteUtils.writeInt(interval, intervalArray, 0, 1, true);
        action.payloadFields.put("repeatInterval", intervalArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a 'setValue' command to set the value of one or two sensors.
     * @param deviceId the device to set the sensor value of.
     * @param sensor1 the first sensor value.
     * @param sensor2 the optional second sensor value.
     * @param ack true to request a response from target device.
     * @return the MeshAction of the 'setValue' command.
     */
    public static MeshAction SensorModelApiSetValue(int deviceId, SensorValue sensor1, SensorValue sensor2, boolean ack) {
        // sensor2 is optional, and only sensor1 is checked for UNKNOWN.
        if (sensor1 == null) {
            throw new IllegalArgumentException("sensor1 cannot be null.");
        }
        if (sensor1.getType() == SensorValue.SensorType.UNKNOWN) {
            throw new IllegalArgumentException("Invalid sensor1 type.");
        }
        MeshAction action = new MeshAction("SensorModelApi.writeValue", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        if (ack)
            ByteUtils.writeInt(37, opcode,0, 1, false);
        else
            ByteUtils.writeInt(38, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        byte[] encodedSensor1 = sensor1.getEncodedType();
        byte[] encodedValue1 = sensor1.getEncodedValue();
        byte[] sensor1Value = new byte[encodedSensor1.length + encodedValue1.length];
        ByteUtils.copyArray(encodedSensor1, 0, sensor1Value,0, encodedSensor1.length,false);
        ByteUtils.copyArray(encodedValue1,0, sensor1Value, encodedSensor1.length, encodedValue1.length, false);
        action.payloadFields.put("SensorValue1", sensor1Value);

        // Each sensor becomes one field holding its encoded type followed by its encoded value.
        // SensorValue2 follows SensorValue1 only when sensor2 is given, and getParameters()
        // recognises both keys by name.
        if (sensor2 != null) {
            byte[] encodedSensor2 = sensor2.getEncodedType();
            byte[] encodedValue2 = sensor2.getEncodedValue();
            byte[] sensor2Value = new byte[encodedSensor2.length + encodedValue2.length];
            ByteUtils.copyArray(encodedSensor2,0, sensor2Value, 0, encodedSensor2.length, false);
            ByteUtils.copyArray(encodedValue2,0, sensor2Value, encodedSensor2.length, encodedValue2.length, false);
            action.payloadFields.put("SensorValue2", sensor2Value);
        }
        action.payloadFields.put("tid", new byte[]{0x00});
        return action;
    }

    /**
    * Creates a time state request to a device.
    *<p/>
    *
    * @param deviceId the device to request the state of.
    *<p/>
    *
    *@return the MeshAction of the 'time state' command.
    */
    public static MeshAction TimeModelApiGetState(int deviceId) {
        MeshAction action = new MeshAction("TimeModelApi.getState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(118, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
    * Creates a time synchronization interval request to a device.
    *<p/>
    *
    * @param deviceId the device to set the time synchronization interval of.
    * @param interval the interval value to set.
    *<p/>
    *
    * @return the MeshAction of the 'timeSet' command.
    */
    public static MeshAction TimeModelApiSetState(int deviceId, int interval) {
        MeshAction action = new MeshAction("TimeModelApi.setState", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(117, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // interval is two bytes, so the payload is 2 + 1 + 2 + tid 1 = 6 bytes.
        byte[] intervalArray = new byte[2];
        ByteUtils.writeInt(interval, intervalArray, 0, 2, true);
        action.payloadFields.put("timeInterval", intervalArray);

        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Creates a message to clear the location tracker cache(s) on the target device.
     *
     * @param deviceId The device id of device to clear.
     * @return the MeshAction of the 'clearCache' command.
     */
    public static MeshAction TrackerModelApiClearCache(int deviceId) {
        MeshAction action = new MeshAction("TrackerModelApi.clearCache", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(71,opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);
        // No tid is added, so the payload is only deviceID and opcode, 3 bytes.
        return action;
    }

     /**
     * Creates a find message to the target device asking for cached data of a device.
     *
     * @param deviceId the device id of the device to read from.
     * @param mesh device id of device to search for.
     *
     * @return the MeshAction of the 'Find' command.
     */
    public static MeshAction TrackerModelApiFind(int deviceId, int mesh) {
        MeshAction action = new MeshAction("TrackerModelApi.find", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(68, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // The id to find is a second 2-byte device id after the opcode, so the payload is 2 + 1 +
        // 2 + tid 1 = 6 bytes.
        byte[] deviceIdArray = new byte[2];
        ByteUtils.writeInt(mesh, deviceIdArray, 0, 2, true);
        action.payloadFields.put("deviceIdToFind", deviceIdArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     *Creates a 'getStats' request to a device to get tuning statistics of the device.
     *<p/>
     *
     *@param deviceId the device to get the tuning statistics of.
     *@param part the part of the statistics, must not be negative.
     *<p/>
     *
     *@return the MeshAction of the 'Get Stats' command.
     */
    public static MeshAction TuningModelApiGetStats(int deviceId, int part) {
        if (part < 0) {
            throw new IllegalArgumentException("part cannot be negative.");
        }
        MeshAction action = new MeshAction("TuningModelApi.getStats", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        ByteUtils.writeInt(61186, opcode,0, 2, false);
        action.payloadFields.put("opcode", opcode);
        byte[] partArray = new byte[4];
        ByteUtils.writeInt(part, partArray, 0, 4, true);
        action.payloadFields.put("part", partArray);
        return action;
    }


    /**
    * Creates a 'setConfig' request to a target device to set the configuration properties
    * used in the calculation of tuning statistics.
    *<p/>
    *
    * @param deviceId the device to set tuning configuration settings on.
    * @param traffic numerator of high traffic neighbour ratio.
    * @param neighbor numerator of normal traffic neighbour ratio.
    * @param denominator denominator of ratios.
    * @param neigh normal goal value.
    * @param traffic_goal high goal value.
    * @param currentScanDutyCycle duty cycle of scan process.
    * @param ackRequest the acknowledge field.
    *<p/>
    *
    * @return the MeshAction of the 'setConfig' command.
    */
    public static MeshAction TuningModelApiSetConfig(int deviceId, int traffic, int neighbor, int denominator, int neigh, int traffic_goal, int currentScanDutyCycle, boolean ackRequest) {

        MeshAction action = new MeshAction("TuningModelApi.setConfig", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[2];
        // 61189 is 0xEF05.
        ByteUtils.writeInt(61189, opcode,0, 2, false);
        action.payloadFields.put("opcode", opcode);

        byte[] trafficArray = new byte[1];
        ByteUtils.writeInt(traffic, trafficArray,0, 1, true);
        action.payloadFields.put("numeratorHighTrafficNeighRatio", trafficArray);

        byte[] neighborArray = new byte[1];
        ByteUtils.writeInt(neighbor, neighborArray,0, 1, true);
        action.payloadFields.put("numeratorNormalTrafficNeighRatio", neighborArray);

        byte[] denominatorArray = new byte[1];
        ByteUtils.writeInt(denominator, denominatorArray, 0, 1, true);
        action.payloadFields.put("denominatorTrafficNeighRatio", denominatorArray);

        byte[] neighArray = new byte[1];
        ByteUtils.writeInt(neigh, neighArray,0, 1, true);
        action.payloadFields.put("normalGoalValue", neighArray);

        byte[] trafficGoalArray = new byte[1];
        ByteUtils.writeInt(traffic_goal, trafficGoalArray,0, 1, true);
        action.payloadFields.put("highGoalValue", trafficGoalArray);

        byte[] currentScanDutyCycleArray = new byte[1];
        ByteUtils.writeInt(currentScanDutyCycle, currentScanDutyCycleArray, 0, 1, true);
        action.payloadFields.put("currentScanDutyCycle", currentScanDutyCycleArray);

        // Here ackRequest is a payload byte, 1 or 0, rather than a choice of opcode as in the
        // light and power messages.
        byte[] acknowledgeArray = new byte[1];
        ByteUtils.writeInt(booleanToInt(ackRequest), acknowledgeArray, 0, 1, true);
        action.payloadFields.put("ackRequest", acknowledgeArray);
        // Payload: deviceID 2 + opcode 2 + seven one-byte fields + tid 1 = 12 bytes.
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * Sets the watchdog timer of a device or devices.
     * @param deviceId The device id of device to set the parameters of.
     * @param interval The interval between watchdog transmit times.
     * @param activationTime The time that the watchdog becomes active.
     *
     * @return MeshAction the command, which can be added to queue, using the CsrMesh service.
     */
    public static MeshAction WatchdogModelApiSetInterval(int deviceId,
                                                         int interval,
                                                         int activationTime) {
        MeshAction action = new MeshAction("WatchdogModelApi.setInterval", deviceId, (byte) 0, null);
        action.restSupported = true;

        byte[] opcode = new byte[1];
        ByteUtils.writeInt(1, opcode,0, 1, false);
        action.payloadFields.put("opcode", opcode);

        // Payload: 2 + 1 + interval 2 + activeAfterTime 2 + tid 1 = 8 bytes.
        byte[] intervalTimeArray = new byte[2];
        ByteUtils.writeInt(interval, intervalTimeArray, 0, 2, true);
        action.payloadFields.put("interval", intervalTimeArray);

        byte[] activationTimeArray = new byte[2];
        ByteUtils.writeInt(activationTime, activationTimeArray, 0, 2, true);
        action.payloadFields.put("activeAfterTime", activationTimeArray);
        action.payloadFields.put("tid", new byte[]{0x00});

        return action;
    }

    /**
     * This function prepares raw payload for the message by concatenating the payload fields.
     * @return byte returns raw payload of the message.
     */
	public byte[] toBytes() {
        // All payload fields together must fit in 18 bytes, the size of this scratch buffer. The
        // result is trimmed to the bytes actually written. Example: deviceID (2) + one-byte opcode
        // (1) + tid (1) gives a 4-byte result.
        int messageLength = 18;
		byte[] byteArray = new byte[messageLength];
		int startingIndex = 0;
		//To get the byte array.
		Set<Map.Entry<String, byte[]>> meshActionSet = payloadFields.entrySet();		
		// Fields are copied back to back with no lengths or separators, so the field boundaries
		// exist only in payloadFields.
		for (Map.Entry<String, byte[]> me : meshActionSet) {
			//Copying the data in me.getValue to byteArray starting from startingIndex.
			ByteUtils.copyArray(me.getValue(), 0,
					byteArray, startingIndex, me.getValue().length, false);
			startingIndex +=me.getValue().length;
		}
		
		//Copying the data in byteArray to meshActionData.
		byte[] meshActionData = new byte[startingIndex];
		// Only the filled prefix is copied, so the result length equals the sum of the field
		// lengths.
		ByteUtils.copyArray(byteArray,0, meshActionData,0, meshActionData.length, false);
		return meshActionData;
	}

    /**
     * A new name is appended after the existing fields, and an existing name keeps its slot.
     * Because the factories put tid last, a parameter added afterwards lands after tid.
     */
    public void addParameter (String name, byte[] data) {
        payloadFields.put(name, data);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds a name-to-parameter view of the payload that leaves out opcode and tid. The result is
     * a HashMap, so the wire order of payloadFields is not kept.
     */
    public HashMap<String, ActionParameter> getParameters() {
        HashMap<String, ActionParameter> parameters = new HashMap<>();

        for (Map.Entry<String, byte[]> entry : payloadFields.entrySet()) {
            ActionParameter parameter;
            String fieldName = entry.getKey();
            byte[] data = entry.getValue();
            if (fieldName.equals("opcode")) continue;
            if (fieldName.equals("tid")) continue;
            // Sensor value fields are recognised only by these two key names and are flagged true
            // for ActionParameter.
            if (fieldName.equals("SensorValue1") || fieldName.equals("SensorValue2")) {
                parameter = new ActionParameter(data, true);
                parameters.put(fieldName, parameter);
            } else {
                // A field registered with a mask and shift through addParameter(name, data, mask,
                // shift) uses them. Every other field is flagged false.
                if (parameterPairs.containsKey(fieldName)) {
                    int bitMask = parameterPairs.get(fieldName).first;
                    int bitShift = parameterPairs.get(fieldName).second;
                    parameter = new ActionParameter(data, bitMask, bitShift);
                    parameters.put(fieldName, parameter);

                } else {
                    parameter = new ActionParameter(data, false);
                    parameters.put(fieldName, parameter);
                }
            }
        }
        return parameters;
    }

    /**
     * Associates REST objects with the message.
     * @param model REST object.
     */
    public void setRestModelMessage(Object model) {
        // Setting a model always marks the action as REST-capable, even when model is null.
        this.restModelMessage = model;
        restSupported = true;
    }

    /**
     * gets the REST equivalent of the mesh message in a REST message wrapper.
     * @return the REST object.
     */
    public Object getRestModelMessage() {
        return restModelMessage;
    }

    /**
     * @return true if the message supports REST API, otherwise false
     */
    public boolean isRestSupported() {
        return restSupported;
    }

	/**
	 *Constructor which restores the payload fields and description from a parcel.
	 * @param source parcel written by {@link #writeToParcel(Parcel, int)}.
	 */
	public MeshAction(Parcel source) {
        // Rebuilds payloadFields by slicing the joined data with the stored lengths, in the saved
        // name order. Example: names [deviceID, opcode, tid] with lengths [2, 1, 1] slice the data
        // at offsets 0, 2 and 3. Only the payload fields and the description are restored;
        // parameterPairs, restSupported and restModelMessage keep their field defaults.
        String[] fields = source.createStringArray();
		byte[] data = source.createByteArray();
		int offset = 0;
		int fieldLength = 0;
		byte[] fieldData = null;
        byte[] lengths = source.createByteArray();
		// The names and lengths arrays must have the same length, and the data must hold at least
		// the sum of the lengths, as writeToParcel produces them.
		for (int i = 0; i < fields.length; i++ ){
			fieldLength = lengths[i];
			fieldData = new byte[fieldLength];
			System.arraycopy(data, offset, fieldData, 0, fieldLength);
			offset += fieldLength;
			payloadFields.put(fields[i], fieldData);
		}
        
        // The description is read last because writeToParcel writes it after the three arrays.
        description = source.readString();
	}
	

	/**
	 * The platform requires this Parcelable factory; it delegates to the Parcel constructor.
	 */
	public static final Creator<MeshAction> CREATOR = new Creator<MeshAction>() {
		public MeshAction createFromParcel(Parcel parcel) {
			return new MeshAction(parcel);
		}

		public MeshAction[] newArray(int size) {
			return new MeshAction[size];
		}
	};
	

	@Override
	public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * Also records the mask and shift that getParameters() passes to ActionParameter for this
     * field. The data goes into payloadFields exactly as in the two-argument form.
     */
    public void addParameter(String name, byte[] data, int mask, int shift) {
        payloadFields.put(name, data);
        parameterPairs.put(name,new Pair<>(mask, shift));
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // Three parallel arrays are written: the field names, the joined bytes from toBytes(), and
        // each field's length. The description follows them. The Parcel constructor reads them
        // back in exactly this order, so both must change together.
        String[] fields = payloadFields.keySet().toArray(new String[0]);
        byte[] data = toBytes();
        byte[] lengths = new byte[payloadFields.size()];
        Set<Map.Entry<String, byte[]>> meshActionSet = payloadFields.entrySet();
        int index = 0;
		for (Map.Entry<String, byte[]> me : meshActionSet) {
			// Each length is narrowed to a byte, and the reader turns it back into a signed int. A
			// field therefore round-trips only if it is at most 127 bytes long.
			lengths[index++] = (byte) me.getValue().length;
		}
        dest.writeStringArray(fields);
        dest.writeByteArray(data);
        dest.writeByteArray(lengths);
        dest.writeString(description);
	}
}
