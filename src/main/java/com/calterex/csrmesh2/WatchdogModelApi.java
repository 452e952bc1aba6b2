/*
 * Sends watchdog-model commands to a mesh device: setting its watchdog interval, or sending it a
 * watchdog message with response data. MeshService's active bearer decides whether the command
 * goes through the cloud client or over Bluetooth. On the cloud path, each method builds a request
 * and passes it to the shared cloudApi together with the service's tenant, site and mesh ids. The
 * acknowledgement is turned into a Message whose Bundle holds the HTTP status, a status URL and a
 * serializable list of per-device entries. Send and acknowledgement failures are reported through
 * MeshStringUtils.reportErrorStatus under each operation's own code.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogInterval;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogMessage;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshCommands2;

import java.util.ArrayList;

/**
 * Static entry points for the watchdog model. On the cloud bearer both methods return the cloud
 * request id; on Bluetooth they send their packet after the switch.
 */
public class WatchdogModelApi {

    public static final int MODEL_NUMBER = 0;

    /**
     * One client instance is shared by both cloud calls in this class and is created when the
     * class loads.
     */
    public static final com.calterex.internal.mesh.client.api.WatchdogModelApi cloudApi = new com.calterex.internal.mesh.client.api.WatchdogModelApi();

    /**
     * Upper bound on the rspValue length enforced in setMessage on Bluetooth: 9 bytes pass, 10
     * throw.
     */
    public static final int MAX_RANDOM_DATA_LENGTH = 9;


