package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract class to provide enough functionality so we don't need to rewrite handling of messages to different threads.
 * This class essentially hides the implementation.
 */
public abstract class StateMachineThread extends Thread {

    /**
     * Runs on the machine's looper thread and holds its owner weakly. Message codes: 1 sends one
     * packet, 2 processes a received packet, 3 handles cancel or completion, 4 sends a batch.
     */
    public static class StateHandler extends Handler {
        public final WeakReference<StateMachineThread> owner;

        public StateHandler(final StateMachineThread looper) {
            owner = new WeakReference<>(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            Packet packet;
            switch (msg.what) {
                case 1:
                    packet = msg.getData().getParcelable("PACKET");
                    final int stateId = msg.getData().getInt("STATEID");
                    final int expectedRspResponse = msg.getData().getInt("EXPECTEDRSPOP");
                    final int clientResponse = msg.getData().getInt("CLIENTRESPONSE");
                    final int transactionId = msg.getData().getInt("UNIQUEHANDLE");

                    if (packet != null) {
                        // expectedRspOp is first set to the sent packet's id. It is replaced by
                        // the message's value only if the machine moves on; on abort or stateId 0
                        // the packet id is kept.
                        setExpectedRspOp(owner.get(), (int) packet.getId());
                        PacketTransceiver.getInstance().enqueueSend(packet);
                        
                        // The abort check comes after enqueueSend, so the packet is still sent and
                        // the machine then resets.
                        if(isAbortRequested(owner.get())) {
                            finishMachine(owner.get());
                        } else if (stateId != 0) {
                            // swapCancelPending returns the previous flag, so the bearer is
                            // enabled only on the first send since the last reset. resetMachine
                            // clears the flag and disables the bearer.
                            if (!swapCancelPending(owner.get(),true)) {
                                BearerManager.getInstance().setEnabled(true);
                            }
                            // Every pass through here, resends included, uses up one retry. This
                            // is what ends the timeout's resend loop once retries reach 0.
                            packet.decrementRetries();
                            setCurrentPacket(owner.get(), packet);
                            setExpectedRspOp(owner.get(), expectedRspResponse);
                            setClientResponse(owner.get(), clientResponse);
                            setUniqueHandle(owner.get(), transactionId);
                            // setState does nothing when the state is unchanged, so a resend in
                            // the same state never reruns its PacketBuilder.
                            owner.get().setState(stateId);
                            // Replaces any pending timeout. The delay comes from currentPacket,
                            // which was set just above.
                            owner.get().scheduleTimeout();
                        } else {
                            //If packet has stateId 0 it means that it's the last packet so we are done.
                            finishMachine(owner.get());
                        }
                    } 
                    break;
                case 2:
                    packet = msg.getData().getParcelable("PACKET");
                    if (packet != null) {
                        // The timeout is restarted before the response is handled. A handler path
                        // that resets the machine therefore cancels it again through
                        // cancelTimeout.
                        owner.get().scheduleTimeout();
                        dispatchResponse(owner.get(),packet);
                    }
                  
                    break;
                case 3:
                    // force=true always finishes the machine. false reports a failure unless the
                    // current state is done.
                    completeMachine(owner.get(), msg.getData().getBoolean(BUNDLE_FORCECANCEL));
                    break;
                    
                case 4:
                    Packet[] auxPackets = (Packet[]) msg.getData().getParcelableArray("MULTIPACKETDATA");
                    final int auxStateId = msg.getData().getInt("STATEID");
                    final int auxExpectedRspResponse = msg.getData().getInt("EXPECTEDRSPOP");
                    final int auxClientResponse = msg.getData().getInt("CLIENTRESPONSE");
                    final int auxTransactionId = msg.getData().getInt("UNIQUEHANDLE");
                    
                    if (auxPackets != null) {
                        // Each batch packet waits base timeout times batch size; for example,
                        // three packets wait three times the base value. An empty batch keeps the
                        // base timeout and enqueues nothing.
                        long timeoutMs = PacketTransceiver.getInstance().getTimeout();
                        if (auxPackets.length != 0) {
                            /* Scale the timeout by the amount of packets */
                            timeoutMs = auxPackets.length * PacketTransceiver.getInstance().getTimeout();
                        }
                        for (Packet auxPacket : auxPackets) {
                            auxPacket.setTimestamp(timeoutMs);
                            PacketTransceiver.getInstance().enqueueSend(auxPacket);
                            //Set ExpectedRspOp for the last one
                            setExpectedRspOp(owner.get(),(int) auxPacket.getId());
                        }
                        
                        if(isAbortRequested(owner.get())) {
                            finishMachine(owner.get());
                        } else if (auxStateId != 0) {
                            setExpectedRspOp(owner.get(),auxExpectedRspResponse);
                            setClientResponse(owner.get(), auxClientResponse);
                            setUniqueHandle(owner.get(), auxTransactionId);
                            owner.get().onPacketsSent(auxPackets);
                            if (!swapCancelPending(owner.get(),true)) {
                                BearerManager.getInstance().setEnabled(true);
                            }
                            // Every batch packet loses one retry, and currentPacket ends as the
                            // last one. That last packet is the one a timeout resends through
                            // triggerSendState.
                            for(Packet auxPacket: auxPackets) {
                                auxPacket.decrementRetries();
                                setCurrentPacket(owner.get(), auxPacket);
                            }
                            owner.get().setState(auxStateId);
                            // The delay is the last batch packet's timestamp, which was set to the
                            // scaled timeout above.
                            owner.get().scheduleTimeout();
                        } else {
                            finishMachine(owner.get());
                        }
                        
                    }

                    break;
                default:
                    break;
            }
        }
    }


