/*
 * Sends Time model requests: broadcasting the time, and reading or setting the interval between a
 * device's time broadcasts. Each call chooses between ControlCommands over Bluetooth and the
 * shared timeClientApi over Cloud, using the active bearer ordinal. Cloud calls read the tenant,
 * site, mesh and application codes from the MeshService singleton and return the client's request
 * ID. Replies arrive later through two callbacks: send failures and error acks go to
 * reportErrorStatus, while a successful ack posts a mesh Message with code 232 carrying the first
 * state's device ID and interval. Broadcasting works only over Bluetooth.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeState;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.api.model.TimeStateResponseCallback;
import com.calterex.internal.mesh_le.ControlCommands;

/**
 * Provides methods for the Time model.
 * <P>
 * When connected via Bluetooth, then the {@link TimeModelApi} methods defer to the {@link ControlCommands}
 * methods.
 * <P>
 * When connected via Cloud, then the {@link TimeModelApi} methods defer to the
 * {@link com.calterex.internal.mesh.client.api.TimeModelApi} methods.
 */
public class TimeModelApi
{
    /**
     * Takes its value from ControlCommands.commandId.
     */
    public static final int MODEL_NUMBER = ControlCommands.commandId;

    /**
     * One client instance, shared by both Cloud methods in this class.
     */
    public static final com.calterex.internal.mesh.client.api.TimeModelApi timeClientApi =
                                                                                    new com.calterex.internal.mesh.client.api.TimeModelApi();

    /**
     * Broadcasts time and timezone to all devices on mesh. Not supported over the Cloud bearer.
     * 
     * @param time the time to broadcast
     * 
     * @param currentTimezone the timezone value, between -48 and 56
     * 
     * @param flagNeedReply whether the receiving devices should acknowledge the time
     */
    public static void broadcastTime(final long time, final byte currentTimezone, final boolean flagNeedReply)
    {
        // Takes no device ID, so unlike the other methods it does not call checkDeviceId.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // The timezone range is checked only on the Bluetooth path; Cloud rejects the call
                // before any check. For example, 57 and -49 throw, while -48 and 56 pass.
                if ((currentTimezone > 56) || (currentTimezone < -48))
                {
                    // The rejected timezone value is added to the message text.
                    throw new IllegalArgumentException(
                        MeshStringUtils.concatInt("Timezone value must be between -48 and 56", currentTimezone));
                }
                ControlCommands.syncTime(time, currentTimezone, flagNeedReply);
                // The break is required because this case returns nothing. Without it, control
                // would fall into the CLOUD case and throw.
                break;
            case CLOUD:
                throw new IllegalStateException("Not supported in CLOUD.");
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Request broadcast interval.
     * 
     * @param deviceId the device ID of the destination node.
     * @return The request ID
     */
    public static int getState(final int deviceId)
    {
        MeshMessageHelper.checkDeviceId(deviceId);

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth returns the request ID from ControlCommands, and reading the interval
                // needs no payload.
                return ControlCommands.requestControlStatus(deviceId);
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                try
                {
                    // No request body is sent for this read, only the path values and the two
                    // callbacks.
                    return timeClientApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                        String.valueOf(deviceId),
                        MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, new RequestSentCallback()
                        {
                            @Override
                            public void onRequestSent(int httpStatusCode, int requestId, ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 232, requestId);
                                }
                            }
                        }, new TimeStateResponseCallback()
                        {
                            @Override
                            public void onAckReceived(TimeStateResponse response, int httpStatusCode, int requestId,
                                ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 232, requestId);
                                }
                                else if (response != null)
                                {
                                    Message message = MeshStringUtils.obtainMeshMessage(232);
                                    // bundleWithInt creates the bundle already holding the request
                                    // ID, and the remaining keys are added to it.
                                    Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID",
                                        requestId);
                                    // Only the first state is read. An empty state list would
                                    // throw IndexOutOfBoundsException.
                                    TimeState timeResponse = response.getState().get(0);
                                    bundle.putInt("DeviceIdSrc", timeResponse.getDeviceId());
                                    bundle.putInt("TimeInterval", timeResponse.getInterval());
                                    message.setData(bundle);
                                    message.sendToTarget();
                                }
                            }
                        });
                }
                catch (ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the interval between time broadcasts
     * 
     * @param deviceId the device ID of the destination node.
     * @param timeInterval interval between broadcasts for new time, between 0 and 65535
     * 
     * @return request ID
     */
    public static int setState(final int deviceId, final int timeInterval)
    {
        MeshMessageHelper.checkDeviceId(deviceId);
        // Rejects values outside 0 to 65535 before choosing a bearer, so both bearers get the same
        // range. For example, 65536 and -1 throw, while 0 and 65535 pass.
        if (timeInterval < 0 || timeInterval > 65535)
        {
            throw new IllegalArgumentException("timeInterval should be between 0 and 65535");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Because the range check has already passed, masking with 0xFFFF leaves the value
                // unchanged; for example, 300 stays 300.
                return ControlCommands.setControlValue(deviceId, timeInterval & 0xFFFF);
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                TimeSetStateRequest body = new TimeSetStateRequest();
                body.setInterval(timeInterval & 0xFFFF);
                try
                {
                    return timeClientApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.valueOf(deviceId),
                        MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body, new RequestSentCallback()
                        {
                            @Override
                            public void onRequestSent(int httpStatusCode, int requestId, ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    // Uses the same code 232 and reply bundle as getState, so only
                                    // the request ID tells the two replies apart.
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 232, requestId);
                                }
                            }
                        }, new TimeStateResponseCallback()
                        {
                            @Override
                            public void onAckReceived(TimeStateResponse response, int httpStatusCode, int requestId,
                                ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 232, requestId);
                                }
                                else if (response != null)
                                {
                                    Message message = MeshStringUtils.obtainMeshMessage(232);
                                    Bundle bundle = MeshStringUtils.bundleWithInt("MESHREQUESTID",
                                        requestId);
                                    TimeState timeResponse = response.getState().get(0);
                                    bundle.putInt("DeviceIdSrc", timeResponse.getDeviceId());
                                    bundle.putInt("TimeInterval", timeResponse.getInterval());
                                    message.setData(bundle);
                                    message.sendToTarget();
                                }
                            }
                        });
                }
                catch (ApiException e)
                {
                    // Only the ApiException's message text is passed on to the CloudApiException.
                    throw new CloudApiException(e.getMessage());
                }
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
