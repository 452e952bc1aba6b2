package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the current bearer and forwards calls to it.
 */
public class BearerManager {

    public enum BearerType {
        BLE,
        REST
    }

    /**
     * Weak references do not keep the Context or Handler alive. Once either is collected,
     * startBearer passes null for it.
     */
    public static WeakReference<Context> contextRef;
    public static WeakReference<Handler> handlerRef;

    /**
     * Static, so the bearer is shared by every BearerManager instance, including one created after
     * shutdown.
     */
    public static BearerThread currentBearer;
    public static BearerManager instance;

    /**
     * Return the last created instance of this class to ensure that there is only one instance.
     *
     * @return the last instance of this class
     */
    public static BearerManager getInstance() {
        // Created on first use, and again after shutdown clears instance.
        if(instance == null) {
            instance = new BearerManager();
        }
        return instance;
    }

    /**
    * Sets up the {@link Context} and {@link Handler} to be used by the bearer
    * and starts a BLE bearer.
    *
    * @param context The bearer's {@link Context}.
    *
    * @param handler The bearer's {@link Handler}.
    *
    * @param scanMode Default scan mode to be used.
    */
    public void init(Context context, Handler handler, int scanMode) {
       // These must be set before any bearer starts, because startBearer reads them.
       contextRef = new WeakReference<>(context);
       handlerRef = new WeakReference<>(handler);
       // Does nothing if a BLE bearer is already running, so a repeated init ignores the new
       // scanMode.
       setBearer(BearerType.BLE, scanMode);
    }

    /**
     * Shuts down the current bearer and drops the references to it and to this instance.
     */
    public void shutdown() {
        if (currentBearer != null) currentBearer.shutdown();

        currentBearer = null;
        // contextRef and handlerRef are kept; only the bearer and the instance are dropped.
        instance = null;
    }

    /**
     * Creates and starts a new LeManager object
     *
     * @param scanMode The scan mode to be used
     */
    private void startBearer(int scanMode) {
        // Always creates an LeManager; only the BLE branch of setBearer calls this.
        currentBearer = new LeManager(contextRef.get(), handlerRef.get(), scanMode);
        currentBearer.start();
    }

    /**
     * Shuts down the current bearer, if any.
     */
    private void stopCurrentBearer() {
        // currentBearer keeps the stopped bearer until the caller replaces it.
        if (currentBearer != null) currentBearer.shutdown();
    }

    /**
     * Returns the device list of the current bearer.
     *
     * @return list of devices, or null if there is no bearer.
     */
    public ArrayList<String> getDeviceList() {
        // Returns null when no bearer exists, so callers must check for it.
        return currentBearer == null ? null : currentBearer.getDeviceList();
    }

    /**
     * Starts or stops scanning for devices
     * @param startScan Whether scanning for devices should be started or stopped
     */
    public void setScanning(boolean startScan) {
        // Like the other forwarding methods, this silently does nothing when no bearer is set.
        if(currentBearer == null) return;
        currentBearer.setScanning(startScan);
    }

    public void setDevice(DeviceAddress deviceAddress) {
        if(currentBearer == null) return;
        // Rejected for REST bearers; other bearer types forward the call.
        if(currentBearer.getBearerType() == BearerType.REST) {
            throw new IllegalArgumentException("Method not valid in cloud bearer.");
        }
        currentBearer.setDevice(deviceAddress);
    }

    public boolean isConnected() {
        if(currentBearer == null) return false;
        return currentBearer.isConnected();
    }

    public boolean requestAccess(boolean requestIfDenied) {
        // Returns false when there is no bearer, as isConnected does.
        if(currentBearer == null) return false;
        return currentBearer.requestAccess(requestIfDenied);
    }

    /**
     * Sends data through the current bearer
     * @param data The data wrapped up in bytes
     */
    public void writeData(byte[] data) {
        if(currentBearer == null) return;
        currentBearer.writeData(data);
    }

    public void writeDataAt(byte[] data, int address) {
        if(currentBearer == null) return;
        currentBearer.writeDataAt(data, address);
    }

    /**
     * Attempts to connect to a device.
      */
    public void connect() {
        if(currentBearer == null) return;
        currentBearer.connect();
    }

    public void stop() {
        if(currentBearer == null) return;
        currentBearer.stopBearer();
    }

    /**
     * Starts or stops advertising.
     */
    public void setAdvertising(boolean advertising) {
    	if(currentBearer == null) return;
    	currentBearer.setAdvertising(advertising);
    }

    /**
     * Sets which device to communicate with.
     */
    public void setDeviceAddress(String deviceAddress) {
        if(currentBearer == null) return;
        currentBearer.setDeviceAddress(deviceAddress);
    }

    /**
     * The value is forwarded unchanged as the bearer's power level.
     */
    public void setTxPower(int rssi) {
        if(currentBearer == null) return;
        currentBearer.setTxPower(rssi);
    }

    /**
     * Control whether the current bearer is available for usage.
     *
     * @param enabled can this bearer be used or not
     */
    public void setEnabled(boolean enabled) {
        if(currentBearer == null) return;
        currentBearer.setEnabled(enabled);
    }

    /**
     * registers a ConnectionListener
     *
     * @param connectionListener the connectionListener to be added
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        if(currentBearer == null) return;
        currentBearer.setConnectionListener(connectionListener);
    }

    /**
     * Registers a {@link DataCallback} with the current bearer.
     *
     * @param callback The {@link DataCallback} to be registered.
     */
    public void setListener(DataCallback callback) {
        if(currentBearer == null) return;
        currentBearer.setListener(callback);
    }

    /**
     * Starts given type of bearer
     *
     * @param bearerType the bearer to set up
     * @param scanMode   the scan mode to use
     */
    public void setBearer(BearerType bearerType, int scanMode) {
        // Check to see if the requested bearer is already running
        if (currentBearer == null || currentBearer.getBearerType() != bearerType) {
            // For REST the running bearer is shut down before the exception is thrown.
            stopCurrentBearer();

            if (bearerType == BearerType.BLE) {
                startBearer(scanMode);
            } else if (bearerType == BearerType.REST) {
                throw new IllegalArgumentException("Cloud bearer is not implemented.");
            }
        }
    }
}
