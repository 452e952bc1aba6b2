package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class MeshOtaCommands
{
    public static int defaultValue = 29;

    /**
     * Sends a packet carrying a 6-byte hash to the mesh network
     * @param hash address hash
     * @param count count to be sent
     * @param power power level
     */
    public static void sendHashPacket(final byte[] hash, final int count, final int power)
    {
        // The hash must be exactly 6 bytes; null or any other length throws before a packet is
        // built or sent.
        if (hash == null || hash.length != 6)
        {
            throw new IllegalArgumentException("Invalid hash.");
        }

        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 0x12, (byte) 0xef, 0);

        // Byte 8 holds the sub-command, bytes 9-14 the hash, 15-16 the count and 17 the power,
        // filling the 0x12 (18) byte packet.
        packet.writeByte((byte) 0x10, 8);
        packet.writeBytesChecked(hash, 0, 9, 6, true);
        packet.writeInt(count, 15, 2, true);
        packet.writeInt(power, 17, 1, true);

        McpManager.getHandler().forwardToManager(packet);
    }

    /**
     * Sends a packet carrying the last 6 bytes of the address hash to the mesh network
     * @param destinationId device destinationId
     * @param address bluetooth device address
     * @param count count to be sent
     * @param power power level
     */
    public static void sendAddressPacket(final int destinationId, final String address, final int count,
                                  final int power)
    {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 0x12, (byte) 0xef, destinationId);

        packet.writeByte((byte) 0x11, 8);

        final byte[] hash = MeshSecurity.sha256(address);
        // If no hash is produced, nothing is sent.
        if (hash != null)
        {
            // Copies only the last 6 bytes of the hash; for a 32-byte digest the copy starts at
            // index 26.
            packet.writeBytesChecked(hash, hash.length - 6, 9,
                    6, true);
            packet.writeInt(count, 15, 2, true);
            packet.writeInt(power, 17, 1, true);

            McpManager.getHandler().forwardToManager(packet);
        }
    }

    /**
     * Sends a data packet
     * @param destinationId device destinationId
     * @param prefs opcode; values above 255 carry their low byte in front of the data
     * @param data data to be sent
     */
    public static void sendDataPacket(final int destinationId, int prefs, final byte[] data)
    {
        final int offset = 8;
        // An opcode above 255 adds one byte. For example, 0x1234 goes out as opcode 0x12 with 0x34
        // at offset 8, the data starts at 9, and the length is 9 + data.length.
        final int samFlag = prefs > 255 ? 1 : 0;
        byte lsb = 0;

        if (samFlag > 0)
        {
            lsb = (byte) (prefs & 255);
            prefs >>= 8;
        }

        final Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(),
                offset + samFlag + data.length, (byte) (prefs & 255), destinationId);

        if (samFlag > 0)
        {
            packet.writeByte(lsb, offset);
        }

        packet.writeBytesChecked(data, 0, offset + samFlag, data.length, false);

        McpManager.getHandler().forwardToManager(packet);
    }

    /**
     * Sends the block address command a number of times
     * @param destinationId device destinationId
     * @param count number of block address commands to be sent
     */
    public static void sendRepeatedCommand(final int destinationId, final int count)
    {
        // A count of zero or less sends nothing.
        for (int i = 0; i < count; ++i)
        {
            McpManager.getHandler().blockAddress(destinationId);
        }
    }
}
