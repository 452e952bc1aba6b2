/*
 * Builds power packets that all share one command byte, with a sub-command at offset 8. Each
 * acknowledged form adds a session byte and returns the id from sendWithKey. The unacknowledged
 * forms are forwarded and return 0, so callers get no id to match a reply.
 */
package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;
import com.calterex.csrmesh2.PowerState;

/**
 * Provides static methods for building Specific Power commands.
 */
public final class PowerCommands {

    public static int setPowerState(int deviceId, PowerState powerState, boolean acknowlegdgement) {
        String.format("deviceId: 0x%x, state:%s", deviceId, powerState.toString());

        // The two branches differ in length by one byte, the session byte at offset 10.
        if (acknowlegdgement) {
            final Packet packet = MeshStringUtils
                    .buildPacket(McpManager.getHandler(), 11,
                            (byte) -119, deviceId);
            packet.writeByte((byte) 1, 8);
            // The enum ordinal is sent as the state, so reordering PowerState changes what goes on
            // the wire.
            packet.writeByte((byte) powerState.ordinal(), 9);
            packet.writeByte(McpManager.getHandler().nextSessionByte(), 10);
            return McpManager.getHandler().sendWithKey(packet, (byte) -119,
                    (byte) 5);
        } else {
            final Packet packet = MeshStringUtils
                    .buildPacket(McpManager.getHandler(), 10,
                            (byte) -119, deviceId);
            packet.writeByte((byte) 0, 8);
            packet.writeByte((byte) powerState.ordinal(), 9);
            // A return of 0 here means no response will be tracked.
            McpManager.getHandler().forwardToManager(packet);
            return 0;
        }
    }

    public static int requestPowerState(int deviceId) {
        final Packet packet = MeshStringUtils
                .buildPacket(McpManager.getHandler(), 10,
                        (byte) -119, deviceId);
        // Sub-command 4 plus the session byte at offset 9 fills the 10-byte packet.
        packet.writeByte((byte) 4, 8);
        packet.writeByte(McpManager.getHandler().nextSessionByte(), 9);
        return McpManager.getHandler().sendWithKey(packet, (byte) -119,
                (byte) 5);
    }

    public static int setPowerMode(int deviceId, boolean acknowledgement) {
        final Packet packet;

        if (acknowledgement) {
            packet = MeshStringUtils
                    .buildPacket(McpManager.getHandler(), 10,
                            (byte) -119, deviceId);
            // Acknowledged mode uses sub-command 3 with a session byte, while the unacknowledged
            // form uses 2 with none.
            packet.writeByte((byte) 3, 8);
            packet.writeByte(McpManager.getHandler().nextSessionByte(), 9);
            return McpManager.getHandler().sendWithKey(packet, (byte) -119,
                    (byte) 5);

        } else {
            packet = MeshStringUtils
                    .buildPacket(McpManager.getHandler(), 9,
                            (byte) -119, deviceId);
            packet.writeByte((byte) 2, 8);
            McpManager.getHandler().forwardToManager(packet);
        }
        // Only the unacknowledged branch reaches this line.
        return 0;
    }

}
