package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;
import com.calterex.csrmesh2.SensorValue;

/**
 * Provides static methods for building Specific Sensor commands.
 */
public final class SensorCommands {
    public static int sensorReadCommandId = 0x04;
    public static int sensorWriteCommandId = 0x04;

    /**
     * Request the values for a list of sensors.
     *
     * @param deviceId     id of the device to send the packet
     * @param sensorId     id of the first of the two sensors to request
     * @param sensorIdNext id of the second sensor to request. If only one sensor is requested
     *                     should be set to Null
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int requestSensorValues(int deviceId, SensorValue.SensorType sensorId,
                                          SensorValue.SensorType sensorIdNext) {

        // Bytes through the first sensor id take 10, the session byte takes 1, and a second id
        // adds 2. That gives 11 bytes for one sensor and 13 for two.
        final int packetLength = 10 + 1 + (sensorIdNext == null ? 0 : 2);
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), packetLength, (byte) 39,
                        deviceId);
        // Raises retries to at least 20 and never lowers a higher count that buildPacket already
        // set.
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        // The sensor type is sent as its enum ordinal in two bytes, so reordering SensorType
        // changes the wire value.
        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        if (sensorIdNext != null) {
            packet.writeInt(sensorIdNext.ordinal(), 10, 2, true);
        }

        // The session byte is always last: offset 10 with one sensor, offset 12 with two.
        packet.writeByte(McpManager.getHandler().nextSessionByte(), packetLength - 1);
        return McpManager.getHandler().sendRequestNoBlock(packet, 8,
                null, 217);
    }

    /**
     * Request the value of one sensor
     *
     * @param deviceId id of the device to send the packet
     * @param sensorId id of the sensor to read
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int requestSensorValue(int deviceId, SensorValue.SensorType sensorId) {
        // Same 11-byte layout as a single-sensor requestSensorValues, but with a different opcode,
        // and it is sent through send() with 36 instead of sendHandled.
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 35, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(),
                10, 1, true);
        return (McpManager.getHandler().sendProcessorRequest(packet, 36));
    }

    /**
     * Send data to a sensor
     *
     * @param deviceId     the id of the device to send the packet
     * @param sensorId     id of the sensor to send the data
     * @param data         array of bytes holding the payload to send
     * @param realSize     two bytes written before typeSizeData
     * @param typeSizeData array holding type info for the payload
     * @param read         whether to perform a read operation after the write to take the response from
     * @return an identifier for the request that will be the parameter for the response or 0
     * if no read is requested
     */
    public static int sendSensorData(int deviceId, byte[] sensorId, byte[] data, byte[] realSize,
                                     byte[] typeSizeData, boolean read) {

        // sensorId and data come first, then realSize plus typeSizeData only when typeSizeData is
        // non-null, then an optional session byte. Example: 4 data bytes, 2 type bytes and read
        // give 4 + 10 + 4 + 1 = 19.
        final int packetLength = data.length + 10 + (typeSizeData == null ?
                0 : typeSizeData.length + 2) + (
                read ? 1 : 0);
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), packetLength, read ?
                                (byte) 37 :
                                (byte) 38, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        packet.writeBytesChecked(sensorId, 0, 8,
                2, false);
        packet.writeBytesChecked(data, 0, 10, data.length,
                false);
        // realSize sits directly after the data, at 10 + data.length.
        final int realSizeIndex = 10 + data.length;
        if (typeSizeData != null) {
            // realSize is read only together with typeSizeData. When typeSizeData is null,
            // realSize is not used and may be null.
            packet.writeBytesChecked(realSize, 0, realSizeIndex, 2, false);
            packet.writeBytesChecked(typeSizeData, 0, realSizeIndex + 2,
                    typeSizeData.length, false);
        }

        if (read) {
            // This index always equals packetLength - 1. Example: 4 data bytes and 2 type bytes
            // put it at 14 + 4 = 18.
            packet.writeByte(McpManager.getHandler().nextSessionByte(),
                    realSizeIndex + (typeSizeData != null ? typeSizeData.length + 2 : 0));
            return McpManager.getHandler().sendRequestNoBlock(packet, 8, null,
                    217);
        } else {
            McpManager.getHandler().forwardToManager(packet);
            // Without a read nothing is awaited, so 0 is returned instead of a request id.
            return 0;
        }
    }

    /**
     * Request the status of a sensor
     *
     * @param deviceId id of the device to send the packet
     * @param sensorId id of the sensor to get the status
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int requestSensorStatus(int deviceId, SensorValue.SensorType sensorId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 32, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        // Layout: sensor type in two bytes at 8 and 9, then the session byte at 10. The reply
        // codes differ from requestSensorValues.
        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(),
                10, 1, true);
        return McpManager.getHandler().sendRequestNoBlock(packet, 9, null,
                218);
    }

    /**
     * Set the value for a sensor
     *
     * @param deviceId the id of device to send the packet
     * @param sensorId id of the sensor to set the value.
     * @param value    value to be set.
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int setSensorValue(int deviceId, SensorValue.SensorType sensorId, int value) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 12,
                        (byte) 34, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }
        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        // The value occupies the single byte at offset 10. The session byte follows at 11, which
        // makes the packet 12 bytes.
        packet.writeInt(value, 10, 1, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(), 11, 1,
                true);
        return McpManager.getHandler().sendProcessorRequest(packet, 36);
    }

}
