/*
 * Builds sensor-configuration packets: one writes raw config data, the others ask for the config
 * or a reading of a SensorType. Each raises the packet's retry count to at least 20 before
 * sending. A request with a read part gets a session byte and returns the id from
 * sendRequestNoBlock, while a plain write is forwarded and returns 0.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;
import com.calterex.csrmesh2.SensorValue;

/**
 * Provides static methods for building Specific Sensor commands.
 */
public final class SensorConfigCommands {
    public static int commandId = 0x05;

    public static int sendSensorConfig(int deviceId, byte[] sensorId, byte[] configData, boolean read) {
        // The sensor id takes two bytes at offset 8 and config data starts at 10; with 3 config
        // bytes and read set, the length is 2+3+8+1=14.
        final int packetLength = 2 + configData.length + 8 + (read ? 1 : 0);
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), packetLength, read ?
                                (byte) 51 :
                                (byte) 50, deviceId);
        // The retry count is only raised, never lowered, so a larger count from buildPacket is
        // kept.
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        packet.writeBytesChecked(sensorId, 0, 8,
                sensorId.length, false);
        packet.writeBytesChecked(configData, 0, 10, configData.length,
                false);

        if (read) {
            // With read set, the length counts one extra byte, and the session byte goes at
            // getLength() - 1, after the config data.
            packet.writeByte(McpManager.getHandler().nextSessionByte(), packet.getLength() - 1);
            return McpManager.getHandler().sendRequestNoBlock(packet, 10, null,
                    221);
        } else {
            McpManager.getHandler().forwardToManager(packet);
            return 0;
        }
    }

    public static int requestSensorConfig(int deviceId, SensorValue.SensorType sensorId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 52, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        // The SensorType ordinal is the sensor id, so enum order decides the value sent.
        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(),
                10, 1, false);

        return McpManager.getHandler().sendRequestNoBlock(packet, 10, null,
                221);
    }

    public static int requestSensorReading(int deviceId, SensorValue.SensorType sensorId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 48, deviceId);
        if (packet.getRetries() < 20) {
            packet.setRetries(20);
        }

        packet.writeInt(sensorId.ordinal(), 8, 2, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(),
                10, 1, false);

        // This uses the same layout as requestSensorConfig but a different command byte and
        // different sendRequestNoBlock arguments.
        return McpManager.getHandler().sendRequestNoBlock(packet, 11,
                null,
                220);
    }
}