    private static final String BUNDLE_FORCECANCEL = "FORCECANCEL";

    public boolean abortRequested = false;
    public boolean stateDone = false;
    public boolean retryEnabled;
    public int clientResponse = 0;
    public long machineId = 0;
    public int uniqueHandle = 0;
    /**
     * Set while this machine has the bearer enabled. It is atomic because it is swapped both when
     * sending and in resetMachine.
     */
    public AtomicBoolean cancelPending = new AtomicBoolean(false);
    public boolean finishAfterResponse = false;
    
    public int expectedRspOp = 0;

    public Packet currentPacket;
    public Bundle bundle;

    public int stateId;
    public int initialState;

    public Handler callbackHandler;
    public Handler handler;
    
    public long startTime = 0;
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, RequestState> states = new HashMap<Integer, RequestState>();

    /**
     * Constructor for the StateMachine.
     * 
     * @param initialStateId of the initial state for the state machine.
     * @param machineId The identifier of the machine.
     * @param callbackHandler The handler notified when the machine finishes or a request fails.
     */
    public StateMachineThread(int initialStateId, long machineId, Handler callbackHandler) {
        // initialize sets stateId directly instead of calling setState, so the initial state's
        // PacketBuilder does not run at construction. handler stays null until run() starts.
        super();

        initialState = initialStateId;
        this.callbackHandler = callbackHandler;
        initialize(machineId);
    }

    /**
     * Timeout behaviour
     * If the current state has a PacketSource
     *      send the packets it provides
     *      or
     *          finish machine
     * Else if Retry enabled, a packet is pending and retries > 0
     *      Resend packet
     * Else
     *      cancel the pending packet and finish machine
     */
    public final Runnable timeoutRunnable = new Runnable() {
        //This runnable is called in case of McpTimeout is hit.
        @Override
        public void run() {
            
            // Runs on the looper thread because it is posted to handler. A PacketSource takes
            // precedence over retries, and a source that returns null or an empty array finishes
            // the machine.
            if(getCurrentState() != null && getCurrentState().getPacketSource() != null) {
                Packet[] packets =  getCurrentState().getPacketSource().getPackets();
                if(packets != null && packets.length != 0){
                    for (Packet packet : packets ) {
                        onPacketSent(packet);
                    }
                    sendPackets(StateMachineThread.this, packets);
                } else {
                    finishMachine(StateMachineThread.this);
                }
            } else if(isRetryEnabled(StateMachineThread.this) && getCurrentPacket(StateMachineThread.this) != null && getCurrentPacket(StateMachineThread.this).getRetries() > 0) {
                //resend current packet
                onPacketSent(getCurrentPacket(StateMachineThread.this));
                // The resend goes through message 1, which takes another retry and schedules the
                // next timeout.
                triggerSendState(StateMachineThread.this);
            } else {
                //finish with current state
                if(getCurrentPacket(StateMachineThread.this) != null) {
                    onPacketCancelled(getCurrentPacket(StateMachineThread.this));
                    setCurrentPacket(StateMachineThread.this,null);//set to null in case packet is sent on new state.
                }
                finishMachine(StateMachineThread.this);
            }
        }
    };

