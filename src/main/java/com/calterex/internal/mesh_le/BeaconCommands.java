package com.calterex.internal.mesh_le;

import android.os.Bundle;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;

/**
 * Provides methods of sending command requests related to beacons.
 */
public class BeaconCommands {

    /**
     * Possible beacon types.
     */
    public enum BeaconType {
        CSR(0x00), 				/* CSR Defined beacon advertisement. */
        I_BEACON(0x01), 		/* iBeacon advertisement. */
        EDDY_STONE_URL(0x02), 	/* Eddy Stone Url advertisement. */
        EDDY_STONE_UID(0x03), 	/* Eddy Stone UID advertisement. */
        LTE(0x04), 				/* LTE Co-existence advertisement. */
        LUMICAST(0x05), 		/* LumiCast beacon advertisement. */
        /**
         * fromValue maps every value it does not list to RESERVED, including negative values and 6
         * or more.
         */
        RESERVED(0x6); 			/* Reserved */

        BeaconType(int value) {
            this.value = value;
        }

        /**
         * Returns the integer value of the BeaconType as used in the messages passed over the air.
         * @return the integer value of the BeaconType
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Returns the BeaconType that corresponds to the command value passed in.
         * @param value The command value.
         * @return Returns the corresponding BeaconType to the command value passed in, otherwise {@link BeaconType#RESERVED}
         */
        public static BeaconType fromValue(int value) {
            // Keep these cases in step with the constructor values above, since the two must give
            // the same mapping.
            switch (value) {
                case 0:
                    return CSR;
                case 1:
                    return I_BEACON;
                case 2:
                    return EDDY_STONE_URL;
                case 3:
                    return EDDY_STONE_UID;
                case 4:
                    return LTE;
                case 5:
                    return LUMICAST;
                default:
                    return RESERVED;
            }
        }

        /**
         * Set once in the constructor and read through getValue.
         */
        public int value;
    }

    /**
     * Creates a packet to set the current beacon type.
     * @param destinationAddr The Address of the device to set the beacon type, this can be unicast, group or broadcast addresses.
     * @param beaconType the {@link BeaconType} enum value that should be the new value,
     * @return A session ID.
     */
    public static int sendBeaconType(int destinationAddr, BeaconType beaconType) {
        // The cast keeps the low 8 bits; every defined value fits in one byte.
        byte type = (byte) beaconType.getValue();

        // Length 10 covers the type at offset 8 and the session byte at offset 9.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) 98, destinationAddr);
        packet.writeByte(type, 8);
        byte sessionID = McpManager.getHandler().nextSessionByte();
        packet.writeByte(sessionID, 9);

        return McpManager.getHandler().sendProcessorRequest(packet, 99);
    }

    /**
     * Creates a packet to request the current beacon type.
     * @param destinationAddr The Address of the device to request the beacon type, this can be unicast, group or broadcast addresses.
     * @param requestedBeaconType the {@link BeaconType} enum value that is requested.
     * @return A session ID.
     */
    public static int requestBeaconType(int destinationAddr, BeaconType requestedBeaconType) {
        // Length 9 carries only the requested type at offset 8. Unlike the setters, no session
        // byte is written.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 104, destinationAddr);
        packet.writeByte((byte) requestedBeaconType.getValue(), 8);

        return McpManager.getHandler().sendRequestNoBlock(packet, 15, null, 243);
    }

    /**
     * Creates a packet to set the current beacon header.
     * @param destinationAddr The Address of the device to set the beacon header, this can be unicast, group or broadcast addresses.
     * @param beaconType the {@link BeaconType} enum value that should be the new value,
     * @param beaconRepeats An unsigned 8-bit value describing the beacon repeats.
     * @param payloadId An unsigned 16-bit ID of the payload.
     * @param payloadLength An unsigned 8-bit value indicating the total length in bytes of the payload.
     * @param channelMapping An unsigned 8-bit value written after the payload length.
     * @return A session ID.
     */
    public static int sendBeaconHeader(int destinationAddr, BeaconType beaconType, byte beaconRepeats, int payloadId, byte payloadLength, int channelMapping) {
        byte type = (byte) beaconType.getValue();

        // Length 15 covers offsets 8 to 14: type, repeats, a two-byte payload ID, payload length,
        // channel mapping and the session byte.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 15, (byte) 96, destinationAddr);
        packet.writeByte(type, 8);
        packet.writeByte(beaconRepeats, 9);
        packet.writeInt(payloadId, 10, 2, true);
        packet.writeByte(payloadLength, 12);
        packet.writeByte((byte) channelMapping, 13);
        byte sessionID = McpManager.getHandler().nextSessionByte();
        packet.writeByte(sessionID, 14);

        return McpManager.getHandler().sendProcessorRequest(packet, 99);
    }

