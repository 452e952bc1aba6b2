package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A state of a StateMachineThread.
 */
public final class RequestState {
    public String name;
    public PacketBuilder packetBuilder;
    public PacketSource packetSource;
    /**
     * setState reads this only when the state is entered. Marking it afterwards changes stateDone
     * only on a later entry.
     */
    public AtomicBoolean completed = new AtomicBoolean(false);
    public ResponseHandler responseHandler;
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, ResponseHandler> responseHandlers =
            new HashMap<Integer, ResponseHandler>();
    /**
     * Stays -1 when the single-argument constructor is used.
     */
    public int timeout = -1;


    public RequestState(String name, int timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    public RequestState(String name) {
        this.name = name;
    }

    /**
     * Add packet builder used to construct the packet in order
     * to be sent during a state.
     *
     * @param packetBuilder the builder to use
     * @return this state
     */
    public RequestState setPacketBuilder(PacketBuilder packetBuilder) {
        this.packetBuilder = packetBuilder;
        return this;
    }

    /**
     * @return PacketBuilder configured.
     */
    public PacketBuilder getPacketBuilder() {
        return packetBuilder;
    }
    
    /**
     * Get PacketSource addded to the state.
     * On a timeout it provides the packets to continue with.
     * @return the packet source, or null
     */
    public PacketSource getPacketSource() {
        return packetSource;
    }
    /**
     * The PacketSource is called from the current thread when timeout is hit.
     * @param packetSource the source to use
     * @return this state
     */
    public RequestState setPacketSource(PacketSource packetSource) {
        this.packetSource = packetSource;
        return this;
    }

    /**
     * @return whether the state is marked as completed
     */
    public boolean isCompleted() {
        return completed.get();
    }

    /**
     * Mark the state as completed for notify, completion callback.
     */
    public void markCompleted() {
        completed.set(true);
    }

    /**
     * @return handler configured.
     */
    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * Add a Response handler that will be notified based on the packet response.
     *
     * @param responseHandler the default handler
     * @return this state
     */
    public RequestState setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    /**
     * 1 byte opcode.
     *
     * @param responseId the opcode
     * @param responseHandler the handler for the opcode
     * @return this state
     */
    public RequestState addHandler(byte responseId, ResponseHandler responseHandler) {
        // The key is the sign-extended byte, so responseId values from 0x80 to 0xFF are stored as
        // negative keys from -128 to -1.
        this.responseHandlers.put((int) responseId, responseHandler);
        return this;
    }

    /**
     * 2 bytes opcodee.
     *
     * @param upper upper byte of the opcode
     * @param lower lower byte of the opcode
     * @param responseHandler the handler for the opcode
     * @return this state
     */
    public RequestState addHandler(byte upper, byte lower, ResponseHandler responseHandler) {
        // The key is upper * 256 + lower, with lower taken as unsigned before the OR.
        // Example: 0x12 and 0x34 give 0x1234.
        this.responseHandlers.put((int) (upper << 8 | (lower & 0xFF)) & 0x0FFFF, responseHandler);
        return this;
    }

    /**
     * @param key the opcode
     * @return the handler for the opcode, or the default handler
     */
    public ResponseHandler getHandler(int key) {
        // Falls back to the default handler, which may also be null. processResponse treats null
        // as an unmapped opcode.
        ResponseHandler h = responseHandlers.get(key);
        if (h == null) {
            return getResponseHandler();
        }
        return h;
    }

    /**
     * @return the name of the state
     */
    @Override
    public String toString() {
        return name;
    }
}