    public static int setExpectedRspOp(final StateMachineThread smThread, int expectedRspOp) {
        smThread.expectedRspOp = expectedRspOp;
        return expectedRspOp;
    }

    public static int setClientResponse(final StateMachineThread smThread, int clientResponse) {
        smThread.clientResponse = clientResponse;
        return clientResponse;
    }

    public static int setUniqueHandle(final StateMachineThread smThread, int uniqueHandle) {
        smThread.uniqueHandle = uniqueHandle;
        return uniqueHandle;
    }

    public static Packet getCurrentPacket(final StateMachineThread smThread) {
        return smThread.currentPacket;
    }

    public static void triggerSendState(final StateMachineThread smThread) {
        smThread.sendStateMessage();
    }

    public static long setStartTime(final StateMachineThread smThread, long startTime) {
        smThread.startTime = startTime;
        return startTime;
    }

    public static void finishMachine(final StateMachineThread smThread) {
        smThread.resetMachine();
    }

    public static boolean isRetryEnabled(final StateMachineThread smThread) {
        return smThread.retryEnabled;
    }

    public static Packet setCurrentPacket(final StateMachineThread smThread, Packet currentPacket) {
        smThread.currentPacket = currentPacket;
        return currentPacket;
    }

    public static void dispatchResponse(final StateMachineThread smThread, Packet packet) {
        smThread.processResponse(packet);
    }

    public static void completeMachine(final StateMachineThread smThread, boolean force) {
        smThread.handleCompletion(force);
    }
    
    /**
     * It will be called when McpTimeout is trigger and packet has been sent.
     * 
     * @param packet the packet being sent
     */
    public void onPacketSent(Packet packet) {
        
    }

    /**
     * Called when the current packet is given up, on a McpTimeout without retries left
     * or when the current packet is completed.
     * 
     * @param currentPacket the packet that is given up, may be null
     */
    public abstract void onPacketCancelled(Packet currentPacket);
    
    /**
     * Restart the timeout for the current packet.
     */
    public void scheduleTimeout() {
        // Removing first keeps at most one timeout pending. With no current packet, no timeout is
        // scheduled, and only a response or cancel moves the machine on.
        handler.removeCallbacks(timeoutRunnable);
        if(currentPacket != null)
            handler.postDelayed(timeoutRunnable,currentPacket.getTimestamp());
    }

    /**
     * Get the current state
     *
     * @return the current state, or null if it is not registered
     */
    public RequestState getCurrentState() {
        return states.get(stateId);
    }

    /**
     * Get the id of the current state. This is used in the request response interface.
     *
     * @return the id of the current state
     */
    public int getStateId() {
        return stateId;
    }

    public int getExpectedRspOp() {
        return expectedRspOp;
    }

    public int getClientResponse() {
        return clientResponse;
    }

    /**
     * Returns -1 both when there is no bundle and when the key is absent.
     */
    public int getDeviceIdSrc() {
        if (bundle != null) {
            return bundle.getInt("DeviceIdSrc", -1);
        } else {
            return -1;
        }
    }

    public boolean isStateDone() {
        return stateDone;
    }

    /**
     * Sets a flag to finish the machine after the next handled response.
     */
    public void requestFinish() {
        // Read only in processResponse, after a ResponseHandler has run.
        finishAfterResponse = true;
    }

