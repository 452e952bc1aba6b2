package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransfer;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.NetworkKeyHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Provides methods for Large Object Transfer (LOT) model methods.
 */
public class LargeObjectTransferModelApi {
    public static final int MODEL_NUMBER = 30;
    /**
     * One client instance is shared by every cloud object transfer.
     */
    public static final MeshConfigModelApi meshConfigClient = new MeshConfigModelApi();

    /**
     * Packs the first three bytes of an object id into a 16-bit value.
     *
     * @param objectId the object id bytes
     * @return the packed object id
     */
    public static int computeObjectId(byte[] objectId) {
        // Takes the low 6 bits of byte 0 as bits 10 to 15, the low 4 bits of byte 1 as bits 6 to 9
        // and the low 6 bits of byte 2 as bits 0 to 5; the fields do not overlap, so the sum fits
        // 0 to 65535. Example: {0x01, 0x02, 0x03} gives 1024 + 128 + 3 = 1155. Needs at least
        // three bytes, otherwise ArrayIndexOutOfBoundsException.
        return (((objectId[0]) & 0x3f) << 10) + (((objectId[1]) & 0xf) << 6) + (objectId[2] & 0x3f);
    }

    /**
     * Announces an object to the specified device.
     *
     * @param deviceId The Id of the device being announced.
     * @param companyCode Company code or Bluetooth SIG Id or other Id
     * @param majorVersion Major version of the object being be announced
     * @param minorVersion Minor version of the object being be announced
     * @param fileType type of the file transferred to a device
     * @param totalSize total size of the object being transferred
     * @param objectId The unique ID of the object
     * @param timeout the announce timeout
     * @return the map returned by the Bluetooth bearer.
     */
    public static Map<byte[], byte[]> announce(int deviceId, int companyCode, int majorVersion, int minorVersion, int fileType, int totalSize, byte[] objectId, int timeout){
        MeshMessageHelper.checkDeviceId(deviceId);
        // Computed before the bearer check, so a short objectId array throws even when the cloud
        // bearer is active.
        int lotObjectId = computeObjectId(objectId);
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                // Announcing is only possible over Bluetooth.
                throw new IllegalStateException("REST does not support this method.");
            case BLUETOOTH:
                // The packed 16-bit id is sent, not the raw objectId bytes.
                return NetworkKeyHelper.requestKeyMap(deviceId, companyCode,majorVersion,minorVersion,fileType,totalSize, lotObjectId,timeout);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
    /**
     * Returns the service UUID as the concatenation of the object prototype id and the version id.
     *
     * @param oBjectProtypeID the object prototype id
     * @param versionID the version id
     * @return objectPrototypeID followed by versionID
     */
    public static byte[] computeServiceUUID(byte[] oBjectProtypeID, byte[] versionID) {
        // Output length is the sum of both inputs, e.g. 2 and 4 bytes give 6; neither input array
        // is changed.
        byte[] result = new byte[oBjectProtypeID.length + versionID.length];
        System.arraycopy(oBjectProtypeID, 0, result, 0, oBjectProtypeID.length);
        // versionID bytes start right after the last prototype id byte.
        System.arraycopy(versionID, 0, result, oBjectProtypeID.length, versionID.length);
        return result;
  }

    /**
     * Sends an interest message to the specified device.
     *
     * @param deviceId The Id of the device being announced.
     * @param networkTime current network time
     */
    public static void interest(int deviceId, long networkTime){
        MeshMessageHelper.checkDeviceId(deviceId);
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                // Sending interest is only possible over Bluetooth.
                throw new IllegalStateException("REST does not support this method.");
            case BLUETOOTH:
                NetworkKeyHelper.sendNetworkTime(deviceId,networkTime);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
     }
    /**
     * Initiates a Large Object Transfer to a device through the cloud.
     *
     * @param fileName File which will be transferred to a device
     * @param deviceId The Id of the device to be transferred to.
     * @param companyCode Company code or Bluetooth SIG Id or other Id
     * @param fileType  enum type of the file transferred to a device
     * @param majorVersion Major version of the object being transferred
     * @param minorVersion Minor version of the object being transferred
     * @param timeout the transfer timeout
     * @return request id to be used in the callback.
     */
    public static int objectTransfer(final String fileName, final int deviceId, int companyCode, ObjectTransferRequest.FileTypeEnum fileType, int majorVersion, int minorVersion, int timeout){
        // Checked before the bearer is read, so cloud settings are required even when the
        // Bluetooth bearer is active and the call then throws.
        MeshService.getInstance().ensureCloudReady();
        // Tenant, site and mesh ids are read once here and captured for the request.
        final String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        final String siteId = MeshService.getInstance().getSiteId();
        final String meshId = MeshService.getInstance().getMeshId();
        int requestId = 0;
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                try {
                    ObjectTransferRequest request = new ObjectTransferRequest();
                    // The request always targets exactly one device.
                    ArrayList<Integer> deviceList = new ArrayList<>();
                    deviceList.add(deviceId);
                    request.setFileName(fileName);
                    request.setDevices(deviceList);
                    request.setCompanyCode(companyCode);
                    request.setFileType(fileType);
                    request.setMajorVersion(majorVersion);
                    request.setMinorVersion(minorVersion);
                    request.setTimeout(timeout);
                    requestId = meshConfigClient.objectTransfer(MeshService.getInstance().getApplicationCode(),
                            tenantId,
                            siteId,
                            meshId,
                            request,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 523, requestId);
                                    }
                                }
                            },
                            new ObjectTransferedResponseCallback() {
                                @Override
                                public void onAckReceived(ObjectTransferedResponse response, int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 523, requestId);
                                    } else {
                                        Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                        // DeviceIdSrc is the requested device id, not a value
                                        // taken from the reply.
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        // Status is sent as an enum ordinal, so reordering the
                                        // enum constants changes the values receivers see.
                                        bundle.putInt("LOTOBJECTTRANSFEREDREQUESTSTATUS", response.getStatus().ordinal());
                                        bundle.putString("LOTOBJECTTRANSFEREDREQUESTSTATUSURL", response.getStatusUrl());
                                        ArrayList<Integer> actualStatusArray = new ArrayList<>();
                                        // One ordinal per transfer, in the order the reply lists
                                        // them.
                                        for (ObjectTransfer transfer : response.getTransfer()) {
                                            actualStatusArray.add(transfer.getStatus().ordinal());
                                        }
                                        bundle.putIntegerArrayList("LOTOBJECTTRANSFEREDLISTACTUALSTATUS", actualStatusArray);
                                        // Uses the service handler directly, with message code 523
                                        // matching the error reports above.
                                        Message m = MeshService.getInstance().getHandler().obtainMessage(523);
                                        m.setData(bundle);
                                        m.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Object transfer is only possible through the cloud.
                throw new IllegalStateException("objectTransfer not supported for Bluetooth.");
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return requestId;
    }
}
