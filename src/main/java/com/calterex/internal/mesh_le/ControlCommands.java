package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides static methods for building Specific Control commands.
 */
public final class ControlCommands {
    public static int commandId = 0x10;

    /**
     * Set a control value
     *
     * @param deviceId id of the device to send the packet
     * @param fieldHandle value written as two bytes
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int setControlValue(int deviceId, int fieldHandle) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11,
                        (byte) 117, deviceId);
        // fieldHandle fills offsets 8 and 9 and the session byte is at 10. Both control requests
        // pass 119 to send.
        packet.writeInt(fieldHandle, 8, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 10);
        return McpManager.getHandler().sendProcessorRequest(packet, 119);
    }

    /**
     * Request status for a control
     *
     * @param deviceId id of the device to send the packet
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int requestControlStatus(int deviceId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 9,
                        (byte) 118, deviceId);
        // The 9-byte packet carries only the session byte after offset 8.
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);
        return McpManager.getHandler().sendProcessorRequest(packet, 119);
    }

    /**
     * Sent to device id 0 with no session byte and no reply, so nothing is returned.
     */
    public static void syncTime(long timeSeconds, byte timezone, boolean daylightSaving) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 16,
                        (byte) 127, 0);
        // Only six bytes are written, so timeSeconds must fit in 48 bits.
        packet.writeLong(timeSeconds, 8, 6, true);
        packet.writeByte(timezone, 14);
        packet.writeByte(daylightSaving ? (byte) 1 : (byte) 0, 15);
        // set the ttl
        packet.setTtl(0);
        McpManager.getHandler().forwardToManager(packet);
    }
}
