package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class ConfigCommands {
    /**
     * Model number used for the configuration commands.
     */
    public static int MODEL_NUMBER = 11;

    /**
     * Sends a message to set new configuration values.
     * @param destinationAddr The Address of the device to set the config, this can be unicast, group or broadcast addresses.
     * @param automaticMeshResponse The first 16-bit value.
     * @param automaticlyPacketDataCache The second 16-bit value.
     * @param automaticMeshPackets The third 16-bit value.
     * @return A session ID.
     */
    public static int setConfig(int destinationAddr, int automaticMeshResponse, int automaticlyPacketDataCache, int automaticMeshPackets) {
        // Length 16 covers sub-opcode 0 at offset 8, three two-byte values at 9, 11 and 13, and
        // the session byte at 15.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 16, (byte) -127, destinationAddr);
        packet.writeByte((byte) 0, 8);
        packet.writeInt(automaticMeshResponse, 9, 2, true);
        packet.writeInt(automaticlyPacketDataCache, 11, 2, true);
        packet.writeInt(automaticMeshPackets, 13, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 15);
        
        return McpManager.getHandler().sendWithKey(packet, (byte) -127, (byte) 2);
    }

    /**
     * Sends a message to reset the configuration
     * @param destinationAddr The Address of the device to reset configuration, this can be unicast, group or broadcast addresses.
     * @return The session ID.
     */
    public static int resetConfig(int destinationAddr) {
        // Same opcode as setConfig; sub-opcode 1 at offset 8 selects reset, and the length is 10.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) -127, destinationAddr);
        packet.writeByte((byte) 1, 8);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 9);

        return McpManager.getHandler().sendWithKey(packet, (byte) -127, (byte) 2);
    }
}
