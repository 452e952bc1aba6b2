package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Provide a way to sequencially construct packets.
 */
public abstract class PacketBuilder {

    /**
     * Get array of Packet to be sent to the device.
     *
     * @param bundle the data bundle of the state machine
     * @return the packets to send, or null
     */
    public abstract Packet[] buildPackets(Bundle bundle);
}
