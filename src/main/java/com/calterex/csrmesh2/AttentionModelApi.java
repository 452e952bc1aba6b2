/*
 * Turns a device's attention state on or off for a duration, over whichever bearer
 * MeshStringUtils.getActiveBearerOrdinal selects. Bluetooth goes straight to RadioCommands. The
 * cloud path sends an AttentionSetStateRequest through the shared cloudAttentionApi and reports
 * both send errors and the ack's state as message 211.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;

import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionState;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.RadioCommands;

/**
 * Static class providing access to functions provided by the Attention model in
 * the bluetooth or cloud client, and passes callbacks to the
 * application via a message to the app's message handler.
 *
 */
public class AttentionModelApi{
    /** Duration of an infinite attention. */
    public static final int DURATION_INFINITE = 0xFFFF;

    /** Model ID of this model. Can be used to implement a model ID filter. */
    public static final int MODEL_NUMBER = 14;

    /**
     * Cloud client shared by the cloud path; request details are passed on each call.
     */
    public static final com.calterex.internal.mesh.client.api.AttentionModelApi cloudAttentionApi =
        new com.calterex.internal.mesh.client.api.AttentionModelApi();

    /**
     * Sets the attention state of a device for the given duration.
     * Status is reported in message 211.
     */

    public static int setState(final int deviceID, final boolean attention, final int duration){
        // Validates the device id before the duration and the bearer.
        MeshMessageHelper.checkDeviceId(deviceID);
        // Only the upper bound is checked: 65535 itself, which is DURATION_INFINITE, is accepted,
        // and 65536 is refused.
        if(duration > DURATION_INFINITE){
            throw new IllegalArgumentException("Duration cannot be larger than 65535");
        }
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // The Bluetooth path passes the flag and duration straight to RadioCommands and
            // returns its int.
            return RadioCommands.setRadioState(deviceID, attention, duration);
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            AttentionSetStateRequest cloudReq = new AttentionSetStateRequest();

            // The boolean is mapped onto the True and False constants of the request enum.
            cloudReq.setAttractAttention(attention ? AttentionSetStateRequest.AttractAttentionEnum.True : AttentionSetStateRequest.AttractAttentionEnum.False);
            cloudReq.setDuration(duration);
            try {
                return cloudAttentionApi.setState(
                    String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()),
                    String.valueOf(deviceID),
                    MeshService.getInstance().getApplicationCode(),
                    "csrmesh",
                    1,
                    1,
                    cloudReq,
                    new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                // Send failures use message 211, the same code as the state
                                // report.
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceID, 211, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new AttentionStateResponseCallback() {

                        @Override
                        public void onAckReceived(AttentionStateResponse attentionStateResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceID, 211, requestId);
                            }else if(attentionStateResponse != null){
                                //Building status message
                                Message toSend;
                                toSend = MeshStringUtils.obtainMeshMessage(211);
                                Bundle data = new Bundle();
                                // Only the first state entry is read; an empty list throws
                                // IndexOutOfBoundsException here.
                                data.putInt("DeviceIdSrc", attentionStateResponse.getState().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", requestId);
                                // AttractAttention is true only when the ack's enum equals True;
                                // any other value, including null, gives false.
                                data.putBoolean("AttractAttention", attentionStateResponse.getState().get(0).getAttractAttention() == AttentionState.AttractAttentionEnum.True);
                                toSend.setData(data);
                                toSend.sendToTarget();
                            }else{
                                //No status to send
                            }
                        }
                    });
            } catch (com.calterex.internal.mesh.client.api.ApiException e) {
                // The client exception is rethrown as CloudApiException with only its message
                // kept.
                throw new CloudApiException(e.getMessage());
            }
        default:
            // Reached only when the bearer is neither Bluetooth nor cloud.
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    
}
