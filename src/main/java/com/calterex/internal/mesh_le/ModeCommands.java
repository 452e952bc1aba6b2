/*
 * Builds mode packets for one device and hands them to the handler McpManager.getHandler()
 * returns. The level setter adds a session byte and returns the id from sendProcessorRequest,
 * while reset and mode are forwarded with no id returned. Every payload starts at offset 8, after
 * what buildPacket fills in.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides static methods for building Specific Mode commands.
 */
public class ModeCommands {
    public static int setDeviceLevel(int deviceId, int level) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 68, deviceId);
        // Length 11 is 8 plus the two level bytes plus the session byte at offset 10.
        packet.writeInt(level, 8, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 10);

        return McpManager.getHandler().sendProcessorRequest(packet, 69);
    }

    public static void resetDevice(int deviceId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 8,
                        (byte) 71, deviceId);
        // The reset packet has no payload, since its length of 8 stops where payloads start.
        McpManager.getHandler().forwardToManager(packet);
    }

    public static void setDeviceMode(int deviceId, int mode, int sequenceStart, int modeaux,
                                     int interval, int rate, int
                                             decay, int length) {
        // Length 17 is 8 plus three single bytes, a two-byte interval, two single bytes and a
        // two-byte length (8+3+2+2+2=17).
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 17,
                        (byte) 72, deviceId);
        // Each int cast to byte keeps only its low eight bits.
        packet.writeByte((byte) mode, 8);
        packet.writeByte((byte) sequenceStart, 9);
        packet.writeByte((byte) modeaux, 10);
        packet.writeInt(interval, 11, 2, true);
        packet.writeByte((byte) rate, 13);
        packet.writeByte((byte) decay, 14);
        packet.writeInt(length, 15, 2, true);

        McpManager.getHandler().forwardToManager(packet);
    }
}
