/*
 * Routes tracker-model commands for one mesh device to whichever bearer MeshService reports as
 * active: the shared cloud client in cloudApi, or a direct Bluetooth command through ModeCommands.
 * Each public method validates the device id first and then looks up the bearer from its stored
 * ordinal. On the cloud path it calls ensureCloudReady and sends the request with the service's
 * tenant, site and mesh ids. Cloud outcomes arrive later on callbacks: failures go to
 * MeshStringUtils.reportErrorStatus, and for find a located tag is posted as an Android Message
 * carrying a Bundle. Any bearer other than CLOUD or BLUETOOTH ends in IllegalStateException.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponseCallback;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh_le.ModeCommands;

public class TrackerModelApi {

    public final static int MODEL_NUMBER = 7;

    /**
     * One client instance serves every cloud call in this class. As a static final field it is
     * created when the class loads and is reused by each request after that.
     */
    public static final com.calterex.internal.mesh.client.api.TrackerModelApi cloudApi = new com.calterex.internal.mesh.client.api.TrackerModelApi();

    /**
     * Clears the tracker cache of a device.
     *
     * @param deviceId the device whose cache is cleared
     */
    public static void clearCache(final int deviceId) {
        // Validation runs before anything else, so an invalid id fails before the bearer is read
        // or any cloud or Bluetooth work starts.
        MeshMessageHelper.checkDeviceId(deviceId);

        // The active bearer is stored as an ordinal and turned back into the enum by index. An
        // ordinal outside Bearer.values() throws ArrayIndexOutOfBoundsException on this line
        // rather than reaching the default case.
        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                // This must run before the MeshService ids below are read and the request is built
                // from them.
                MeshService.getInstance().ensureCloudReady();

                try {
                    // The device id and the service's tenant, site and mesh ids are sent as
                    // decimal strings, so device 12 becomes "12". Only the send result is observed
                    // here, because no acknowledgement callback is registered for clearing the
                    // cache.
                    cloudApi.clearCache(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int httpStatusCode,
                                                          int cloudRequestId, ErrorResponse error) {
                                    // A null error means the request went out, and then nothing is
                                    // reported. Otherwise the failure is reported with code 253
                                    // and the cloud request id, so a listener can tie it to this
                                    // call.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId,
                                                253, cloudRequestId);

                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The checked ApiException is rewrapped as CloudApiException. Only its message
                    // is carried over, not the original exception as a cause.
                    throw new CloudApiException(e.getMessage());
                }

                break;

            case BLUETOOTH:
                // On Bluetooth only the device id is passed on, and no callbacks are involved.
                ModeCommands.resetDevice(deviceId);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Finds a tracker tag with a particular device ID
     *
     * @param deviceId        the device to first check
     * @param tagIdSearchFor the tag to scan for
     * @return The request ID
     */
    public static int find(final int deviceId, int tagIdSearchFor) {
        MeshMessageHelper.checkDeviceId(deviceId);

        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                MeshService.getInstance().ensureCloudReady();

                // Only the tag being searched for goes into the request body. The device that
                // performs the search travels separately as the path id built from deviceId.
                com.calterex.internal.mesh.client.api.model.TrackerFindRequest trackerFindRequest = new TrackerFindRequest();
                trackerFindRequest.setAssetDeviceId(tagIdSearchFor);

                try {
                    // The cloud request id returned by the client becomes the result of find.
                    // Because this statement either returns or throws CloudApiException, the CLOUD
                    // case never falls through into BLUETOOTH, even though it has no break.
                    return cloudApi.find(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            trackerFindRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int httpStatusCode,
                                                          int cloudRequestId, ErrorResponse error) {
                                    // Both callbacks use code 250, which is also the code of the
                                    // success message below. A listener therefore sees one code
                                    // for this operation, whether the call failed or a tag was
                                    // found.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId,
                                                250, cloudRequestId);

                                    }
                                }
                            },
                            new TrackerFoundResponseCallback() {
                                @Override
                                public void onAckReceived(TrackerFoundResponse apiResponse,
                                                          int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId,
                                                250, cloudRequestId);
                                    } else {
                                        // A null response that comes with no error produces no
                                        // message at all.
                                        if (apiResponse != null) {
                                            // Only the first entry of the found list is read, and
                                            // any further entries are ignored. Rssi and zone are
                                            // narrowed with byteValue, so values outside -128..127
                                            // wrap around; for example, 200 becomes -56.
                                            Message message = MeshStringUtils.obtainMeshMessage(
                                                    250);
                                            Bundle bundle = new Bundle();
                                            bundle.putByte("TrackerRssi",
                                                    apiResponse.getFound().get(0).getrssi().byteValue());
                                            bundle.putByte("TrackerZone",
                                                    apiResponse.getFound().get(0).getZone().byteValue());
                                            bundle.putInt("TrackerAge",
                                                    apiResponse.getFound().get(0).getAgeSeconds());
                                            bundle.putInt("TrackerSideEffects",
                                                    apiResponse.getFound().get(0).getSideEffects());
                                            // The cloud request id goes into the bundle so the
                                            // receiver can match this result with the id that find
                                            // returned.
                                            bundle.putInt("MESHREQUESTID", cloudRequestId);
                                            bundle.putInt("DeviceIdSrc",
                                                    apiResponse.getFound().get(0).getDeviceId());
                                            // setData must come before sendToTarget, or the
                                            // handler receives the message without the bundle.
                                            // sendToTarget relies on the target set by
                                            // obtainMeshMessage.
                                            message.setData(bundle);
                                            message.sendToTarget();
                                        }
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                // On Bluetooth the method returns whatever ModeCommands returns, and both the
                // searching device and the tag id are passed on.
                return ModeCommands.setDeviceLevel(deviceId, tagIdSearchFor);

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Set the proximity config that the mesh tracker device operates with
     *
     * @param deviceId             the device to configure
     * @param zone0RssiThreshold   Zone 0 RSSI threshold (-128 to 127)
     * @param zone1RssiThreshold   Zone 1 RSSI threshold (-128 to 127)
     * @param zone2RssiThreshold   Zone 2 RSSI threshold (-128 to 127)
     * @param cacheDeleteInterval  Cache delete interval (0 to 65535)
     * @param delayOffset          Delay offset (0 to 255)
     * @param delayFactor          Delay factor (0 to 255)
     * @param reportDest           Report destination (0 to 65535)
     */
    public static void setProximityConfig(final int deviceId, int zone0RssiThreshold,
                                          int zone1RssiThreshold, int zone2RssiThreshold, int cacheDeleteInterval,
                                          int delayOffset, int delayFactor, int reportDest) {
        MeshMessageHelper.checkDeviceId(deviceId);

        // Every range check runs before the bearer is read, so a bad value throws without anything
        // being sent. Each of the three thresholds accepts a signed byte: -128 and 127 pass, while
        // -129 and 128 throw.
        if ((zone0RssiThreshold < -128 ) || (zone0RssiThreshold > 127)) {
            throw new IllegalArgumentException(String.format(
                    "Zone 0 Threshold out of range. Must be between 0x%4x and 0x%4x.",
                    -128, 127));
        }

        if ((zone1RssiThreshold < -128) || (zone1RssiThreshold > 127)) {
            throw new IllegalArgumentException(String.format(
                    "Zone 1 Threshold out of range. Must be between 0x%4x and 0x%4x.",
                    -128, 127));
        }

        if ((zone2RssiThreshold < -128) || (zone2RssiThreshold > 127)) {
            throw new IllegalArgumentException(String.format(
                    "Zone 2 Threshold out of range. Must be between 0x%4x and 0x%4x.",
                    -128, 127));
        }

        // The cache delete interval accepts an unsigned 16-bit value. For example, 0 and 65535
        // pass, while -1 and 65536 throw.
        if ((cacheDeleteInterval < 0) || (cacheDeleteInterval > 65535)) {
            throw new IllegalArgumentException(String.format(
                    "Cache Delete Interval out of range. Must be between 0x%4x and 0x%4x.",
                    0, 65535));
        }

        // The delay offset and the delay factor each accept an unsigned byte, from 0 to 255
        // inclusive. A value of 256 throws.
        if ((delayOffset < 0) || (delayOffset > 255)) {
            throw new IllegalArgumentException(String.format(
                    "Delay Offset out of range. Must be between 0x%4x and 0x%4x.",
                    0, 255));
        }

        if ((delayFactor < 0) || (delayFactor > 255)) {
            throw new IllegalArgumentException(String.format(
                    "Delay Factor out of range. Must be between 0x%4x and 0x%4x.",
                    0, 255));
        }

        // The report destination uses the same 16-bit range as the cache delete interval, from 0
        // to 65535.
        if ((reportDest < 0) || (reportDest > 65535)) {
            throw new IllegalArgumentException(String.format(
                    "Report Destination out of range. Must be between 0x%4x and 0x%4x.",
                    0, 65535));
        }

        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                MeshService.getInstance().ensureCloudReady();

                try {

                    // All seven validated values are copied into the request unchanged. They are
                    // not narrowed to bytes or shorts here.
                    TrackerSetProximityConfigRequest trackerSetProximityconfigRequest = new TrackerSetProximityConfigRequest();
                    trackerSetProximityconfigRequest.setZone0RssiThreshold(zone0RssiThreshold);
                    trackerSetProximityconfigRequest.setZone1RssiThreshold(zone1RssiThreshold);
                    trackerSetProximityconfigRequest.setZone2RssiThreshold(zone2RssiThreshold);
                    trackerSetProximityconfigRequest.setCacheDeleteInterval(cacheDeleteInterval);
                    trackerSetProximityconfigRequest.setDelayOffset(delayOffset);
                    trackerSetProximityconfigRequest.setDelayFactor(delayFactor);
                    trackerSetProximityconfigRequest.setReportDest(reportDest);
                    // Unlike find, the client's return value is discarded and no acknowledgement
                    // callback is passed. Only send failures come back, and they are reported with
                    // code 252.
                    cloudApi.setProximityConfig(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            trackerSetProximityconfigRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int httpStatusCode, int cloudRequestId, ErrorResponse error) {
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 252, cloudRequestId);
                                    }
                                }
                            }
                    );

                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

                break; // End of case Bearer.CLOUD

            case BLUETOOTH:
                // The Bluetooth path receives the same seven values in the same order as the cloud
                // request fields.
                ModeCommands.setDeviceMode(deviceId, zone0RssiThreshold, zone1RssiThreshold,
                     zone2RssiThreshold,  cacheDeleteInterval, delayOffset, delayFactor,
                        reportDest);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

}
