package com.calterex.internal.mesh_le;

import app.mesh.util.MeshStringUtils;

/**
 * Provides methods of sending command requests related to beacon ACKs.
 */
public final class BeaconAckCommands {
    
    /* beacon ACK opcode value */
    private static final int REQ_BEACON_ACK_OPCODE = 0xEF;
    /**
     * Request and set share opcode 0xEF. The byte at offset 8 tells them apart: 65 requests, 64
     * sets.
     */
    private static final int SET_BEACON_ACK_OPCODE = 0xEF;

    /**
     * Creates a packet to request the current Ack beacon.
     * @param destinationAddr The Address of the device to request ack payload, this can be unicast, group or broadcast addresses.
     * @param ackPayloadId The payload Id to be reported.
     * @return A session ID.
     */
    public static int requestBeaconAck(int destinationAddr, int ackPayloadId) {
        // Length 12 covers the selector at 8, a two-byte ID at 9 to 10, and the session byte at
        // 11.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 12, (byte) REQ_BEACON_ACK_OPCODE, destinationAddr);
        packet.writeByte((byte) 65, 8);
        packet.writeInt(ackPayloadId, 9, 2, true);
        packet.writeInt(McpManager.getHandler().nextSessionByte(), 11, 1, true);
        
        return McpManager.getHandler().sendRequestNoBlock(packet, 17, null, 259);
    }

    /**
     * Creates a packet to set the current beacon ack payload.
     * @param destinationAddr The Address of the device to set the ack payload, this can be unicast, group or broadcast addresses.
     * @param ackPayloadId The payload Id to be set.
     * @param payload0 First payload byte.
     * @param payload1 Second payload byte.
     * @param payload2 Third payload byte.
     */
    public static void sendBeaconAck(int destinationAddr, int ackPayloadId, byte payload0, byte payload1, byte payload2) {
        // Length 14 covers the selector, the two-byte ID, and three payload bytes at 11 to 13.
        // There is no session byte, and the packet is fire-and-forget.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 14, (byte) SET_BEACON_ACK_OPCODE, destinationAddr);
        packet.writeByte((byte) 64, 8);
        packet.writeInt(ackPayloadId, 9, 2, true);
        packet.writeByte(payload0, 11);
        packet.writeByte(payload1, 12);
        packet.writeByte(payload2, 13);

        McpManager.getHandler().forwardToManager(packet);
    }
}
