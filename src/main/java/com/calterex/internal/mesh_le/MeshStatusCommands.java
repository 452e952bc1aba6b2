/*
 * Sends two status messages as 9-byte packets whose only payload is a session byte at index 8;
 * reading uses opcode 0x78 and passes 0x79 with the request, writing uses 0x7a with 0x7b.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class MeshStatusCommands
{
    /**
     * Sends the read status message
     * @param destinationId device destinationId
     */
    public static int readStatus(final int destinationId)
    {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 9, (byte) 0x78, destinationId);

        packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

        return McpManager.getHandler().sendProcessorRequest(packet, 0x79);
    }

    /**
     * Sends the write status message
     * @param destinationId device destinationId
     */
    public static void writeStatus(final int destinationId)
    {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 9, (byte) 0x7a, destinationId);

        packet.writeByte(McpManager.getHandler().nextSessionByte(), 8);

        // Unlike readStatus, this drops the request's int result.
        McpManager.getHandler().sendProcessorRequest(packet, 0x7b);
    }
}
