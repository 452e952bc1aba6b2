/*
 * Adapts the Android BluetoothGattCallback to handler methods that take a GattConnection instead
 * of a raw BluetoothGatt. Each platform callback is a final override that wraps the incoming gatt
 * in a new GattConnection and passes it, with the callback's other arguments unchanged, to the
 * matching handle method. Subclasses override only the handle methods they need; the rest do
 * nothing. Because the overrides are final, a subclass cannot skip the wrapping step.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class GattCallbackAdapter extends BluetoothGattCallback {

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
        // A new wrapper is made for every callback, so two callbacks for the same gatt yield
        // distinct objects; GattConnection does not override equals, so match connections by
        // device address, as ConnectionTask2 does.
        GattConnection connection = new GattConnection(gatt);

        handleConnectionState(connection, status, newState);
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleServices(connection, status);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleCharacteristicRead(connection, characteristic, status);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleCharacteristicWrite(connection, characteristic, status);
    }

    /**
     * This callback has no status, so handleCharacteristicChanged gets only the connection and the
     * characteristic as received.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        GattConnection connection = new GattConnection(gatt);

        handleCharacteristicChanged(connection, characteristic);
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleDescriptorRead(connection, descriptor, status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleDescriptorWrite(connection, descriptor, status);
    }

    /**
     * The rssi and status keep the same order in handleRssi.
     */
    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleRssi(connection, rssi, status);
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleReliableWrite(connection, status);
    }

    /**
     * MTU updates are routed here just like the other callbacks, so a subclass can track the
     * negotiated size by overriding handleMtuChanged.
     */
    @Override
    public final void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
        GattConnection connection = new GattConnection(gatt);

        handleMtuChanged(connection, mtu, status);
    }

    /**
     * Empty by default, so a subclass that ignores MTU changes needs no override.
     */
    public void handleMtuChanged(GattConnection connection, int mtu, int status) {

    }
    /**
     * These default handlers are no-ops, so any event a subclass does not override is dropped
     * silently.
     */
    public void handleServices(GattConnection connection, int status) { }
    public void handleConnectionState(GattConnection connection, int status, int newState) { }
    public void handleCharacteristicRead(GattConnection connection, BluetoothGattCharacteristic characteristic, int status) { }
    public void handleCharacteristicWrite(GattConnection connection, BluetoothGattCharacteristic characteristic, int status) { }
    public void handleCharacteristicChanged(GattConnection connection, BluetoothGattCharacteristic characteristic) { }
    public void handleDescriptorRead(GattConnection connection, BluetoothGattDescriptor descriptor, int status) { }
    public void handleDescriptorWrite(GattConnection connection, BluetoothGattDescriptor descriptor, int status) { }
    public void handleRssi(GattConnection connection, int rssi, int status) { }
    public void handleReliableWrite(GattConnection connection, int status) { }
}
