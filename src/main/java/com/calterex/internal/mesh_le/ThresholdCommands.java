/*
 * Builds threshold packets that share one command byte, with a sub-command at offset 8. The time
 * setter is forwarded and returns nothing. The threshold setter returns an id from sendWithKey
 * when it asks for a read and 0 otherwise.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides static methods for building Specific Threshold commands.
 */
public final class ThresholdCommands {
    public static int commandId = 28;

    public static void setTimeValue(int deviceId, int timeValue) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 13,
                        (byte) -17, deviceId);

        packet.writeByte((byte) 2, 8);
        // The time value takes four bytes at offsets 9 to 12, which fills the 13-byte packet.
        packet.writeInt(timeValue, 9, 4, true);

        McpManager.getHandler().forwardToManager(packet);

    }

    public static int setThresholds(int deviceId,
                                    int lowCurrent,
                                    int highCurrent,
                                    int openHighCurrent,
                                    int shortLowVoltage,
                                    int overVoltage,
                                    int brownoutVoltage,
                                    boolean read
    ) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 17,
                        (byte) -17, deviceId);

        packet.writeByte((byte) 5, 8);
        // Each threshold gets a single byte, at offsets 9 to 14.
        packet.writeInt(lowCurrent, 9, 1, true);
        packet.writeInt(highCurrent, 10, 1, true);
        packet.writeInt(openHighCurrent, 11, 1, true);
        packet.writeInt(shortLowVoltage, 12, 1, true);
        packet.writeInt(overVoltage, 13, 1, true);
        packet.writeInt(brownoutVoltage, 14, 1, true);
        // The read flag at offset 15 is written in both cases, and only when it is 1 does offset
        // 16 get a session byte.
        packet.writeInt(read ? 1 : 0, 15, 1, true);

        if (read) {
            packet.writeByte(McpManager.getHandler().nextSessionByte(),
                    16);
            return McpManager.getHandler().sendWithKey(packet, (byte) -17,
                    (byte) 4);
        } else {
            McpManager.getHandler().forwardToManager(packet);
            return 0;
        }
    }
}
