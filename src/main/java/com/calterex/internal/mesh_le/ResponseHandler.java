package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Interface for handling incoming packets
 */
public abstract class ResponseHandler {
    /**
     * Handle a received packet.
     * @param packet the received packet
     * @param bundle the data bundle of the state machine
     * @param expectedResponseId the opcode of the received packet
     * @return an array of packets to send in response to the incoming packet, if any.
     *         This can be null.
     */
    public abstract Packet[]  handleResponse(Packet packet, Bundle bundle, int expectedResponseId);
}
