/*
 * Checks the ping arguments and then sends the ping over whichever bearer is active. On the cloud
 * bearer it widens the data bytes to integers, sends them through the shared cloud client and
 * registers callbacks. When an acknowledgement arrives, those callbacks repack the first response
 * entry into a Bundle and dispatch it as message 210. On Bluetooth the raw bytes and TTL go
 * straight to a data-block command. Bad arguments or a missing bearer throw before anything is
 * sent, and errors from either cloud callback are reported under the same code 210.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.DataBlockCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends ping requests to mesh devices over the active bearer.
 */
public class PingModelApi {
    public final static int MODEL_NUMBER = 12;

    /**
     * Upper bound enforced by request; five or more bytes are rejected.
     */
    public static final int MAX_PING_DATA_LENGTH = 4;
    /**
     * One cloud client instance shared by every cloud ping request.
     */
    public static final com.calterex.internal.mesh.client.api.PingModelApi pingCloudApi = new com.calterex.internal.mesh.client.api.PingModelApi();

    /**
     * Reverses the widening done in request by keeping only the low 8 bits of each Integer, so -1
     * comes back as byte 0xFF; an empty list yields an empty array, and a null element throws
     * NullPointerException on unboxing.
     */
    private static byte[] toBytes(List<Integer> integerList) {
        int size = integerList.size();
        byte[] bytes = new byte[size];
        int i = 0;

        for (Integer integer : integerList) {
            bytes[i++] = integer.byteValue();
        }

        return bytes;
    }

    /**
     * Requests the device to send a ping reply.
     *
     * @param deviceId the device id
     * @param data     the data, 1 to MAX_PING_DATA_LENGTH bytes
     * @param rspTTL   the TTL of the reply, 0 to 255
     */
    public static int request(int deviceId, byte[] data, int rspTTL) {
        MeshMessageHelper.checkDeviceId(deviceId);
        // Null, empty and longer-than-4-byte data all skip to the final else and throw
        // IllegalArgumentException.
        if (data != null && data.length != 0 && data.length <= MAX_PING_DATA_LENGTH) {
            if (rspTTL >= 0 && rspTTL <= 255) {
                // The stored ordinal indexes Bearer.values(), so it must be a valid ordinal or
                // this throws ArrayIndexOutOfBoundsException.
                switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
                    case CLOUD:
                        // Runs before any cloud identifiers are read or the request is built.
                        MeshService.getInstance().ensureCloudReady();
                        PingRequestRequest request = new PingRequestRequest();

                        List<Integer> intList = new ArrayList<>();
                        // Bytes widen as signed values, so 0xFF becomes -1; toBytes undoes this on
                        // the reply.
                        for (byte b : data) {
                            intList.add((int) b);
                        }

                        request.setArbitraryData(intList);
                        request.setRspTTl(rspTTL);
                        try {
                            // The returned value comes from the cloud client; the ping reply
                            // itself arrives later through onAckReceived.
                            return pingCloudApi.request(
                                    String.valueOf(MeshService.getInstance().getTenantId()),
                                    String.valueOf(MeshService.getInstance().getSiteId()),
                                    String.valueOf(MeshService.getInstance().getMeshId()),
                                    String.valueOf(deviceId),
                                    MeshService.getInstance().getApplicationCode(),
                                    "csrmesh",
                                    1,
                                    1,
                                    request,
                                    new RequestSentCallback() {
                                        @Override
                                        public void onRequestSent(int sequenceNumber, int messageType, ErrorResponse error) {
                                            if(error != null) {
                                                // A send failure is reported against the requested
                                                // deviceId with the same code 210 that successful
                                                // replies use.
                                                MeshStringUtils.reportErrorStatus(error, deviceId, 210, messageType);
                                            }
                                        }
                                    },
                                    new PingResponseResponseCallback() {
                                        @Override
                                        public void onAckReceived(PingResponseResponse res, int sequenceNumber, int messageType, ErrorResponse error) {
                                            if(error != null) {
                                                MeshStringUtils.reportErrorStatus(error, deviceId, 210, messageType);
                                            } else if(res != null) {
                                                // Only the first entry of the response list is read,
                                                // so an acknowledgement must carry at least one
                                                // entry.
                                                Message response = MeshStringUtils.obtainMeshMessage(210);
                                                Bundle responseData = new Bundle();

                                                responseData.putInt("DeviceIdSrc", res.getResponse().get(0).getDeviceId());
                                                responseData.putInt("MESHREQUESTID", messageType);
                                                responseData.putInt("TTLAtRx", res.getResponse().get(0).getTTLAtRx());
                                                responseData.putInt("RSSIAtRx", res.getResponse().get(0).getRSSIAtRx());
                                                responseData.putByteArray("ArbitaryData", toBytes(res.getResponse().get(0).getArbitraryData()));

                                                response.setData(responseData);
                                                response.sendToTarget();
                                            }
                                        }
                                    });
                        } catch (ApiException e) {
                            // The ApiException is rethrown as CloudApiException carrying only its
                            // message.
                            throw new CloudApiException(e.getMessage());
                        }
                    // The cloud case never falls through here, because its try block either
                    // returns or throws.
                    case BLUETOOTH:
                        // rspTTL is already 0..255, so masking and casting keep its bit pattern;
                        // 200 becomes byte 0xC8 (signed -56).
                        return DataBlockCommands.setDataBlock(
                                deviceId,
                                data,
                                (byte)(rspTTL & 0xFF));
                    default:
                        // Reached for any Bearer constant other than CLOUD or BLUETOOTH.
                        throw new IllegalStateException("No bearer selected.");
                }
            } else {
                // Negative values or values above 255 are rejected before the bearer is consulted.
                throw new IllegalArgumentException("rspTTL must be between 0 and 255");
            }
        } else {
            throw new IllegalArgumentException("Invalid data field. Max data length is " + MAX_PING_DATA_LENGTH);
        }
    }
}
