/*
 * Offers two firmware calls as static methods that route on the active bearer after checking the
 * device id. On the cloud route, getVersionInfo returns a tracking id from the shared firmware
 * client, and when the acknowledgement arrives it posts message 206 with the device id and version
 * numbers. On Bluetooth it returns whatever MeshStatusCommands.readStatus gives. setUpdateRequired
 * works only over Bluetooth, through MeshStatusCommands.writeStatus.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshStatusCommands;

/**
 * Firmware Model
 *
 * <p>The firmware model is used to query the firmware version of a device and
 * to mark a device as requiring a firmware update.
 */
public class FirmwareModelApi {

    /**
     * The model number is a literal here, unlike ExtensionModelApi, which reads its own from a
     * command constant.
     */
    public static final int MODEL_NUMBER = 9;
        
    /**
     * One client, created at class load and shared by every call.
     */
    public static final com.calterex.internal.mesh.client.api.FirmwareModelApi firmwareApi = new com.calterex.internal.mesh.client.api.FirmwareModelApi();
    /** 
     * Request the version information.
     *
     * <p>Response is delivered as message 206.
     *
     * @param deviceId Id of the device to query
     * @return Request tracking identifier.
     */
    public static int getVersionInfo(final int deviceId) {
        // Invalid device ids fail before the bearer is read.
        MeshMessageHelper.checkDeviceId(deviceId);
        
        // Switch on bearer type.
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();

                try {
                    // Path ids come from MeshService as strings; the send and the acknowledgement
                    // are handled by separate callbacks.
                    return firmwareApi.getVersion(String.valueOf(MeshService.getInstance().getTenantId()),
                                                  String.valueOf(MeshService.getInstance().getSiteId()),
                                                  String.valueOf(MeshService.getInstance().getMeshId()),
                                                  String.valueOf(deviceId),
                                                  MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                                                  new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int status,
                                                      int requestId, ErrorResponse errorResponse) {
                                if (errorResponse != null) {
                                    // Send and acknowledgement failures both report message 206.
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId,
                                                                      206, requestId);
                                }

                            }
                        },
                            new FirmwareVersionResponseCallback() {
                                @Override
                                public void onAckReceived(FirmwareVersionResponse firmwareVersionResponse, int status,
                                                          int requestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Failures carry the queried device id, unlike the
                                        // extension calls, which report 0.
                                        MeshStringUtils.reportErrorStatus(errorResponse, deviceId,
                                                                          206, requestId);
                                    }
                                    else if (firmwareVersionResponse != null) {
                                        Message msg = MeshStringUtils.obtainMeshMessage(206);

                                        // The callback returns a list of versions; only the first is reported.
                                        final Bundle bundleVersionData = new Bundle();
                                        // DeviceIdSrc is taken from the response entry, not from
                                        // the id that was queried.
                                        bundleVersionData.putInt("DeviceIdSrc", firmwareVersionResponse.getVersion().get(0).getDeviceId());
                                        bundleVersionData.putInt("Major", firmwareVersionResponse.getVersion().get(0).getMajorVersion());
                                        bundleVersionData.putInt("Minor", firmwareVersionResponse.getVersion().get(0).getMinorVersion());
                                        bundleVersionData.putInt("MESHREQUESTID", requestId);

                                        msg.setData(bundleVersionData);
                                        msg.sendToTarget();
                                    }
                                }
                            }
                    );
                }
                catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            // Over Bluetooth the tracking id is whatever readStatus returns.
            case BLUETOOTH:
                return MeshStatusCommands.readStatus(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
    
    /** 
     * Marks the given device as requiring a firmware update.
     *
     * <p>Not supported for the cloud bearer.</p>
     *
     * @param deviceId Id of the device being updated by the client.
     */
    public static void setUpdateRequired(int deviceId) {
        MeshMessageHelper.checkDeviceId(deviceId);

        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        // Switch on bearer type.
        switch (bearer) {
            case CLOUD:
                // Readiness is checked first; the call then always ends in CloudApiException, so
                // nothing is sent on the cloud route.
                MeshService.getInstance().ensureCloudReady();
                throw new CloudApiException("Method not supported for Cloud API.");
            case BLUETOOTH:
                // The request goes out through MeshStatusCommands.writeStatus with only the device
                // id.
                MeshStatusCommands.writeStatus(deviceId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