    public void requestAbort() {
        abortRequested = true;
    }
    
    /**
     * Will set currentPacket to null and requestFinish to avoid retransmission.
     */
    public void completeCurrent() {
        // The callback gets the packet before it is cleared. Clearing it stops the timeout from
        // resending it.
        onPacketCancelled(currentPacket);
        currentPacket = null;
        requestFinish();
    }
    
    /**
     * Runs the looper that handles the messages of the state machine.
     */
    @Override
    public void run() {
        // The handler is published under the monitor and notifyAll wakes callers blocked in
        // awaitHandler. Any post made before this point waits here.
        Looper.prepare();
        synchronized (this) {
            handler = new StateHandler(this);
            this.notifyAll();
        }
        Looper.loop();
    }

    /**
     * Report the request as failed, or, if the state is done or completion is forced,
     * complete and reset the machine.
     * @param disconnect whether to force completion
     */
    private void handleCompletion(boolean disconnect) {
        
        if(!stateDone && !disconnect) {
            // Reports the request as failed but leaves the machine in its current state.
            Message msg = Message.obtain(getCallbackHandler(), 225);
            Bundle bundle = new Bundle();
            bundle.putInt("MESHREQUESTID",getUniqueHandle());
            msg.setData(bundle);
            msg.sendToTarget();
            
        } else {
            // onStart runs before resetMachine, while currentPacket and stateId still hold their
            // final values.
            onStart();
            resetMachine();
        }
        
    }
    
    /**
     * Parse the response
     * @param packet the received packet
     */
    private void processResponse(Packet packet) {
        int packetId;
        try {
            // A packet whose handle cannot be parsed is dropped, and the timeout keeps running.
            packetId = parseHandle(packet);
        } catch (IllegalArgumentException e) {
            return;
        }

        // State 1 bypasses the state's handlers. The packet must match expectedRspOp and is passed
        // to McpMessageDef.dispatch.
        if(stateId == 1) {
            checkExpectedResponse(packet, packetId);
        } else {
            // In state 0 the machine is re-initialized, so the lookup below uses initialState. A
            // RequestState must be registered for whatever stateId is reached here.
            if(stateId == 0)
                initialize(getMachineId());

            RequestState state = states.get(stateId);
            // Only the low 16 bits select a handler, matching the masked two-byte keys stored by
            // addHandler.
            packetId = (packetId & 0xFFFF);
            ResponseHandler handler = state.getHandler(packetId);

            if (handler != null) {
                Packet[] packets = null;
                packets = handler.handleResponse(packet, bundle, packetId);
                // Packets returned by the handler are posted to keep the order of already scheduled retries.
                if(packets != null && packets.length != 0) {
                    for (int index = 0; index < packets.length; index++) {
                        // Each packet is posted with the current stateId and expected op 0, so
                        // sending it keeps the machine in this state.
                        postPacketMessage(packets[index], stateId,
                                0, clientResponse, uniqueHandle, bundle);
                    }
                }

                if (finishAfterResponse) {
                    resetMachine();
                }
            } else {
                // An unmapped opcode resets the machine only in the initial state. Elsewhere it is
                // ignored and the timeout stays pending.
                if (stateId == initialState) {
                    resetMachine();
                }
                //Ending up here when packet received  has an unmapped response  
            }
        }
    }

