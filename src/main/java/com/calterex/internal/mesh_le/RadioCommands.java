package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

public final class RadioCommands {

    /**
     * Sends a radio state command.
     * @param destinationAddr The Address of the device to send the command to, this can be unicast, group or broadcast addresses.
     * @param automaticRelayEnable Whether relay is enabled.
     * @param txPower An unsigned 16-bit value written after the relay flag.
     * @return A session ID.
     */
    public static int setRadioState(int destinationAddr, boolean automaticRelayEnable, int txPower) {
        // Length 13 covers offsets 8 to 12: a zero byte, the relay flag, a two-byte txPower and
        // the session byte.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 13, (byte) -124, destinationAddr);
        packet.writeByte((byte) 0, 8);
        packet.writeByte(automaticRelayEnable ? (byte) 0x01 : 0x00, 9);
        packet.writeInt(txPower, 10, 2, true);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 12);

        // The opcode passed here matches the one given to buildPacket.
        return McpManager.getHandler().sendWithKey(packet, (byte) -124, (byte) 1);
    }
}