    /**
     * Sets the watchdog interval of a device.
     *
     * @param deviceId       Source device id.
     * @param intervalSend   Interval at which watchdog message is to be sent.
     * @param replyTimeLimit Active after time of the watchdog.
     * @return The result for setting the watch dog timer
     */
    public static int setInterval(final int deviceId, int intervalSend, int replyTimeLimit) {
        // An invalid device id throws before the bearer is read, so no request or packet goes out.
        MeshMessageHelper.checkDeviceId(deviceId);

        // The bearer is recovered from its stored ordinal by index. An ordinal outside
        // Bearer.values() throws ArrayIndexOutOfBoundsException here instead of reaching the
        // default case.
        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                MeshService.getInstance().ensureCloudReady();

                // intervalSend is stored as the interval and replyTimeLimit as the active-after
                // time. Neither value is range-checked on either bearer.
                com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest setIntervalRequest = new WatchdogSetIntervalRequest();
                setIntervalRequest.setInterval(intervalSend);
                setIntervalRequest.setActiveAfterTime(replyTimeLimit);

                try {
                    // The cloud request id is the method's result; no Bluetooth packet is sent.
                    return cloudApi.setInterval(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            1,
                            setIntervalRequest,
                            new RequestSentCallback() {

                                @Override
                                public void onRequestSent(int httpStatusCode, int cloudRequestId,
                                                          ErrorResponse error) {
                                    // A null error means the request was sent. Otherwise the
                                    // failure is reported with code 261, the same code as the
                                    // success message.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 261, cloudRequestId);
                                    }
                                }
                            },
                            new WatchdogIntervalResponseCallback() {

                                @Override
                                public void onAckReceived(WatchdogIntervalResponse apiResponse,
                                                          int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 261, cloudRequestId);
                                    } else {

                                        // A null response with no error sends nothing.
                                        if (apiResponse != null) {

                                            Message message = MeshStringUtils.obtainMeshMessage(261);
                                            // The bundle starts with the acknowledgement's HTTP
                                            // status code, and the status URL from the response is
                                            // added next.
                                            Bundle bundle = MeshStringUtils.bundleWithInt("WatchdogIntervalStatus", httpStatusCode);
                                            bundle.putString("WatchdogIntervalStatusUrl", apiResponse.getStatusUrl());

                                            ArrayList<WatchdogInterval> watchdogIntervalList = new ArrayList<>();

                                            // Each interval entry is copied into a new
                                            // WatchdogInterval holding its device id, interval and
                                            // active-after time. An empty interval list yields an
                                            // empty ArrayList, and the message is still sent.
                                            for (int i = 0; i < apiResponse.getInterval().size(); i++) {
                                                WatchdogInterval interval = new WatchdogInterval();
                                                interval.setDeviceId(apiResponse.getInterval().get(i).getDeviceId());
                                                interval.setInterval(apiResponse.getInterval().get(i).getInterval());
                                                interval.setActiveAfterTime(apiResponse.getInterval().get(i).getActiveAfterTime());
                                                watchdogIntervalList.add(interval);
                                            }

                                            // putSerializable accepts the list because ArrayList
                                            // implements Serializable.
                                            bundle.putSerializable("WatchdogIntervalList", watchdogIntervalList);

                                            // The cloud request id is handed under MESHREQUESTID,
                                            // together with the message, to sendMessageWithBundle.
                                            // This lets a listener match the reply to the id that
                                            // setInterval returned.
                                            MeshStringUtils.sendMessageWithBundle(bundle, "MESHREQUESTID", cloudRequestId, message, bundle);
                                        }
                                    }

                                }
                            }
                    );

                } catch (ApiException e) {
                    // Only the message of the ApiException is carried into CloudApiException; the
                    // exception itself is not attached as the cause.
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }

        // Reached only from BLUETOOTH; CLOUD returns the cloud request id above.
        return MeshCommands2.sendParamPacket(deviceId, intervalSend, replyTimeLimit);
    }

    /**
     * Sends a watchdog message to a device.
     *
     * @param deviceId Source device id.
     * @param rspSize  The response size.
     * @param rspValue The random data, at most MAX_RANDOM_DATA_LENGTH bytes.
     * @return return result.
     */
    public static int setMessage(final int deviceId, int rspSize, byte[] rspValue) {
        // Only the device id is checked at this point. rspSize is never range-checked, and
        // rspValue is checked later on the Bluetooth path.
        MeshMessageHelper.checkDeviceId(deviceId);


        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                MeshService.getInstance().ensureCloudReady();

                com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest watchdogMessageRequest = new WatchdogMessageRequest();
                // rspValue is converted as given; its length is checked only on Bluetooth.
                watchdogMessageRequest.setRandomData(ByteUtils.toIntList(rspValue));
                // rspSize is copied into the request as given.
                watchdogMessageRequest.setRspSize(rspSize);

                try {
                    // The cloud request id becomes the result. This statement either returns or
                    // throws, so the CLOUD case never falls through into BLUETOOTH.
                    return cloudApi.message(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            1,
                            watchdogMessageRequest,
                            new RequestSentCallback() {

                                @Override
                                public void onRequestSent(int httpStatusCode, int cloudRequestId,
                                                          ErrorResponse error) {
                                    // Failures in both callbacks use code 262, the same code as
                                    // the message built on success.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 262, cloudRequestId);
                                    }
                                }
                            },
                            new WatchdogMessageResponseCallback() {

                                @Override
                                public void onAckReceived(WatchdogMessageResponse apiResponse,
                                                          int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 262, cloudRequestId);
                                    } else {

                                        if (apiResponse != null) {

                                            Message message = MeshStringUtils.obtainMeshMessage(262);
                                            // The bundle holds the acknowledgement's HTTP status
                                            // code, followed by the status URL from the response.
                                            Bundle bundle = MeshStringUtils.bundleWithInt("WatchDogStatus", httpStatusCode);
                                            bundle.putString("WatchDogStatusUrl", apiResponse.getStatusUrl());

                                            ArrayList<WatchdogMessage> watchdogMessageList = new ArrayList<>();

                                            // Each entry is copied into a new WatchdogMessage with
                                            // its device id, response size and random data. An
                                            // empty message list still produces a message carrying
                                            // an empty list.
                                            for (int i = 0; i < apiResponse.getMessage().size(); i++) {
                                                WatchdogMessage watchdogMsg = new WatchdogMessage();
                                                watchdogMsg.setDeviceId(apiResponse.getMessage().get(i).getDeviceId());
                                                watchdogMsg.setRspSize(apiResponse.getMessage().get(i).getRspSize());
                                                watchdogMsg.setRandomData(apiResponse.getMessage().get(i).getRandomData());
                                                watchdogMessageList.add(watchdogMsg);
                                            }
                                            // The keys here are spelled WatchDog, not Watchdog as
                                            // in setInterval. Listeners must read each key exactly
                                            // as it is written.
                                            bundle.putSerializable("WatchDogMsgList", watchdogMessageList);

                                            // The cloud request id goes in under MESHREQUESTID, so
                                            // the reply can be matched with the value that
                                            // setMessage returned.
                                            MeshStringUtils.sendMessageWithBundle(bundle, "MESHREQUESTID", cloudRequestId, message, bundle);

                                        }
                                    }

                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }

        // Null input, or more than MAX_RANDOM_DATA_LENGTH bytes, throws. Reached only from
        // BLUETOOTH; CLOUD returns the cloud request id above.
        if (rspValue != null && rspValue.length <= MAX_RANDOM_DATA_LENGTH) {
            // An empty array of length 0 passes the check above. rspSize and the array are sent as
            // given, with no check that rspSize agrees with the array length.
            return MeshCommands2.sendDataPacket(deviceId, rspSize, rspValue);
        } else {
            throw new IllegalArgumentException("randomData data field.");
        }
    }

}
