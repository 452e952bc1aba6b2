/*
 * Sends beacon proxy commands to one mesh device over whichever bearer is currently active. Every
 * public method reaches a device id check and then switches on the active bearer. A Bluetooth call
 * is handed straight to a GroupCommands helper. A cloud call first ensures the cloud is ready,
 * then issues the request through the shared cloudBeaconProxyApi instance with two callbacks. The
 * sent callback reports errors, and the ack callback posts an Android Message: a per-command code
 * (245, 246 or 247) on success, or code 228 carrying an ERRORCODE entry on failure. addProxy,
 * clearQueue and stopProxy are thin wrappers over addProxyWithOptions and removeProxy, and
 * getProxyStatus returns nothing while the others return the request identifier.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevices;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatus;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A system model which manages which devices and groups are managed by a device.
 */
public class BeaconProxyModelApi
{

    /**
     * Model number for the beacon proxy API.
     */
    public static final int MODEL_NUMBER = 0x0021;
    /**
     * Constant for maximum address length
     */
    public static final int MAX_ADDRESS_LENGTH = 8;

    /**
     * Constant for Minimum address length
     */
    public static final int MIN_ADDRESS_LENGTH = 1;

    /**
     * An instance to use for accessing the beacon proxy API over Cloud.
     */
    public static final com.calterex.internal.mesh.client.api.BeaconProxyModelApi cloudBeaconProxyApi = new com.calterex.internal.mesh.client.api.BeaconProxyModelApi();

    /**
     * Instruct a device to proxy to a group, or flush all devices.
     *
     * @param deviceId    The device identifier for the device to receive the command.
     * @param replace     Flag indicating whether to replace the groups being proxied.
     * @param deleteAllQs Flag indicating whether to delete all outgoing message packets for all groups.
     * @param groupAddr   The identifier of the group which to proxy.
     * @return Integer request identifier associated with this request.
     */
    public static int addProxyWithOptions(
            final int deviceId,
            final boolean replace,
            final boolean deleteAllQs,
            final int[] groupAddr)
    {
        // The device id is checked before the address count and before any bearer is touched, so a
        // rejected id never reaches either transport.
        MeshMessageHelper.checkDeviceId(deviceId);
        // Accepts 1 to 8 addresses, so an empty array or one of 9 is rejected here, and a null
        // array fails on the length read. Capping the count at 8 keeps it below 0x40, so it never
        // collides with the flag bits set further down.
        if ((groupAddr.length < MIN_ADDRESS_LENGTH) || (groupAddr.length > MAX_ADDRESS_LENGTH))
        {
            throw new java.lang.IllegalArgumentException(String.format("Device Addresses array is out of range 0x%4x and 0x%4x.", MIN_ADDRESS_LENGTH, MAX_ADDRESS_LENGTH));
        }
        // The active bearer is re-read on every call by mapping the stored ordinal back through
        // Bearer.values(), so a bearer change affects the next command. An ordinal outside the
        // enum's range would throw ArrayIndexOutOfBoundsException before any case runs.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            // Bluetooth path: the result of GroupCommands.setGroupMembers, called with the same
            // four arguments, is returned directly, and no callbacks are registered.
            case BLUETOOTH:
                //BlueTooth magic
                return com.calterex.internal.mesh_le.GroupCommands.setGroupMembers(deviceId, replace, deleteAllQs, groupAddr);

            // Cloud path: ensureCloudReady runs before the request model is built, so the tenant,
            // site and mesh ids read below come from a prepared service.
            case CLOUD:
                //Cloud magic
                MeshService.getInstance().ensureCloudReady();

                BeaconProxyAddRequest requestModel = new BeaconProxyAddRequest();

                // The low bits carry the address count, and flags are OR-ed in above it. For
                // example, 2 addresses with replace set give 0x02 | 0x40 = 0x42, which is 66.
                byte numDevices = (byte) (groupAddr.length);
                //Set the persistence
                if (replace)
                {
                    numDevices |= 0x40;
                }
                //Add deletion of all proxies if set
                if (deleteAllQs)
                {
                    // Setting this top bit makes the byte negative. For example, 3 addresses with
                    // both flags give 0xC3, and that byte holds -61.
                    numDevices |= 0x80;
                }

                // Boxing widens the byte with sign extension, so a count with the 0x80 flag
                // reaches the request as a negative int (0xC3 becomes -61).
                requestModel.setNumDevices(new Integer(numDevices));

                // Holds two entries per address, so its size is always twice groupAddr.length.
                ArrayList<Integer> addrList = new ArrayList<>();


                //Split each address into its high and low byte
                for (int i = 0; i < groupAddr.length; i++)
                {

                    // Only the low 16 bits of each address are kept. For example, -1 becomes
                    // 0xFFFF and 0x12345 becomes 0x2345.
                    int group = groupAddr[i] & 0xFFFF;
                    // The high byte goes first, then the low byte. For example, 0x1234 adds 18 and
                    // then 52.
                    addrList.add((group >>> 8) & 0xFF);
                    addrList.add(group & 0xFF);

                }

                requestModel.setDeviceAddresses(addrList);

                try
                {
                    // Tenant, site, mesh and device ids are sent as decimal strings along with the
                    // application code and the fixed arguments "csrmesh", 1, 1. The int this call
                    // returns is what the method hands back as the request identifier.
                    final int result = cloudBeaconProxyApi.add(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, requestModel,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        // Only reports when the send produced an error object.
                                        // Code 245 is the same code the success reply uses, so the
                                        // failure lines up with this command.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 245, meshRequestId);
                                    }
                                }
                            },
                            new BeaconProxyCommandStatusDevicesResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconProxyCommandStatusDevicesResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    // A non-null body counts as success whatever responseCode
                                    // holds.
                                    if (null != body)
                                    {
                                        Message msg = MeshStringUtils.obtainMeshMessage(245);
                                        Bundle bundle = MeshStringUtils.bundleWithInt                                                                                                 ("MESHREQUESTID", meshRequestId);
                                        // The helper is given the bundle (passed twice), the
                                        // DeviceIdSrc key with the target deviceId, and the
                                        // message obtained above.
                                        MeshStringUtils.sendMessageWithBundle((Bundle)bundle, (String)"DeviceIdSrc", (int)deviceId, (Message)msg, (Bundle)bundle);
                                    }
                                    else
                                    {
                                        // Reached when no body arrived, whether or not an error
                                        // object is present, so a failure message is always posted
                                        // here.
                                        int errCode = responseCode;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        // _EXPECTEDMESSAGE records which reply code failed (245),
                                        // so a receiver can match the failure to the command.
                                        bundle.putInt("_EXPECTEDMESSAGE", 245);
                                        // The error's own status code wins over the HTTP response
                                        // code. For example, with no error object and responseCode
                                        // 404, ERRORCODE is 404.
                                        bundle.putInt("ERRORCODE", error != null ? error.getStatusCode().intValue() : errCode);
                                        // Failures are posted as message 228 on the mesh service's
                                        // handler, and sendToTarget delivers it to that handler.
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(228);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                    return result;
                }
                catch (ApiException e)
                {
                    // ApiException is checked, so it is rewrapped as the unchecked
                    // CloudApiException, which keeps only the message text.
                    throw new CloudApiException(e.getMessage());
                }

