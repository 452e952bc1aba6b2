package com.calterex.internal.mesh_le;

import android.os.Bundle;

import app.mesh.util.MeshStringUtils;

/**
 * Provides methods for sending command requests related to sending data streams.
 */
public final class DataStreamCommands {
    public static int MODEL_NUMBER = 8;

    /**
     * Sends a datastream.
     * A tracked datastream is handed over as a request carrying the data in a bundle.
     * An untracked datastream sends at most the first 10 bytes in a single packet with an 8 byte header.
     * 
     * @param destinationAddr The Address of the device to set destination of the datastream, this can be unicast only.
     * @param data The full datastream to be sent.
     * @param tracked Whether to use tracked datastream messages or not.
     * @return the sequence number of the request, zero if the datastream is untracked.
     */
    public static int sendDataStream(int destinationAddr, byte[] data, boolean tracked) {
        // The bundle is built on both paths, but only the tracked path uses it.
        Bundle bundle = new Bundle();
        bundle.putByteArray("DATASTREAM", data);
        bundle.putInt("DeviceIdSrc", destinationAddr);
        Packet packet;

        if (tracked) {
            packet = MeshStringUtils.buildPacket(McpManager.getHandler(), 10, (byte) 112, destinationAddr);
            // Two zero bytes at offsets 8 to 9; the data itself travels in the bundle.
            packet.writeInt(0, 8, 2, true);

            return McpManager.getHandler().sendRequest(packet, 3, bundle, 212, true);
        } else {
            // Bytes past the first 10 are not sent. Empty data gives an 8-byte packet.
            int length = Math.min(data.length, 10);

            packet = MeshStringUtils.buildPacket(McpManager.getHandler(), length + 8, (byte) 115, destinationAddr);
            packet.writeBytesChecked(data, 0, 8, length, false);
            McpManager.getHandler().forwardToManager(packet);
            // Untracked sends always return 0.
            return 0;
        }
    }
}
