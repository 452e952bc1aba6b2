/*
 * Builds mesh command packets and sends them through the handler returned by
 * McpManager.getHandler. Each builder asks buildPacket for a packet, writes a one-byte selector at
 * offset 8 and its fields from offset 9. Acknowledged variants add a session byte at the last
 * offset and return the result of sendWithKey; unacknowledged variants pass the packet to
 * forwardToManager and return 0. In every builder the size given to buildPacket is one past the
 * highest offset written, so it must change with any field.
 */
package com.calterex.internal.mesh_le;

import static app.mesh.util.MeshStringUtils.buildPacket;

import com.calterex.csrmesh2.PowerState;

/**
 * Static helpers that build and send mesh command packets.
 */
public final class MeshCommands {

    /**
     * Size 10 holds the selector at 8 and the session byte at 9; the result comes from
     * sendWithKey.
     */
    public static int sendGetState(int id) {
        Packet p = buildPacket(McpManager.getHandler(),
                                    10,
                                    (byte) -118,
                                    id);
        // The selector byte written here differs from those of the acknowledged commands below.
        p.writeByte((byte) 12, 8);
        p.writeByte(McpManager.getHandler().nextSessionByte(), 9);

        return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 13);
    }

    /**
     * With ack, selector 1 is followed by the value at 9 and a session byte at 10 (size 11);
     * without ack, selector 0 and the value fill size 10.
     */
    public static int sendEnableFlag(int id, int enable, boolean ack) {
        Packet p;
        if (ack) {
             p = buildPacket(McpManager.getHandler(),
                             11,
                             (byte) -118,
                             id);
            p.writeByte((byte) 1, 8);
            // One-byte field written with the flag false; every two-byte field in this class uses
            // true.
            p.writeInt(enable, 9, 1, false);
            p.writeByte(McpManager.getHandler().nextSessionByte(), 10);
            return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 8);
        }
        else {
            p = buildPacket(McpManager.getHandler(),
                            10,
                            (byte) -118,
                            id);
            p.writeByte((byte) 0, 8);
            p.writeInt(enable, 9, 1, false);
            // Not sent with a key, so no session byte is needed.
            McpManager.getHandler().forwardToManager(p);
        }
        return(0);

    }

    /**
     * Two two-byte addresses at offsets 9 and 11, then the session byte at 13, fill size 14.
     */
    public static int sendAddressPair(int id, int address1, int address2) {
        Packet p = buildPacket(McpManager.getHandler(),
                                    14,
                                    (byte) -118,
                                    id);
        p.writeByte((byte) 6, 8);
        p.writeInt(address1, 9, 2, true);
        p.writeInt(address2, 11, 2, true);
        p.writeByte(McpManager.getHandler().nextSessionByte(), 13);
        return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 8);
    }

    public static int sendQuery(int id) {
        Packet p = buildPacket(McpManager.getHandler(),
                                    10,
                                    (byte) -118,
                                    id);
        p.writeByte((byte) 7, 8);
        p.writeByte(McpManager.getHandler().nextSessionByte(), 9);
        return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 8);
    }

    /**
     * Acknowledged selector 5 and unacknowledged selector 4 share the same field layout from
     * offset 9 to 16; only the ack form adds the session byte at 17.
     */
    public static int sendPowerState(int id, PowerState state, int delay, int duration, int repetitions, int defaultPower, boolean ack) {
        Packet p;
        if (ack) {
            p = buildPacket(McpManager.getHandler(),
                            18,
                            (byte) -118,
                            id);
           p.writeByte((byte) 5, 8);
            // The enum ordinal is sent, so reordering PowerState constants changes the byte on the
            // wire.
            p.writeInt(state.ordinal(), 9, 1, false);
            p.writeInt(delay, 10, 1, false);
            p.writeInt(duration, 11, 2, true);
            p.writeInt(repetitions, 13, 2, true);
            p.writeInt(defaultPower, 15, 2, true);
            //the session id always comes last for secured requests
            p.writeByte(McpManager.getHandler().nextSessionByte(), 17);
            return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 8);
        }
        else {
             p = buildPacket(McpManager.getHandler(),
                            17,
                            (byte) -118,
                            id);
            p.writeByte((byte) 4, 8);
            p.writeInt(state.ordinal(), 9, 1, false);
            p.writeInt(delay, 10, 1, false);
            p.writeInt(duration, 11, 2, true);
            p.writeInt(repetitions, 13, 2, true);
            p.writeInt(defaultPower, 15, 2, true);
            McpManager.getHandler().forwardToManager(p);
            return(0);
        }
    }


    /**
     * Fields go out in a different order from the parameters: supervision timeout at 9, interval
     * min at 10, interval max at 11, latency at 12, then the two-byte initial delay at 13.
     */
    public static int sendConnectionParams(int id, int connIntervalMin, int connIntervalMax, int connLatency, int connSupervisionTimeout, int initialDelay, boolean ack) {
        Packet p;
        if (ack) {
            p = buildPacket(McpManager.getHandler(),
                            16,
                            (byte) -118,
                            id);
            p.writeByte((byte) 3, 8);
            p.writeInt(connSupervisionTimeout, 9, 1, false);
            p.writeInt(connIntervalMin, 10, 1, false);
            p.writeInt(connIntervalMax, 11, 1, false);
            p.writeInt(connLatency, 12, 1, false);
            p.writeInt(initialDelay, 13, 2, true);
            p.writeByte(McpManager.getHandler().nextSessionByte(), 15);
            return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 8);
        }
        else {
            p = buildPacket(McpManager.getHandler(),
                            15,
                            (byte) -118,
                            id);
            p.writeByte((byte) 2, 8);
            p.writeInt(connSupervisionTimeout, 9, 1, false);
            p.writeInt(connIntervalMin, 10, 1, false);
            p.writeInt(connIntervalMax, 11, 1, false);
            p.writeInt(connLatency, 12, 1, false);
            p.writeInt(initialDelay, 13, 2, true);
            McpManager.getHandler().forwardToManager(p);
            return(0);
        }
    }


    /**
     * Selector 10 with a session byte at 12 (size 13) when acknowledged, selector 11 without one
     * (size 12) otherwise; both carry a one-byte pid and a two-byte message.
     */
    public static int sendSetPayload(int id, int pid, int message, boolean ack) {
        Packet p;
        if (ack) {
            p = buildPacket(McpManager.getHandler(),
                            13,
                            (byte) -118,
                            id);
            p.writeByte((byte) 10, 8);
            p.writeInt(pid, 9, 1, false);
            p.writeInt(message, 10, 2, true);
            p.writeByte(McpManager.getHandler().nextSessionByte(), 12);
            // Same key arguments as sendGetState, unlike the other acknowledged commands.
            return McpManager.getHandler().sendWithKey(p, (byte) -118, (byte) 13);
        }
        else {
            p = buildPacket(McpManager.getHandler(),
                            12,
                            (byte) -118,
                            id);
            p.writeByte((byte) 11, 8);
            p.writeInt(pid, 9, 1, false);
            p.writeInt(message, 10, 2, true);
            McpManager.getHandler().forwardToManager(p);
            return(0);
        }
    }

}
