/*
 * Reads, sets or toggles a device's power state. Each method validates the device id and then
 * branches on the active bearer. The cloud branch ensures the cloud is ready, passes the tenant,
 * site, mesh and device ids plus the application code to the cloud client, and registers two
 * callbacks. In the acknowledgement callback, an error is reported with code 208; otherwise the
 * first returned state entry is packed with the request id and source device and sent through
 * MeshStringUtils.sendMessageWithBundle. The Bluetooth branch delegates to PowerCommands. setState
 * and toggleState share the static cloud client, while getState builds its own.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.PowerCommands;

/**
 * Provides means of controlling the power state on the target device.
 */
public final class PowerModelApi {
    public final static int MODEL_NUMBER = 19;
    /**
     * Shared by setState and toggleState; getState shadows it with a local instance.
     */
    public static final com.calterex.internal.mesh.client.api.PowerModelApi powerCloudApi = new com.calterex.internal.mesh.client.api.PowerModelApi();

    /**
     * Requests the power state from the target device.
     *
     * @param deviceId the destination device id
     */
    public static int getState(int deviceId) {
        MeshMessageHelper.checkDeviceId(deviceId);
        // The stored ordinal must index a valid Bearer constant; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                // This local variable hides the static field, so each getState call on the cloud
                // bearer uses a fresh client.
                com.calterex.internal.mesh.client.api.PowerModelApi powerCloudApi = new com.calterex.internal.mesh.client.api.PowerModelApi();

                try {
                    // Returns the cloud client's value immediately; the device's actual state
                    // comes later through onAckReceived.
                    return powerCloudApi.getState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        // Send failures are reported under 208 against the
                                        // requested deviceId, not the responding one.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    }
                                }
                            },
                            new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse res, int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    } else if(res != null) {
                                        Message response = MeshStringUtils.obtainMeshMessage(208);
                                        // The bundle starts with the request id, taken from the
                                        // acknowledgement's messageType.
                                        Bundle bundledMessage = MeshStringUtils.bundleWithInt("MESHREQUESTID", messageType);

                                        // Only the first state entry is used, so the
                                        // acknowledgement must hold at least one entry.
                                        com.calterex.internal.mesh.client.api.model.PowerState responseState = res.getState().get(0);

                                        // The source id comes from the response entry, so it can
                                        // differ from the deviceId that was requested.
                                        bundledMessage.putInt("DeviceIdSrc", responseState.getDeviceId());

                                        // The state is sent as its enum ordinal masked to a byte,
                                        // so the ordinal order of the cloud model's state enum
                                        // defines the numbers the receiver sees.
                                        MeshStringUtils.sendMessageWithBundle(
                                                bundledMessage,
                                                "Power",
                                                responseState.getState().ordinal() & 0xFF,
                                                response,
                                                bundledMessage);
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The ApiException is rethrown as CloudApiException carrying only its message.
                    throw new CloudApiException(e.getMessage());
                }
            // The cloud case cannot fall through, because its try block always returns or throws.
            case BLUETOOTH:
                return PowerCommands.requestPowerState(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the power state of the device.
     *
     * @param deviceId          the device id
     * @param state             the power state to set, not null
     * @param isTransitionSlow  the isTransitionSlow of the device
     */
    public static int setState(int deviceId, PowerState state, boolean isTransitionSlow) {
        MeshMessageHelper.checkDeviceId(deviceId);
        // A null state is rejected with IllegalStateException before the bearer is read, so
        // nothing is sent.
        if(state == null) {
            throw new IllegalStateException("state can't be null.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                PowerSetStateRequest request = new PowerSetStateRequest();

                // Converts the state by ordinal, which requires StateEnum to list its constants in
                // the same order as PowerState; for example, STANDBY (ordinal 2) selects StateEnum
                // index 2, and a StateEnum with fewer than four constants would throw
                // ArrayIndexOutOfBoundsException.
                request.setState(PowerSetStateRequest.StateEnum.values()[state.ordinal()]);
                try {
                    // Unlike getState, this call passes the transition flag and the request body
                    // ahead of the callbacks.
                    return powerCloudApi.setState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            isTransitionSlow,
                            request,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    }
                                }
                            },
                            new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse res, int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        // Acknowledgement errors are reported under code 208, the
                                        // same code used for send errors and for successful
                                        // replies.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    } else if(res != null) {
                                        Message response = MeshStringUtils.obtainMeshMessage(208);
                                        Bundle bundledMessage = MeshStringUtils.bundleWithInt("MESHREQUESTID", messageType);

                                        // Only the first returned state is forwarded; the
                                        // acknowledgement must contain at least one entry.
                                        com.calterex.internal.mesh.client.api.model.PowerState responseState = res.getState().get(0);

                                        bundledMessage.putInt("DeviceIdSrc", responseState.getDeviceId());

                                        // The ordinal of the reported state is forwarded, which is
                                        // not necessarily the state that was requested.
                                        MeshStringUtils.sendMessageWithBundle(
                                                bundledMessage,
                                                "Power",
                                                responseState.getState().ordinal() & 0xFF,
                                                response,
                                                bundledMessage);
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The ApiException is rethrown as CloudApiException carrying only its message.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // Bluetooth receives the PowerState and the transition flag directly, with no
                // ordinal conversion.
                return PowerCommands.setPowerState(deviceId, state, isTransitionSlow);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Toggles the power state of the device.
     *
     * @param deviceId         the device id
     * @param isTransitionSlow the isTransitionSlow of the device
     */
    public static int toggleState(int deviceId, boolean isTransitionSlow) {
        MeshMessageHelper.checkDeviceId(deviceId);
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                try {
                    // No target state is supplied here; the state reported back in the
                    // acknowledgement is the only indication of the result.
                    return powerCloudApi.toggleState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            isTransitionSlow,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    }
                                }
                            },
                            new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse res, int sequenceNumber, int messageType, ErrorResponse error) {
                                    if(error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 208, messageType);
                                    } else if(res != null) {
                                        Message response = MeshStringUtils.obtainMeshMessage(208);
                                        Bundle bundledMessage = MeshStringUtils.bundleWithInt("MESHREQUESTID", messageType);

                                        // Only the first returned state entry is read.
                                        com.calterex.internal.mesh.client.api.model.PowerState responseState = res.getState().get(0);

                                        bundledMessage.putInt("DeviceIdSrc", responseState.getDeviceId());

                                        MeshStringUtils.sendMessageWithBundle(
                                                bundledMessage,
                                                "Power",
                                                responseState.getState().ordinal() & 0xFF,
                                                response,
                                                bundledMessage);
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The ApiException is rethrown as CloudApiException carrying only its message.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth toggle goes through setPowerMode and passes only the device id and
                // the transition flag.
                return PowerCommands.setPowerMode(deviceId, isTransitionSlow);
            default:
                // Reached for any Bearer constant other than CLOUD or BLUETOOTH.
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
