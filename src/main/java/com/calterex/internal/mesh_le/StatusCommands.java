package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides methods of sending command requests related to the Status.
 */
public final class StatusCommands {
    public static int MODEL_NUMBER = 13;

    /**
     * Creates and sends a packet requesting the status of the specified device.
     * @param destinationAddr The Address of the device to request the status from, this can be unicast, group or broadcast addresses.
     * @return A session ID.
     */
    public static int requestStatus(int destinationAddr) {
        // Length 10 covers a zero byte at offset 8 and the session byte at offset 9.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) -125, destinationAddr);
        packet.writeByte((byte) 0, 8);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 9);

        // The opcode passed here matches the one given to buildPacket.
        return McpManager.getHandler().sendWithKey(packet, (byte) -125, (byte) 1);
    }
}
