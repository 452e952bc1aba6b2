/*
 * Builds small fixed-layout mesh packets with one, two or four parameter bytes after the 8 header
 * bytes, ends each with a fresh session byte from the shared handler, and returns the int result
 * of sendProcessorRequest.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class MeshParamCommands
{
    public static int sendByteCommand(final int destinationId, final int param)
    {
        // A 10-byte packet holds the parameter at index 8 and the session byte at index 9; the
        // cast keeps only the low 8 bits, so 300 is sent as 44.
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 10, (byte) 0x0d, destinationId);
        packet.writeByte((byte) param, 8);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 9);
        return McpManager.getHandler().sendProcessorRequest(packet, 14);
    }

    public static int sendFourByteCommand(final int destinationId, final int param1, final int param2,
                                   final int param3, final int param4)
    {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 14, (byte) 0x0f, destinationId);
        packet.writeByte((byte) param1, 8);
        packet.writeByte((byte) param2, 9);
        packet.writeByte((byte) param3, 10);
        // param4 takes two bytes, at 11 and 12, so the session byte moves to 13 and the packet
        // needs 14 bytes.
        packet.writeInt(param4, 11, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 13);
        return McpManager.getHandler().sendProcessorRequest(packet, 17);
    }

    public static int sendTwoByteCommand(final int destinationId, final int param1, final int param2)
    {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 11, (byte) 0x10, destinationId);
        packet.writeByte((byte) param1, 8);
        packet.writeByte((byte) param2, 9);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 10);
        return McpManager.getHandler().sendProcessorRequest(packet, 17);
    }
}
