package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides static methods for building Specific DataBlock commands.
 */
public final class DataBlockCommands {

    /**
     * Create a request to set the values of a data block.
     *
     * @param deviceId   id of the device to send the packet
     * @param dataBlock  data to set. At most 4 bytes are written
     * @param numOfBytes number of bytes
     * @return an identifier for the request that will be the parameter for the response
     */
    public static int setDataBlock(int deviceId, byte[] dataBlock, byte numOfBytes) {
        // Length 14 covers offsets up to 13, the last field written below.
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 14, (byte) -126,
                        deviceId);
        packet.writeByte((byte) 0, 8);

        // Copies at most four bytes into offsets 9 to 12, so a longer dataBlock is cut off.
        // numOfBytes at offset 13 is written as given and is not derived from the array length.
        packet.writeBytesChecked(dataBlock, 0, 9, Math.min(dataBlock.length, 4), true);
        packet.writeByte(numOfBytes, 13);

        return McpManager.getHandler().sendWithKey(packet, (byte) -126, (byte) 1);

    }

}