    /**
     * Post a received packet to be processed on the thread of the machine.
     * 
     * @param packet the received packet
     */
    public void sendPacketMessage(Packet packet) {
        // Callable from any thread. It blocks until the looper's handler exists.
        Message msg = Message.obtain(awaitHandler(), 2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACKET", packet);
        msg.setData(bundle);
        msg.sendToTarget();
    }
    
    /**
     * Send an array of packets.
     * 
     * @param packetArray the packets to send
     */
    public static void sendPackets(final StateMachineThread smThread,Packet[] packetArray) {
        smThread.sendMultiPacketMessage(packetArray);

    }

    public static boolean isAbortRequested(final StateMachineThread smThread) {
        return smThread.abortRequested;
    }

    /**
     * finish the looper
     */
    public void quitLooper() {
        awaitHandler().getLooper().quit();
    }

    /**
     * Set the cancel-pending flag and return its previous value.
     */
    public static boolean swapCancelPending(final StateMachineThread smThread, boolean set) {
        return smThread.getAndSetCancelPending(set);
    }

    public void setRetryEnabled(boolean retry) {
        retryEnabled = retry;
    }

    /**
     * Send array of packets.
     * @param packets the packets to send
     */
    private void sendMultiPacketMessage(Packet[] packets) {
        // Captures stateId, expectedRspOp, uniqueHandle and clientResponse as they are at posting
        // time, not at handling time.
        Message msg = Message.obtain(awaitHandler(), 4);
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("MULTIPACKETDATA", packets);
        bundle.putInt("STATEID", stateId);
        bundle.putInt("EXPECTEDRSPOP", expectedRspOp);
        bundle.putInt("UNIQUEHANDLE", uniqueHandle);
        bundle.putInt("CLIENTRESPONSE", clientResponse);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Post a cancel message. If the state is done or force is set the machine finishes,
     * otherwise a request error is reported.
     * @param force whether to finish the machine in any case
     */
    public void sendCancel(boolean force) {
        
        Message message = Message.obtain(awaitHandler(), 3);
        Bundle bundle = new Bundle();
        bundle.putBoolean(StateMachineThread.BUNDLE_FORCECANCEL, force);
        message.setData(bundle);
        message.sendToTarget();
        
    }

    private boolean getAndSetCancelPending(boolean value) {
        return cancelPending.getAndSet(value);
    }

    /**
     * @return Unique identify the state machine can be used to send the cancel message anywhere.
     */
    public long getMachineId() {
        return machineId;
    }

    /**
     * Reset the state of the machine.
     * 
     * @param machineId the identifier of the machine
     */
    public void initialize(long machineId) {
        // Leaves expectedRspOp, clientResponse, bundle and states untouched, and turns retries
        // back on.
        stateId = initialState;
        stateDone = false;
        this.machineId = machineId;
        uniqueHandle = 0;
        retryEnabled = true;
        cancelPending.set(false);
        currentPacket = null;
        finishAfterResponse = false;
        abortRequested = false;
    }

    /**
     * InterruptedException is caught and the loop continues, so this returns only after run() has
     * created the handler.
     */
    private synchronized Handler awaitHandler() {
        while (handler == null) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                // keep waiting for the handler
            }
        }
        return handler;
    }

    /**
     * Add a state to the state machine.
     *
     * @param stateId id of the state
     * @param name name of the state
     * @return the new state
     */
    public RequestState addState(int stateId, String name) {
        RequestState state = new RequestState(name);
        states.put(stateId, state);
        return state;
    }

    /**
     * Add a state to the state machine. Specifying a timeout for this state.
     *
     * @param stateId id of the state
     * @param name name of the state
     * @return the new state
     */
    public RequestState addStateWithTimeout(int stateId, String name, int timeout) {
        RequestState state = new RequestState(name, timeout);
        states.put(stateId, state);
        return state;
    }

    /**
     * Called when the machine is completed, before it is reset.
     */
    public abstract void onStart();

    /**
     * Override in case any extra behavior is needed in case packet is sent
     * @param packetArray the packets sent
     */
    public void onPacketsSent(Packet[] packetArray) {        
    }

    
    public int getUniqueHandle() {
        return uniqueHandle;
    }
    
    /**
     * @return the handler notified by the machine
     */
    public Handler getCallbackHandler() {
        return callbackHandler;
    }
    
