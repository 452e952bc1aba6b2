/*
 * Abstract HandlerThread that sets out every operation BearerManager forwards to whichever bearer
 * is current; LeManager is the subclass BearerManager creates and starts. Subclasses supply
 * connecting, scanning, advertising and writing data, and the only behaviour shared here is
 * handing received packets to the PacketTransceiver receive queue.
 */
package com.calterex.internal.mesh_le;

import android.os.HandlerThread;

import java.util.ArrayList;

public abstract class BearerThread extends HandlerThread {

    /**
     * {@link HandlerThread} subclass to manage all comms with the Bearer implementation
     *
     * @param name The name of the new thread
     */
    public BearerThread(String name) {
        super(name);
    }

    /**
     * BearerManager compares this with the requested type, so setBearer restarts the bearer only
     * when the type changes, and setDevice throws for REST.
     */
    public abstract BearerManager.BearerType getBearerType();

    public abstract void shutdown();

    public abstract void setListener(DataCallback callback);

    public abstract void connect();

    public abstract void writeData(byte[] data);

    /**
     * BearerManager.writeDataAt passes its address argument here as the second parameter.
     */
    public abstract void writeDataAt(byte[] data, int offset);

    public abstract boolean requestAccess(boolean requestIfDenied);

    public abstract void setDeviceAddress(String address);

    public abstract void setDevice(DeviceAddress device);

    public abstract ArrayList<String> getDeviceList();

    public abstract boolean isConnected();

    public abstract void setConnectionListener(ConnectionListener connectionListener);

    public abstract void setTxPower(int powerLevel);

    public abstract void setScanning(boolean scanning);

    public abstract void setAdvertising(boolean advertising);

    public abstract void setEnabled(boolean enabled);

    public abstract void stopBearer();

    /**
     * Received packets go to the receive queue, not out over the bearer.
     */
    public void sendPacket(Packet packet) {
        PacketTransceiver.getInstance().enqueueReceive(packet);
    }
}
