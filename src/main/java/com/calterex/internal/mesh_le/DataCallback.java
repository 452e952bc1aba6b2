/*
 * Empty onData hook that subclasses override to receive bearer data.
 */
package com.calterex.internal.mesh_le;

public class DataCallback {

    public void onData(DeviceAddress bearerAddress, int msgCode, byte[] data) { }

}