    /**
     * Creates packets to send the current beacon payload.
     * The first packet carries up to 4 bytes of payload, each further packet up to 9 bytes.
     * @param destinationAddr The Address of the device to send the beacon payload, this can be unicast, group or broadcast addresses.
     * @param payloadId An unsigned 16-bit ID of the payload.
     * @param beaconType The type of beacon data to be loaded.
     * @param channelMapping An unsigned 8-bit value written in the first packet.
     * @param payload An array of bytes containing the body of the data.
     * @return A session ID.
     */
    public static int sendBeaconPayload(int destinationAddr, int payloadId, BeaconType beaconType, int channelMapping, byte[] payload) {
        final int PAYLOAD_PACKET_CHUNK_SIZE = 9;
        final int PAYLOAD_HEADER_CHUNK_SIZE = 4;
        final int USER_DATA_OFFSET = 8;
        final int PAYLOAD_HEADER_OFFSET = 14;

        ArrayList<Packet> packets = new ArrayList<>();
        // This runs before the empty check, so a null beaconType fails here first.
        byte type = (byte) beaconType.getValue();

        // An empty payload is rejected; a null payload fails on its length.
        if (payload.length < 1) {
            throw new IllegalArgumentException("Payload data must not be empty!");
        }

        // Counts the packets that follow the first one, which carries 4 bytes. For 22 bytes,
        // ceil(18 / 9) = 2, giving 3 packets. Payloads of 1 to 4 bytes give 0.
        int totalSize = (int) Math.ceil((payload.length - PAYLOAD_HEADER_CHUNK_SIZE) / (float) PAYLOAD_PACKET_CHUNK_SIZE);

        // Allows at most 4 + 16 * 9 = 148 payload bytes; 149 bytes give ceil(145 / 9) = 17 and
        // throw.
        if (totalSize > 16) {
            throw new IllegalArgumentException("Maximum payload length exceeded!");
        }

        // index advances by each chunk's length, so the loop stops once every byte is packed.
        // sequenceNumber grows by one per packet.
        for (int sequenceNumber = 0, index = 0; index < payload.length; sequenceNumber++) {
            Packet packet;
            // High nibble: number of further packets, low nibble: sequence number.
            byte header = (byte) (((totalSize & 0x0F) << 4) | (sequenceNumber & 0x0F));

            if (0 == sequenceNumber) {
                // The first chunk is min(remaining, 4) bytes, placed after the header fields at
                // offsets 8 to 13, so the packet length is 14 + dataLength.
                int dataLength = (payload.length - index < PAYLOAD_HEADER_CHUNK_SIZE) ? payload.length - index : PAYLOAD_HEADER_CHUNK_SIZE;

                packet = MeshStringUtils.buildPacket(McpManager.getHandler(), PAYLOAD_HEADER_OFFSET + dataLength, (byte) 102, destinationAddr);
                packet.writeByte(header, 8);
                packet.writeInt(payloadId, 9, 2, true);
                packet.writeByte(type, 11);
                // The full payload length goes in one byte; the 148-byte maximum fits unsigned.
                packet.writeByte((byte) payload.length, 12);
                packet.writeByte((byte) channelMapping, 13);
                packet.writeBytesChecked(payload, 0, PAYLOAD_HEADER_OFFSET, dataLength, false);

                index += dataLength;
            } else {
                // Each later chunk is min(remaining, 9) bytes, placed after the single header
                // byte, from offset 9.
                int dataLength = (payload.length - index < PAYLOAD_PACKET_CHUNK_SIZE) ? payload.length - index : PAYLOAD_PACKET_CHUNK_SIZE;

                packet = MeshStringUtils.buildPacket(McpManager.getHandler(), USER_DATA_OFFSET + 1 + dataLength, (byte) 102, destinationAddr);
                packet.writeByte(header, 8);
                packet.writeBytesChecked(payload, index, USER_DATA_OFFSET + 1, dataLength, false);

                index += dataLength;
            }

            packets.add(packet);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("DeviceIdSrc", destinationAddr);
        bundle.putInt("BeaconPayloadId", payloadId);
        bundle.putByte("BeaconType", type);
        // channelMapping is stored under the BeaconPayloadOffset key.
        bundle.putInt("BeaconPayloadOffset", channelMapping);

        // The packets stay in sequence-number order.
        Packet[] mPackets = (Packet[]) packets.toArray(new Packet[packets.size()]);

        // All chunks are handed over together as one multi-packet request.
        return McpManager.getHandler().sendMultipleRequest(mPackets, 14, bundle, 240, true);
    }

    /**
     * Creates a packet to retrieve beacon information.
     * @param destinationAddr The Address of the device to request the beacon information, this can be unicast, group or broadcast addresses.
     * @return A session ID.
     */
    public static int requestBeaconInfo(int destinationAddr) {

        // Length 9 carries only the session byte at offset 8.
        Packet packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 9, (byte) 100, destinationAddr);
        byte sessionID = McpManager.getHandler().nextSessionByte();
        packet.writeByte(sessionID, 8);

        return McpManager.getHandler().sendProcessorRequest(packet, 101);
    }
}