    /**
     * Drop the current packet, cancel the timeout, return to the initial state and notify the callback handler.
     */
    private void resetMachine() {
        // Clearing this before setState means no stale packet can be resent while the initial
        // state's builder posts new ones.
        currentPacket = null;//set to null first.
        cancelTimeout();
        setState(initialState);
        
        // Disables the bearer only if this machine enabled it, and clears the flag in the same
        // step.
        if (swapCancelPending(StateMachineThread.this, false)) {
            BearerManager.getInstance().setEnabled(false);
        }

        // Code 3 tells the callback handler this machine finished, identified by MACHINEID.
        Message msg = Message.obtain(this.callbackHandler, 3);
        Bundle bundle = new Bundle();
        bundle.putLong("MACHINEID",getMachineId());
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Post a packet to be sent in the given state.
     *
     * @param packet the packet to send
     * @param stateId the state to move to once the packet is sent, 0 for none
     */
    public void postPacketMessage(Packet packet, int stateId, int expectedOp, int clientResponse, int uniqueHandle, Bundle bundle) {
        // The bundle is replaced at once on the caller's thread, before the posted message is
        // handled.
        this.bundle = bundle;
        Message msg = Message.obtain(awaitHandler(), 1);
        Bundle packetBundle = new Bundle();

        packetBundle.putParcelable("PACKET", packet);
        packetBundle.putInt("STATEID", stateId);
        packetBundle.putInt("EXPECTEDRSPOP", expectedOp);
        packetBundle.putInt("UNIQUEHANDLE", uniqueHandle);
        packetBundle.putInt("CLIENTRESPONSE", clientResponse);
        
        msg.setData(packetBundle);
        msg.sendToTarget();
    }
    
    public void postMultiPacketMessage(Packet[] packetArray, int stateId, int expectedOp, int clientResponse, int uniqueHandle, Bundle bundle) {
        this.bundle = bundle;
        Message msg = Message.obtain(awaitHandler(), 4);
        Bundle packetBundle = new Bundle();
        packetBundle.putInt("STATEID", stateId);
        packetBundle.putInt("EXPECTEDRSPOP", expectedOp);
        packetBundle.putInt("UNIQUEHANDLE", uniqueHandle);
        packetBundle.putInt("CLIENTRESPONSE", clientResponse);
        packetBundle.putParcelableArray("MULTIPACKETDATA",packetArray);
        msg.setData(packetBundle);
        msg.sendToTarget();
    }

    public void setState(int newState) {
        // Builders run only on a real transition. stateDone copies the state's completed flag and
        // stays false for an unregistered id.
        if(stateId != newState) {
            this.stateId = newState;
            stateDone = false;

            RequestState state = states.get(stateId);
            if (state != null) {
                stateDone = state.isCompleted();
                PacketBuilder pb = state.getPacketBuilder();
                if (pb != null) {
                    Packet[] packets = pb.buildPackets(bundle);
                    if(packets != null && packets.length != 0) {
                        // Builder packets are posted with the new stateId and expected op 0, and
                        // are sent after any messages already queued.
                        for(int index = 0; index < packets.length; index++)
                            postPacketMessage(packets[index], stateId, 0, clientResponse, uniqueHandle, bundle);
                    }
                }
            }
        }
    }

    /**
     * Check the exptect response,
     * 
     * @param packet Should not be null,
     */

    private void checkExpectedResponse(Packet packet,int packetId) {
        if(packetId == getExpectedRspOp()) {
            // The machine resets only when dispatch returns true. Otherwise it stays in state 1
            // with its timeout running.
            if(McpMessageDef.dispatch(packetId,callbackHandler,uniqueHandle, packet)) {
                resetMachine();
            }
        }
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);    
    }
    
    /**
     * Post the current packet to be sent again.
     */
    private void sendStateMessage() {
        // Case 1 ignores a null packet, so with no currentPacket this post sends nothing.
        Message msg = Message.obtain(awaitHandler(), 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACKET", currentPacket);
        bundle.putInt("STATEID", stateId);
        bundle.putInt("EXPECTEDRSPOP", expectedRspOp);
        bundle.putInt("UNIQUEHANDLE", uniqueHandle);
        bundle.putInt("CLIENTRESPONSE", clientResponse);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Get the opcode of a received packet.
     * 
     * @param packet The packet
     */
    public abstract int parseHandle(Packet packet);
}
