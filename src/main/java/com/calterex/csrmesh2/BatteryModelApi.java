/*
 * Requests a device's battery state over whichever bearer MeshService reports as active, and
 * returns the request ID. On the cloud bearer, the request goes through one shared cloud API
 * object. Its two callbacks turn a send error or an acknowledgement into an Android Message with
 * code 222. On the Bluetooth bearer, the request is handed to StatusCommands.requestStatus. The
 * battery values reach listeners later as messages, not as return values.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.StatusCommands;

public class BatteryModelApi {

    /** The model number of this API. */
    public static final int MODEL_NUMBER = StatusCommands.MODEL_NUMBER;

    /** Cloud API. */
    public static final com.calterex.internal.mesh.client.api.BatteryModelApi batteryCloudApi = new com.calterex.internal.mesh.client.api.BatteryModelApi();

    /**
     * Gets the battery state of a particular device.
     *
     * The Mesh Service will emit a battery status message if a status
     * response is received.
     *
     * @param deviceId the identifier of the device.
     * @return the ID of the request issued.
     */
    public static int getState(final int deviceId) {

        // The device ID is checked first, before the bearer is looked up or any request is built.
        MeshMessageHelper.checkDeviceId(deviceId);

        // The stored bearer ordinal indexes MeshService.Bearer.values(), so an ordinal outside the
        // enum throws ArrayIndexOutOfBoundsException before the switch runs.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:

                // Runs before the cloud call, which then reads tenant, site, mesh and application
                // code from the same MeshService instance.
                MeshService.getInstance().ensureCloudReady();

                try {
                    // The return inside try and the throw in catch mean this case never falls
                    // through into BLUETOOTH.
                    return batteryCloudApi.getState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                                    // Only a non-null ErrorResponse is reported; a successful send
                                    // emits nothing here.
                                    if (callbackResponse != null) {
                                        MeshStringUtils.reportErrorStatus(callbackResponse, deviceId,
                                                222, requestId);
                                    }
                                }
                            },
                            new BatteryStateResponseCallback() {
                                @Override
                                public void onAckReceived(BatteryStateResponse callbackResponse,
                                                          int variant, int requestId, ErrorResponse callbackBundle) {
                                    // An error takes precedence over any response object; if both
                                    // are null, no message is sent.
                                    if (callbackBundle != null) {
                                        MeshStringUtils.reportErrorStatus(callbackBundle, deviceId,
                                                222, requestId);
                                    } else if (callbackResponse != null) {
                                        Message message = MeshStringUtils.obtainMeshMessage(222);
                                        Bundle responseBundle = new Bundle();
                                        // Only the first entry of the state list is read; level
                                        // and state are narrowed to bytes for the bundle.
                                        responseBundle.putInt("DeviceIdSrc", callbackResponse.getState().get(0).getDeviceId());
                                        responseBundle.putInt("MESHREQUESTID", requestId);
                                        responseBundle.putByte("BatteryLevel", callbackResponse.getState().get(0).getBatteryLevel().byteValue());
                                        responseBundle.putByte("BatteryState", callbackResponse.getState().get(0).getBatteryState().byteValue());
                                        message.setData(responseBundle);
                                        message.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException, keeping only its
                    // message text.
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                return StatusCommands.requestStatus(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

}
