/*
 * Issues beacon operations for a device over whichever bearer MeshService reports as active: read
 * a payload, read supported types, read status, write a payload chunk and write status. Each
 * method checks its arguments and picks the bearer from the stored ordinal. It then either builds
 * a cloud request for the shared beaconCloudApi or calls the matching BeaconCommands method for
 * Bluetooth. Cloud results arrive asynchronously: a send callback reports errors, and an ack
 * callback copies response fields into a Bundle and posts it as an Android Message with a
 * per-method code, which status get and set share. The returned int is the request ID, or -1 from
 * setPayload when the offset is out of range.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.BeaconCommands.BeaconType;
import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.BeaconCommands;

import java.util.ArrayList;

/**
 * Provides the Java Beacon Model functionality.
 *
 * @see BeaconCommands
 */
public class BeaconModelApi {

    /** The model number of this API. */
    public static final int MODEL_NUMBER = 32;
    /** Cloud API. */
    public static final com.calterex.internal.mesh.client.api.BeaconModelApi beaconCloudApi = new com.calterex.internal.mesh.client.api.BeaconModelApi();

    /**
     * Requests the payload of a particular device.
     *
     * The Mesh Service will emit a beacon payload message if
     * a response is received.
     *
     * @param deviceId    The identifier of the device.
     * @param payloadType The type of payload.
     * @return The ID of the request issued.
     */
    public static int getBeaconPayload(final int deviceId, BeaconType payloadType) {

        // The ID check runs ahead of the null check and any bearer lookup.
        MeshMessageHelper.checkDeviceId(deviceId);

        // A null type is refused here because both bearer branches call getValue on it.
        if (payloadType == null) {
            throw new IllegalArgumentException("payloadType cannot be null.");
        }

        // The stored ordinal indexes MeshService.Bearer.values(); an ordinal outside the enum
        // throws before the switch.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:

                // Runs before the request is built and sent; the call below reads tenant, site,
                // mesh and application code from the same MeshService instance.
                MeshService.getInstance().ensureCloudReady();
                BeaconGetPayloadRequest payloadRequest = new BeaconGetPayloadRequest();
                // The type's value is used as an index into the cloud enum's values(), so a value
                // of 2 selects the third PayloadTypeEnum constant, and a value past the end throws
                // ArrayIndexOutOfBoundsException.
                payloadRequest.setPayloadType(BeaconGetPayloadRequest.PayloadTypeEnum.values()[payloadType.getValue()]);
                try {
                    // Returns the cloud request ID; the payload itself arrives later through the
                    // ack callback as message 243. The try returns or the catch throws, so this
                    // case never reaches BLUETOOTH.
                    return beaconCloudApi.getPayload(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1, 1,
                            payloadRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                                    // Send failures are reported under code 243, the same code the
                                    // ack uses, with the device ID and request ID attached.
                                    if (callbackResponse != null) {
                                        MeshStringUtils.reportErrorStatus(callbackResponse, deviceId,
                                                243, requestId);
                                    }
                                }
                            },
                            new BeaconSetPayloadResponseCallback() {
                                @Override
                                public void onAckReceived(BeaconSetPayloadResponse callbackResponse, int variant, int requestId, ErrorResponse callbackBundle) {
                                    // An error takes precedence over any response; when both are
                                    // null, nothing is posted.
                                    if (callbackBundle != null) {
                                        MeshStringUtils.reportErrorStatus(callbackBundle, deviceId,
                                                243, requestId);
                                    } else if (callbackResponse != null) {
                                        Message message = MeshStringUtils.obtainMeshMessage(243);
                                        Bundle responseBundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                        // The payload type is sent as the ordinal of the
                                        // response's beacon type enum, masked to one byte.
                                        responseBundle.putByte("BeaconPayloadType", (byte) (callbackResponse.getSetPayload().get(0).getBeaconType().ordinal() & 0xFF));
                                        // The payload comes back as a list of Integer values. Each
                                        // is narrowed to a byte, so 200 becomes -56 in the array.
                                        // The array length equals the list size.
                                        final byte[] rawPayload = new byte[callbackResponse.getSetPayload().get(0).getPayload().size()];
                                        for (int i = 0; i < callbackResponse.getSetPayload().get(0).getPayload().size(); i++) {
                                            rawPayload[i] = (byte) (callbackResponse.getSetPayload().get(0).getPayload().get(i) & 0xFF);
                                        }
                                        responseBundle.putByteArray("DatagramOctets", rawPayload);
                                        responseBundle.putInt("BeaconPayloadID", callbackResponse.getSetPayload().get(0).getPayloadId());
                                        responseBundle.putInt("DeviceIdSrc", callbackResponse.getSetPayload().get(0).getDeviceId());
                                        message.setData(responseBundle);
                                        message.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                // Bluetooth looks up the command-layer type with fromValue rather than by indexing
                // values().
                return BeaconCommands.requestBeaconType(deviceId, BeaconCommands.BeaconType.fromValue(payloadType.getValue()));
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Requests beacon type information.
     *
     * The Mesh Service will emit a beacon types message if
     * a response is received.
     *
     * @param deviceId The identifier of the device.
     * @return The ID of the request issued.
     */
    public static int getBeaconTypes(final int deviceId) {

        // Only the device ID needs checking here, since this request takes no other arguments.
        MeshMessageHelper.checkDeviceId(deviceId);

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();

                try {
                    // Returns the request ID; the type information arrives later as message 242.
                    return beaconCloudApi.getTypes(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1, 1, new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                            if (callbackResponse != null) {
                                // Send failures are reported under code 242, the same code as the
                                // ack.
                                MeshStringUtils.reportErrorStatus(callbackResponse, deviceId, 242, requestId);
                            }
                        }
                    }, new BeaconTypesResponseCallback() {
                        @Override
                        public void onAckReceived(BeaconTypesResponse callbackResponse, int variant, int requestId, ErrorResponse callbackBundle) {
                            // An error takes precedence over any response; when both are null,
                            // nothing is posted.
                            if (callbackBundle != null) {
                                MeshStringUtils.reportErrorStatus(callbackBundle, deviceId, 242, requestId);
                            } else if (callbackResponse != null) {
                                Message message = MeshStringUtils.obtainMeshMessage(242);
                                Bundle responseBundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                // Builds a bitmask with one bit per reported type: types 0 and 2
                                // give 1 | 4 = 5. Java masks an int shift count to five bits, so
                                // type 33 would set the same bit as type 1.
                                int beaconType = 0;
                                if (callbackResponse.getTypes() != null) {
                                    for (com.calterex.internal.mesh.client.api.model.BeaconTypes type : callbackResponse.getTypes()) {
                                        beaconType |= (1 << type.getBeaconType());
                                    }
                                }
                                responseBundle.putInt("BeaconType", beaconType);
                                // Battery level, time since last message and source device are
                                // taken from the first listed type only, while the bitmask above
                                // covers every entry.
                                responseBundle.putByte("BeaconBatteryLevel", (byte) (callbackResponse.getTypes().get(0).getBatteryLevel() & 0xFF));
                                responseBundle.putInt("BeaconTypeTime", callbackResponse.getTypes().get(0).getTimeSinceLastMessage());
                                responseBundle.putInt("DeviceIdSrc", callbackResponse.getTypes().get(0).getDeviceId());
                                message.setData(responseBundle);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                return BeaconCommands.requestBeaconInfo(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Gets the beacon status.
     *
     * The Mesh Service will emit a beacon status message if
     * a response is received.
     *
     * @param deviceId   The identifier of the device.
     * @param beaconType The type of beacon.
     * @return The ID of the request issued.
     */
    public static int getStatus(final int deviceId, BeaconType beaconType) {

        // The ID check runs ahead of the null check and any bearer lookup.
        MeshMessageHelper.checkDeviceId(deviceId);

        // A null type is refused because both bearer branches call getValue on it.
        if (beaconType == null) {
            throw new IllegalArgumentException("beaconType cannot be null.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:

                MeshService.getInstance().ensureCloudReady();
                BeaconGetBeaconStatusRequest beaconStatusRequest = new BeaconGetBeaconStatusRequest();
                // The type's value indexes the cloud BeaconTypeEnum's values(), so it must be
                // below that enum's size.
                beaconStatusRequest.setBeaconType(BeaconGetBeaconStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                try {
                    // Returns the request ID; the status arrives later as message 239, the code
                    // setStatus also uses.
                    return beaconCloudApi.getBeaconStatus(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, beaconStatusRequest, new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                            if (callbackResponse != null) {
                                // Send failures are reported under code 239 with the device and
                                // request IDs.
                                MeshStringUtils.reportErrorStatus(callbackResponse, deviceId, 239, requestId);
                            }
                        }
                    }, new BeaconBeaconStatusResponseCallback() {
                        @Override
                        public void onAckReceived(BeaconBeaconStatusResponse callbackResponse, int variant, int requestId, ErrorResponse callbackBundle) {
                            // An error takes precedence over any response; when both are null,
                            // nothing is posted.
                            if (callbackBundle != null) {
                                MeshStringUtils.reportErrorStatus(callbackBundle, deviceId, 239, requestId);
                            } else if (callbackResponse != null) {
                                Message message = MeshStringUtils.obtainMeshMessage(239);
                                Bundle responseBundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                // Only the first status entry in the response is read.
                                com.calterex.internal.mesh.client.api.model.BeaconBeaconStatus beacon = callbackResponse.getBeaconStatus().get(0);
                                // The ordinal and several integer fields are narrowed to bytes, so
                                // an interval or power above 127 reads back negative, for example
                                // 200 becomes -56. Mesh interval and payload ID keep full int
                                // width.
                                responseBundle.putByte("BeaconType", (byte) beacon.getBeaconType().ordinal());
                                responseBundle.putByte("BeaconInterval", (byte) beacon.getBeaconInterval().intValue());
                                responseBundle.putInt("BeaconMeshInterval", beacon.getMeshInterval());
                                responseBundle.putByte("BeaconMeshTime", (byte) beacon.getMeshTime().intValue());
                                responseBundle.putByte("BeaconTxPower", (byte) beacon.getTXPower().intValue());
                                responseBundle.putByte("BeaconBatteryLevel", (byte) beacon.getBatteryLevel().intValue());
                                responseBundle.putInt("BeaconPayloadId", beacon.getPayloadId());
                                // The source device ID, message and bundle are passed to
                                // MeshStringUtils.sendMessageWithBundle instead of the inline
                                // putInt, setData and sendToTarget steps used elsewhere here.
                                MeshStringUtils.sendMessageWithBundle(responseBundle, "DeviceIdSrc",
                                        beacon.getDeviceId(), message, responseBundle);
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // Bluetooth maps the type by indexing BeaconCommands.BeaconType.values() with its
                // value, unlike getBeaconPayload and setStatus, which use fromValue.
                return BeaconCommands.sendBeaconType(deviceId, BeaconCommands.BeaconType.values()[beaconType.getValue()]);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the beacon's payload.
     *
     * The Mesh Service will emit a beacon payload acknowledgement message if
     * a response is received.
     *
     * @param deviceId      The identifier of the device.
     * @param payloadId     The payload Id.
     * @param datagramType  The payload type.
     * @param datagramIndex The offset of the part of the payload being sent (0 to 255).
     * @param datagram      The data of the payload.
     * @return The ID of the request issued, or -1 if the offset is out of range.
     */
    public static int setPayload(final int deviceId, final int payloadId, final BeaconType datagramType, final int datagramIndex, final byte[] datagram) {

        MeshMessageHelper.checkDeviceId(deviceId);

        // Offsets must fit in one unsigned byte: 255 is accepted, while 256 or -1 returns -1
        // without sending anything. This check comes before the null check on the type, so a bad
        // offset with a null type yields -1, not an exception.
        if (datagramIndex < 0 || datagramIndex > 0xFF) {
            return -1;
        }

        if (datagramType == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:

                MeshService.getInstance().ensureCloudReady();
                // The cloud request carries the payload ID, the chunk offset, the beacon type
                // (indexed by its value) and the chunk bytes.
                BeaconSetPayloadRequest setPayloadRequest = new BeaconSetPayloadRequest();
                setPayloadRequest.setPayloadId(payloadId);
                setPayloadRequest.setPayloadOffset(datagramIndex);
                setPayloadRequest.setBeaconType(BeaconSetPayloadRequest.BeaconTypeEnum.values()[datagramType.getValue()]);
                ArrayList<Integer> payloadLst = new ArrayList<Integer>();
                // Each signed byte is widened to its unsigned value for the cloud payload list, so
                // byte -1 becomes 255.
                for (int i = 0; i < datagram.length; i++) {
                    payloadLst.add(datagram[i] & 0xFF);
                }
                setPayloadRequest.setPayload(payloadLst);

                try {
                    // Returns the request ID; the device's acknowledgement arrives later as
                    // message 240.
                    return beaconCloudApi.setPayload(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, setPayloadRequest, new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                            if (callbackResponse != null) {
                                MeshStringUtils.reportErrorStatus(callbackResponse, deviceId,
                                        240, requestId);
                            }
                        }
                    }, new BeaconPayloadAckResponseCallback() {
                        @Override
                        public void onAckReceived(BeaconPayloadAckResponse callbackResponse, int variant, int requestId, ErrorResponse callbackBundle) {
                            // An error takes precedence over any response; when both are null,
                            // nothing is posted.
                            if (callbackBundle != null) {
                                MeshStringUtils.reportErrorStatus(callbackBundle, deviceId,
                                        240, requestId);
                            } else if (callbackResponse != null) {
                                Message message = MeshStringUtils.obtainMeshMessage(240);
                                Bundle responseBundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                // All ack fields come from the first entry only; the ack-or-nack
                                // value is stored as an int beside the payload ID and source
                                // device.
                                responseBundle.putByte("BeaconPayloadType", (byte) (callbackResponse.getPayloadAck().get(0).getPayloadType().ordinal() & 0xFF));
                                responseBundle.putInt("BeaconPayloadAck", callbackResponse.getPayloadAck().get(0).getAckOrNack());
                                responseBundle.putInt("BeaconPayloadID", callbackResponse.getPayloadAck().get(0).getPayloadId());
                                responseBundle.putInt("DeviceIdSrc", callbackResponse.getPayloadAck().get(0).getDeviceId());
                                message.setData(responseBundle);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                // Bluetooth receives the raw byte array and offset unchanged, with the type
                // indexed into BeaconCommands.BeaconType.values().
                return BeaconCommands.sendBeaconPayload(deviceId, payloadId, BeaconCommands.BeaconType.values()[datagramType.getValue()], datagramIndex, datagram);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the beacon status.
     *
     * The Mesh Service will emit a beacon status message if
     * a response is received.
     *
     * @param deviceId     The identifier of the device.
     * @param beaconType   The type of beacon.
     * @param beaconPeriod The beacon interval (0 to 100).
     * @param networkId    The mesh interval.
     * @param nodeFeatures The mesh time.
     * @param flags        The TX power (-127 to 127).
     * @return The ID of the request issued.
     */
    public static int setStatus(final int deviceId, BeaconType beaconType,
                                final int beaconPeriod, final int networkId, final int nodeFeatures,
                                final int flags) {

        // The ID check runs before both range checks and any bearer work.
        MeshMessageHelper.checkDeviceId(deviceId);

        // The interval accepts 0 to 100 inclusive, so 101 throws; this bound also keeps the byte
        // cast in the Bluetooth branch exact.
        if (beaconPeriod < 0 || beaconPeriod > 100) {
            throw new IllegalArgumentException(String.format("Beacon interval must be in range of 0x%4x and 0x%4x centiseconds."
                    , 0, 100));
        }
        // TX power accepts -127 to 127 inclusive, so -128 throws.
        if (flags < -127 || flags > 127) {
            throw new IllegalArgumentException(String.format("Beacon TX Power must be in range of 0x%4x and 0x%4x dbM."
                    , -127, 127));
        }


        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
            case CLOUD:

                MeshService.getInstance().ensureCloudReady();
                BeaconSetStatusRequest setStatusRequest = new BeaconSetStatusRequest();
                // The type's value indexes the cloud BeaconTypeEnum's values(), so it must be
                // below that enum's size.
                setStatusRequest.setBeaconType(BeaconSetStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                setStatusRequest.setBeaconInterval(beaconPeriod);
                // networkId is sent as the mesh interval, nodeFeatures as the mesh time and flags
                // as the TX power, in the same order as the Bluetooth call below.
                setStatusRequest.setMeshInterval(networkId);
                setStatusRequest.setMeshTime(nodeFeatures);
                setStatusRequest.setTXPower(flags);

                try {
                    // Returns the request ID; the device's resulting status is emitted as message
                    // 239 and unpacked the same way getStatus does.
                    return beaconCloudApi.setStatus(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, setStatusRequest, new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int variant, int requestId, ErrorResponse callbackResponse) {
                            if (callbackResponse != null) {
                                // Send failures are reported under code 239, shared with
                                // getStatus.
                                MeshStringUtils.reportErrorStatus(callbackResponse, deviceId, 239, requestId);
                            }
                        }
                    }, new BeaconBeaconStatusResponseCallback() {
                        @Override
                        public void onAckReceived(BeaconBeaconStatusResponse callbackResponse, int variant, int requestId, ErrorResponse callbackBundle) {
                            if (callbackBundle != null) {
                                MeshStringUtils.reportErrorStatus(callbackBundle, deviceId, 239, requestId);
                            } else if (callbackResponse != null) {
                                Message message = MeshStringUtils.obtainMeshMessage(239);
                                Bundle responseBundle = MeshStringUtils.bundleWithInt("MESHREQUESTID", requestId);
                                com.calterex.internal.mesh.client.api.model.BeaconBeaconStatus beacon = callbackResponse.getBeaconStatus().get(0);
                                responseBundle.putByte("BeaconType", (byte) beacon.getBeaconType().ordinal());
                                responseBundle.putByte("BeaconInterval", (byte) beacon.getBeaconInterval().intValue());
                                responseBundle.putInt("BeaconMeshInterval", beacon.getMeshInterval());
                                responseBundle.putByte("BeaconMeshTime", (byte) beacon.getMeshTime().intValue());
                                responseBundle.putByte("BeaconTxPower", (byte) beacon.getTXPower().intValue());
                                responseBundle.putByte("BeaconBatteryLevel", (byte) beacon.getBatteryLevel().intValue());
                                responseBundle.putInt("BeaconPayloadId", beacon.getPayloadId());
                                MeshStringUtils.sendMessageWithBundle(responseBundle, "DeviceIdSrc",
                                        beacon.getDeviceId(), message, responseBundle);
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                // beaconPeriod fits in a byte after the range check. nodeFeatures is not
                // range-checked, so the cast keeps only its low eight bits; for example, 300
                // becomes 44. networkId and flags pass as ints.
                return BeaconCommands.sendBeaconHeader(deviceId, BeaconCommands.BeaconType.fromValue(beaconType.getValue()),
                        (byte) beaconPeriod, networkId, (byte) nodeFeatures, flags);
            default:
                // Reached when the stored bearer is neither CLOUD nor BLUETOOTH.
                throw new IllegalStateException("No bearer selected.");

        }
    }
}