            // Any bearer other than Bluetooth or cloud ends here with an exception, so no request
            // id is ever returned for it.
            default:
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Instruct a device to proxy to a group.
     *
     * @param deviceId    The device identifier for the device to receive the command.
     * @param replace     Flag indicating whether to replace the groups being proxied.
     * @param groupAddr   The identifier of the group which to proxy.
     * @return Integer request identifier associated with this request.
     */
    public static int addProxy(
            final int deviceId,
            final boolean replace,
            final int[] groupAddr)
    {
        // Same as addProxyWithOptions with deleteAllQs false, so the 0x80 bit is never set.
        return addProxyWithOptions(deviceId, replace, false, groupAddr);
    }

    /**
     * Instruct a device to proxy to a group, or flush all devices.
     *
     * @param deviceId  The device identifier for the device to receive the command.
     * @param groupAddr The identifier of the group which to flush.
     * @return Integer request identifier associated with this request.
     */
    public static int clearQueue(
            final int deviceId,
            final int[] groupAddr)
    {
        // Replace is off and deleteAllQs is on. For example, one address gives numDevices 0x81.
        return addProxyWithOptions(deviceId, false, true, groupAddr);
    }

    /**
     * Instruct a device to stop proxying for any group.
     *
     * @param deviceId The device identifier for the device to receive the command.
     * @return Integer request identifier associated with this request.
     */
    public static int stopProxy(final int deviceId)
    {

        // Removes with the single address 0 and persistence off. On the cloud path that becomes
        // numDevices 1 and address bytes [0, 0].
        return removeProxy(deviceId, false, new int[]{0});
    }

