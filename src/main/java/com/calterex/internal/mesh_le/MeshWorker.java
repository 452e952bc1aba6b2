package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MeshWorker extends Thread
{
    public static AtomicInteger uniqueIdCounter = new AtomicInteger(1);
    
    public AtomicInteger workerCount;
    public List<PendingRequest> queuedRequests;
    public List<StateMachineThread> idleWorkers;
    public Map<Long, StateMachineThread> activeWorkers;
    public Handler handler;
    public Handler replyHandler = null;
    public boolean blockParallel = false;
    public AtomicBoolean started = new AtomicBoolean(false);
    
    public static class WorkerHandler extends Handler {
    public final WeakReference<MeshWorker> workerRef;
        public WorkerHandler(MeshWorker parentObj)
        {              
            workerRef = new WeakReference<MeshWorker>(parentObj);
        }
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what)
            {
                case 2:
                    Packet packet = msg.getData().getParcelable("PACKET");
                    long machineId = workerRef.get().openSession(msg.getData().getInt("DEVICEIDENTIFIER"), packet, true);  
                    int requestId = msg.getData().getInt("UNIQUEREQUESTID");
                    int stateId = msg.getData().getInt("STATEID");
                    int requiredResponse = 0;
                    int expectedRspsUniqueId = 0;
                    boolean blockParallel = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                    Bundle bundle = null;
                    if (stateId == 1)
                    {
                        requiredResponse = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                    }
                    else
                    {                       
                        expectedRspsUniqueId = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                    }
                    if (msg.getData().containsKey("STATEDATA"))
                    {                   
                        bundle = msg.getData().getBundle("STATEDATA");
                    }
                    if (packet != null)
                    {
                        if (workerRef.get().activeWorkers.containsKey(machineId) && blockParallel)
                        {
                            MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.SEND, machineId, packet, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                        }
                        else if ((workerRef.get().activeWorkers.size() == 0) || MeshWorker.isParallelBlocked(workerRef.get()))
                        {
                            MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.SEND, machineId, packet, true, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                        }
                        else
                        {
                            MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.SEND, machineId, packet, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                        }                       
                    }
                    break;
                case 1:                   
                    packet = msg.getData().getParcelable("PACKET");
                    if (packet != null)
                    {
                        machineId = workerRef.get().openSession(msg.getData().getInt("DEVICEIDENTIFIER"), packet, false);
                        if (workerRef.get().activeWorkers.containsKey(machineId))
                        {
                            workerRef.get().activeWorkers.get(machineId).sendPacketMessage(packet);
                        }
                        else if ((workerRef.get().activeWorkers.size() == 0) || MeshWorker.isParallelBlocked(workerRef.get()))
                        {
                            MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.RECEIVE, machineId, packet, false, 0, 0, 0, 0, null);
                        }
                    }                       
                    break;
                case 3:
                    machineId = msg.getData().getLong("MACHINEID");
                    StateMachineThread worker = workerRef.get().activeWorkers.remove(machineId);
                    if (worker != null)
                    {
                        workerRef.get().idleWorkers.add(worker);
                    }
                    if (workerRef.get().queuedRequests.size() > 0)
                    {
                        int i = 0;
                        for (PendingRequest pRequest : workerRef.get().queuedRequests)
                        {
                            if (pRequest.direction == MeshWorker.Direction.SEND)
                            {
                                // check that the device isn't one that is already in the active pool
                                if (!workerRef.get().activeWorkers.containsKey(pRequest.machineId))
                                {
                                    workerRef.get().queuedRequests.remove(i);
                                    // dispatch message
                                    if (!pRequest.multiple)
                                    {
                                        MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.SEND, pRequest.machineId, pRequest.packets[0], true, pRequest.stateId, pRequest.expectedProcessorResponse, pRequest.expectedClientResponse, pRequest.uniqueRequestId, pRequest.stateData);
                                    }
                                    else
                                    {
                                        MeshWorker.dispatchPackets(workerRef.get(), MeshWorker.Direction.SEND, pRequest.machineId, pRequest.packets, true, pRequest.stateId, pRequest.expectedProcessorResponse, pRequest.expectedClientResponse, pRequest.uniqueRequestId, pRequest.stateData);
                                    }                                   
                                    break;
                                }
                            }
                            else if (pRequest.direction == MeshWorker.Direction.RECEIVE)
                            {
                                // dispatch message
                                workerRef.get().queuedRequests.remove(i);
                                MeshWorker.dispatchPacket(workerRef.get(), MeshWorker.Direction.RECEIVE, pRequest.machineId, pRequest.packets[0], false, pRequest.stateId, pRequest.expectedProcessorResponse, pRequest.expectedClientResponse, pRequest.uniqueRequestId, pRequest.stateData);
                                break;
                            }
                            i++;
                        }                   
                    }
                    break;
                case 4:
                    Packet[] multiPackets = (Packet[]) msg.getData().getParcelableArray("MULTIPLEPACKETS");
                    machineId = workerRef.get().openMultiSession(msg.getData().getInt("DEVICEIDENTIFIER"), multiPackets, true); 
                    requestId = msg.getData().getInt("UNIQUEREQUESTID");
                    stateId = msg.getData().getInt("STATEID");
                    requiredResponse = 0;
                    expectedRspsUniqueId = 0;
                    blockParallel = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                    bundle = null;
                    if (stateId == 1)
                    {
                        requiredResponse = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                    }
                    else
                    {                       
                        expectedRspsUniqueId = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                    }
                    if (msg.getData().containsKey("STATEDATA"))
                    {                   
                        bundle = msg.getData().getBundle("STATEDATA");
                    }
                    if (workerRef.get().activeWorkers.containsKey(machineId) && blockParallel)
                    {
                        MeshWorker.dispatchPackets(workerRef.get(), MeshWorker.Direction.SEND, machineId, multiPackets, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                    }
                    else if ((workerRef.get().activeWorkers.size() == 0) || MeshWorker.isParallelBlocked(workerRef.get()))
                    {
                        MeshWorker.dispatchPackets(workerRef.get(), MeshWorker.Direction.SEND, machineId, multiPackets, true, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                    }
                    else
                    {
                        MeshWorker.dispatchPackets(workerRef.get(), MeshWorker.Direction.SEND, machineId, multiPackets, stateId, requiredResponse, expectedRspsUniqueId, requestId, bundle);
                    }   
                    break;
                default:
                    Message outMessage = Message.obtain(workerRef.get().replyHandler, msg.what);
                    outMessage.setData(msg.getData());
                    outMessage.sendToTarget();
                    break;
            }
        }
    }

    public enum Direction
    {
        SEND,
        RECEIVE,
    }
    
    public class PendingRequest
    {
        public Direction direction;
        public long machineId;
        public boolean multiple;
        public Packet[] packets;
        public int stateId;
        public int expectedProcessorResponse;
        public int expectedClientResponse;
        public int uniqueRequestId;
        public Bundle stateData;
        
        public PendingRequest(Direction direction, long machineId, Packet packet, int stateId, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle stateData)
        {
            this.direction = direction;
            this.machineId = machineId;
            this.packets = new Packet[1];
            this.packets[0] = packet;
            this.multiple = false;
            this.stateId = stateId;
            this.expectedProcessorResponse = expectedProcessorResponse;
            this.expectedClientResponse = expectedClientResponse;
            this.uniqueRequestId = uniqueRequestId;
            if (stateData != null)
            {
                this.stateData = stateData;
            }
        }
        
        public PendingRequest(Direction direction, long machineId, Packet[] packets, int stateId, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle stateData)
        {
            this.direction = direction;
            this.machineId = machineId;
            if (packets != null)
            {
                this.packets = Arrays.copyOf(packets, packets.length);
            }           
            this.multiple = true;
            this.stateId = stateId;
            this.expectedProcessorResponse = expectedProcessorResponse;
            this.expectedClientResponse = expectedClientResponse;
            this.uniqueRequestId = uniqueRequestId;
            if (stateData != null)
            {
                this.stateData = stateData;
            }
        }
    }
    
    public MeshWorker(boolean blockParallel)
    {
        this.blockParallel = blockParallel;
    }
    
    public static void dispatchPacket(MeshWorker instance, Direction direction, long machineId, Packet packet, boolean blockParallel, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        instance.assignWorker(direction, machineId, packet, blockParallel, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
    }
    
    public static void dispatchPacket(MeshWorker instance, Direction direction, long machineId, Packet packet, 
                                         int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        instance.queuePacket(direction, machineId, packet, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
    }
    
    public static void dispatchPackets(MeshWorker instance, Direction direction, long machineId, Packet[] packets, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {       
        instance.queuePackets(direction, machineId, packets, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
    }
    
    public static void dispatchPackets(MeshWorker instance, Direction direction, long machineId, Packet[] packets, boolean blockParallel, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {       
        instance.assignWorkers(direction, machineId, packets, blockParallel, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
    }
    
    public static int nextUniqueId()
    {
        int variant = uniqueIdCounter.getAndIncrement();
        // zero is skipped so that an id is never 0
        if (variant == 0)
        {
            variant = uniqueIdCounter.getAndIncrement();
        }
        return variant;
    }
    
    public static boolean isParallelBlocked(MeshWorker instance)
    {
        return instance.blockParallel;
    }
    
    public void shutdown()
    {
        if (started.compareAndSet(true, false))
        {
            for (StateMachineThread tWorker : activeWorkers.values())
            {
                tWorker.quitLooper();
            }
            for (StateMachineThread tWorker : idleWorkers)
            {
                tWorker.quitLooper();
            }
            activeWorkers.clear();
            idleWorkers.clear();
            queuedRequests.clear();
            getHandler().getLooper().quit();
            this.interrupt();
        }       
    }
    
    public int stateOf(int uniqueRequestId)
    {
        int assignedState = -1;
        for (StateMachineThread tWorker : activeWorkers.values())
        {
            if (tWorker.getUniqueHandle() == uniqueRequestId)
            {
                assignedState = tWorker.getStateId();
                break;
            }
        }
        return assignedState;
    }
    
    public abstract StateMachineThread createWorker(long machineId);
    public abstract long openSession(int deviceIdentifier, Packet incomingPkt, boolean isSend);
    public abstract long openMultiSession(int deviceIdentifier, Packet[] multiPacket, boolean isSend);
    public abstract boolean isFinalPacket(Packet incomingPkt);
    public abstract int toDeviceId(Packet incomingPkt);
    public abstract int getDeviceIdentifier(Packet incomingPkt);
    
    public void notifyPacket(Packet packet)
    {
        if (!isFinalPacket(packet))
        {
            Message msg = Message.obtain(getHandler(), 1);
            Bundle bundle = new Bundle();
            bundle.putInt("DEVICEIDENTIFIER", getDeviceIdentifier(packet));
            bundle.putParcelable("PACKET", packet);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
    
    public void forwardToManager(Packet packet)
    {
        PacketTransceiver.getInstance().enqueueSend(packet);
    }
    
    public void onRawData(byte[] rawData) throws ProtocolException
    {
        // Do nothing by default
    }
    
    public byte[] unwrap(byte[] rawData) throws ProtocolException
    {
        return rawData;
    }
    
    @Override
    public void run()
    {
        Looper.prepare();
        synchronized (this)
        {
            handler = new WorkerHandler(this);
            notifyAll();
        }
        Looper.loop();
    }
    
    public void startWith(Handler replyHandler)
    {
        this.replyHandler = replyHandler;
        if (started.compareAndSet(false, true))
        {
            if(getState() == State.NEW) 
            {
                super.start();
            } 
        }
    }
    
    private synchronized Handler getHandler()
    {        
        while (handler == null)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
              
            }
        }
        return handler;
    }
    
    private boolean setDeviceBlocked(int uniqueRequestId, boolean blockDevice)
    {
        boolean happened = false;
        for (StateMachineThread tWorker : activeWorkers.values())
        {
            if (tWorker.getUniqueHandle() == uniqueRequestId)
            {
                tWorker.sendCancel(blockDevice);
                happened = true;
                break;
            }
        }
        return happened;
    }
    
    public int sendRequest(Packet packet, int stateId, Bundle bundle, int expectedRsp, boolean blockParallel)
    {
        Message msg = Message.obtain(getHandler(), 2);       
        Bundle data = new Bundle();
        int uniqueRequestId = nextUniqueId();                   
        data.putInt("DEVICEIDENTIFIER", toDeviceId(packet));
        data.putParcelable("PACKET", packet);
        data.putInt("STATEID", stateId);
        data.putInt("UNIQUEREQUESTID", uniqueRequestId);
        data.putInt("EXPECTEDCLIENTRESPONSED", expectedRsp);
        data.putBundle("STATEDATA", bundle);
        data.putBoolean("BLOCKPARALLELTRANNY", blockParallel);
        msg.setData(data);
        msg.sendToTarget();                 
        return uniqueRequestId;
    }
    
    public int sendRequestNoBlock(Packet packet, int stateId, Bundle bundle, int expectedRsp)
    {
        return sendRequest(packet, stateId, bundle, expectedRsp, false);    
    }
    
    public int sendMultipleRequest(Packet[] packetArr, int stateId, Bundle bundle, int expectedRsp, boolean blockParallelSend)
    {
        Message msg = Message.obtain(getHandler(), 4);        
        Bundle data = new Bundle();
        if (packetArr.length > 0)
        {
            int uniqueRequestId = nextUniqueId();             
            data.putInt("DEVICEIDENTIFIER", toDeviceId(packetArr[0]));
            data.putInt("STATEID", stateId);
            data.putInt("UNIQUEREQUESTID", uniqueRequestId);
            data.putInt("EXPECTEDCLIENTRESPONSED", expectedRsp);
            data.putBundle("STATEDATA", bundle);
            data.putParcelableArray("MULTIPLEPACKETS", packetArr);
            data.putBoolean("BLOCKPARALLELTRANNY", blockParallelSend);
            msg.setData(data);
            msg.sendToTarget();                     
            return uniqueRequestId;
        }    
        return -1;
    }
    
    public int sendProcessorRequest(Packet packet, int expectedRsp)
    {
        Message msg = Message.obtain(getHandler(), 2);
        Bundle bundle = new Bundle();
        int uniqueRequestId = nextUniqueId();               
        bundle.putInt("DEVICEIDENTIFIER", toDeviceId(packet));
        bundle.putParcelable("PACKET", packet);
        bundle.putInt("UNIQUEREQUESTID", uniqueRequestId);
        bundle.putInt("STATEID", 1);
        bundle.putInt("EXPECTEDPROCESSORRSP", expectedRsp);
        bundle.putBoolean("BLOCKPARALLELTRANNY", false);
        msg.setData(bundle);
        msg.sendToTarget();                     
        return uniqueRequestId;
    }
    
    public int sendWithKey(Packet packet, byte msb, byte lsb)
    {
        int expectedRsp = (msb & 0x000000FF) << 8;
        expectedRsp = expectedRsp | (lsb & 0x000000FF);     
        return sendProcessorRequest(packet, expectedRsp);
    }
    
    private void queuePacket(Direction direction, long machineId, Packet packet, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        PendingRequest pRequest = new PendingRequest(direction, machineId, packet, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
        queuedRequests.add(pRequest);       
    }
    
    private void queuePackets(Direction direction, long machineId, Packet[] packet, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        PendingRequest pRequest = new PendingRequest(direction, machineId, packet, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
        queuedRequests.add(pRequest);       
    }
    
    private void assignWorker(Direction direction, long machineId, Packet firstPacket, boolean blockParallelSend, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        StateMachineThread worker;
        if (idleWorkers.size() > 0)
        {
            worker = idleWorkers.get(0);
            idleWorkers.remove(0);
            worker.initialize(machineId);
        }
        else
        {
            if (workerCount.get() < 10)
            {
                worker = createWorker(machineId);
                worker.start(); 
                workerCount.incrementAndGet();
            }
            else
            {                   
                queuePacket(direction, machineId, firstPacket, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
                return;
            }       
        }
    
        activeWorkers.put(machineId, worker);
        if (direction == MeshWorker.Direction.SEND)
        {
            worker.postPacketMessage(firstPacket, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
        }
        else if (direction == MeshWorker.Direction.RECEIVE)
        {
            worker.sendPacketMessage(firstPacket);
        }       
    }
    
    private void assignWorkers(Direction direction, long machineId, Packet[] packets, boolean blockParallelSend, int stateId, int requiredResponse, int expectedRspsUniqueId, int causalUniqueId, Bundle bundle)
    {
        StateMachineThread worker;
        if (idleWorkers.size() > 0)
        {
            worker = idleWorkers.get(0);
            idleWorkers.remove(0);
            worker.initialize(machineId);
        }
        else
        {
            if (workerCount.get() < 10)
            {
                worker = createWorker(machineId);
                worker.start(); 
                workerCount.incrementAndGet();
            }
            else
            {                   
                queuePackets(direction, machineId, packets, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
                return;
            }           
        }
    
        activeWorkers.put(machineId, worker);
        if (direction == MeshWorker.Direction.SEND)
        {
            worker.postMultiPacketMessage(packets, stateId, requiredResponse, expectedRspsUniqueId, causalUniqueId, bundle);
        }           
    }
    
    public boolean cancelRequest(int uniqueRequestId, boolean blockDevice)
    {
        // first pass check to see if the message is queued to sent
        for (PendingRequest pRequest : queuedRequests)
        {
            if (pRequest.uniqueRequestId == uniqueRequestId)
            {
                queuedRequests.remove(pRequest);
                return true;
            }
        }
        // else forward to the statemachine thread
        return setDeviceBlocked(uniqueRequestId, blockDevice);
    }
}
