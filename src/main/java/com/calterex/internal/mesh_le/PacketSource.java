package com.calterex.internal.mesh_le;

/**
 * Provides an object that can be used to stock the queue of packets to be sent
 * This is only called from the thread that is timing out.
 */
public abstract class PacketSource {
    /**
     * A null or empty result makes the timeout finish the machine instead of sending.
     */
    public abstract Packet[] getPackets();
}