    /**
     * Instruct a device to stop proxying for individual groups.
     *
     * @param deviceId   The device identifier for the device to receive the command.
     * @param persist    Flag indicating whether to set the persistence.
     * @param groupAddrs A set of devices to be removed from the proxying set.
     * @return Integer request identifier associated with this request.
     */
    public static int removeProxy(
            final int deviceId,
            final boolean persist,
            final int[] groupAddrs)
    {
        // Applies the same device id check and the same 1-to-8 address bound as
        // addProxyWithOptions.
        MeshMessageHelper.checkDeviceId(deviceId);
        if ((groupAddrs.length < MIN_ADDRESS_LENGTH) || (groupAddrs.length > MAX_ADDRESS_LENGTH))
        {
            throw new java.lang.IllegalArgumentException(String.format("Device array is out of range 0x%4x and 0x%4x.", MIN_ADDRESS_LENGTH, MAX_ADDRESS_LENGTH));
        }
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                //BlueTooth magic
                return com.calterex.internal.mesh_le.GroupCommands.addGroupMembers(deviceId, persist, groupAddrs);

            case CLOUD:
                //Cloud magic
                MeshService.getInstance().ensureCloudReady();

                BeaconProxyRemoveRequest requestModel = new BeaconProxyRemoveRequest();

                // The count is packed the same way as in addProxyWithOptions, but only the 0x40
                // persistence flag can be added here, so the value stays positive. For example, 2
                // addresses with persist give 0x42.
                byte numDevices = (byte) (groupAddrs.length);
                //Set the persistence
                if (persist)
                {
                    numDevices |= 0x40;
                }

                requestModel.setNumDevices(new Integer(numDevices));

                ArrayList<Integer> addrList = new ArrayList<>();


                //Split each address into its high and low byte
                for (int i = 0; i < groupAddrs.length; i++)
                {

                    // Addresses are split into a high byte and a low byte exactly as in
                    // addProxyWithOptions, so 0x0001 becomes 0 and then 1.
                    int group = groupAddrs[i] & 0xFFFF;
                    addrList.add((group >>> 8) & 0xFF);
                    addrList.add(group & 0xFF);

                }

                requestModel.setDeviceAddresses(addrList);

                try
                {
                    // Uses the remove endpoint with the same path arguments, and its returned int
                    // is the request identifier.
                    final int result = cloudBeaconProxyApi.remove(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, requestModel,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        // The remove command shares reply code 245 with add, for
                                        // both its error report and its success message.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 245, meshRequestId);
                                    }
                                }
                            },
                            new BeaconProxyCommandStatusDevicesResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconProxyCommandStatusDevicesResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != body)
                                    {
                                        Message msg = MeshStringUtils.obtainMeshMessage(245);
                                        Bundle b = MeshStringUtils.bundleWithInt("MESHREQUESTID", meshRequestId);
                                        MeshStringUtils.sendMessageWithBundle((Bundle)b, (String)"DeviceIdSrc", (int)deviceId, (Message)msg, (Bundle)b);
                                    }
                                    else
                                    {
                                        // The failure bundle starts from the request id and then
                                        // gains the device id, the expected code 245 and
                                        // ERRORCODE, as in the add path.
                                        Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("_EXPECTEDMESSAGE", 245);
                                        // The error object's status code is preferred, and
                                        // responseCode is used only when no error object arrived.
                                        bundle.putInt("ERRORCODE", error != null ? error.getStatusCode().intValue() : responseCode);
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(228);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                    return result;
                }
                catch (ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }

            default:
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Get the set of groups which a specific device is proxying.
     *
     * @param deviceId The device identifier for the device to receive the command.
     * @return Integer request identifier associated with this request.
     */
    public static int getProxyDevices(final int deviceId)
    {
        MeshMessageHelper.checkDeviceId(deviceId);
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth path: the result of GroupCommands.deleteGroup(deviceId) is returned
                // directly.
                return com.calterex.internal.mesh_le.GroupCommands.deleteGroup(deviceId);

            case CLOUD:
                //Cloud magic

                MeshService.getInstance().ensureCloudReady();
                try
                {
                    // This query sends no request body, only the path arguments, and the returned
                    // int becomes the request identifier.
                    final int result = cloudBeaconProxyApi.getDevices(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        // This query uses code 247 for both the error report and
                                        // the reply.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 247, meshRequestId);
                                    }
                                }
                            },
                            new BeaconProxyDevicesResponseCallback() {
                                @Override
                                public void onAckReceived(BeaconProxyDevicesResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != body)
                                    {
                                        Message msg = MeshStringUtils.obtainMeshMessage(247);
                                        Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        // Only the first entry of the devices list is read, and
                                        // any further entries are ignored.
                                        List<BeaconProxyDevices> devices = body.getDevices();

                                        // With a null or empty list, the message still goes out,
                                        // carrying only MESHREQUESTID and DeviceIdSrc.
                                        if(devices != null && devices.size()>0)
                                        {
                                            // ProxyGroupsNumber comes from the reported count, not
                                            // from the length of the ProxyGroups array built
                                            // below, so the two can differ.
                                            bundle.putInt("ProxyGroupsNumber", devices.get(0).getNumberOfGroups());
                                            List<Integer> groups = devices.get(0).getGroups();
                                            int[] proxyGroups = new int[groups.size()];
                                            int index = 0;
                                            // Each Integer is unboxed into the array, so a null
                                            // entry in the list would throw NullPointerException.
                                            for(Integer group:groups)
                                            {
                                                proxyGroups[index] = group;
                                                index++;
                                            }
                                            bundle.putIntArray("ProxyGroups", proxyGroups);
                                            // ProxyDevicesNumber and ProxyDevices are filled the
                                            // same way: the reported count plus an array copied
                                            // from the list.
                                            bundle.putInt("ProxyDevicesNumber", devices.get(0).getNumberOfDevices());
                                            List<Integer> devicesList = devices.get(0).getDevices();
                                            int[] proxyDevices = new int[devicesList.size()];
                                            index = 0;
                                            for(Integer device:devicesList)
                                            {
                                                proxyDevices[index] = device;
                                                index++;
                                            }
                                            bundle.putIntArray("ProxyDevices",proxyDevices);
                                        }

                                        // setData runs whether or not the device lists were
                                        // present, so the request id and source device always
                                        // travel with this reply.
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("_EXPECTEDMESSAGE", 247);
                                        bundle.putInt("ERRORCODE", error != null ? error.getStatusCode().intValue() : responseCode);
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(228);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });

                    return result;
                }
                catch (ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }

            default:
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Get a device's status info.
     * The result of this action is returned using the following data keys:
     * "ProxyManagedNodes" - the number of nodes this Mesh node manages
     * "ProxyManagedGroups" - the number of groups this Mesh node manages
     * "ProxyRxMessages" - the number of queued received messages
     * "ProxyTxMessages" - the number of queued transmitted messages
     * "ProxyQueueSize" - the maximum queue size
     *
     * @param deviceId The device identifier for the device to receive the command.
     */
    public static void getProxyStatus(final int deviceId)
    {

        MeshMessageHelper.checkDeviceId(deviceId);
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth path: GroupCommands.flushPackets(deviceId) is called and its result is
                // not kept, because this method returns nothing.
                com.calterex.internal.mesh_le.GroupCommands.flushPackets(deviceId);
                break;
            case CLOUD:
                //Cloud magic

                MeshService.getInstance().ensureCloudReady();

                try
                {
                    // The request id returned by getStatus is discarded, so callers can match
                    // replies only through MESHREQUESTID in the posted message.
                    cloudBeaconProxyApi.getStatus(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        // Status queries use code 246 for both the error report
                                        // and the reply.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 246, meshRequestId);
                                    }
                                }
                            },
                            new BeaconProxyProxyStatusResponseCallback() {
                                @Override
                                public void onAckReceived(BeaconProxyProxyStatusResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != body)
                                    {
                                        Message msg = MeshStringUtils.obtainMeshMessage(246);
                                        Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        List<BeaconProxyProxyStatus> status = body.getProxyStatus();

                                        // The bundle is attached only when at least one status
                                        // entry exists. Otherwise the message is sent with no
                                        // data, not even the request id.
                                        if(status != null && status.size()>0)
                                        {
                                            bundle.putInt("ProxyManagedNodes", status.get(0).getNumManagedNodes());
                                            // The group count is stored as a byte, so values above
                                            // 127 wrap. For example, 200 is stored as -56.
                                            bundle.putByte("ProxyManagedGroups",status.get(0).getNumManagedGroups().byteValue());
                                            bundle.putInt("ProxyRxMessages",status.get(0).getNumQueuedRxMsgs());
                                            bundle.putInt("ProxyTxMessages",status.get(0).getNumQueuedTxMsgs());
                                            bundle.putInt("ProxyQueueSize",status.get(0).getMaxQueueSize());
                                            msg.setData(bundle);
                                        }

                                        // sendToTarget runs in both cases, so a reply is posted
                                        // even when the status list was empty.
                                        msg.sendToTarget();
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("_EXPECTEDMESSAGE", 246);
                                        bundle.putInt("ERRORCODE", error != null ? error.getStatusCode().intValue() : responseCode);
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(228);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }
                            });

                    // Returning here stops the cloud case from falling through into default, which
                    // would otherwise throw IllegalStateException after a successful send.
                    return;
                }
                catch (ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }

            default:
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }
}
