/*
 * Wraps the group-model operations of a mesh device (read one stored group id, count a model's
 * group ids, write a group id) behind static methods that first range-check their arguments and
 * then branch on the active bearer. On the cloud bearer each call builds a request object for the
 * shared REST client and receives results through two callbacks: one fires when the request is
 * sent, and one fires when the device's reply arrives. That reply is copied into a Bundle and
 * posted as an Android Message. On the Bluetooth bearer the call goes to a MeshParamCommands send
 * method and returns its id directly. In both cases the caller matches later messages by the
 * returned request id, which cloud messages carry under "MESHREQUESTID".
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupid;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupids;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshParamCommands;

/**
 * Provides methods for accessing the group model of devices in the mesh network.
 */
public class GroupModelApi {

    /**
     * One client instance shared by every method and thread in this class; each call passes its
     * tenant, site, mesh and device ids, so the client itself holds no per-device choice here.
     */
    public static final com.calterex.internal.mesh.client.api.GroupModelApi groupModelClient = new com.calterex.internal.mesh.client.api.GroupModelApi();
    /**
     * Upper bound for groupId in setModelGroupId, the largest unsigned 16-bit value, so ids run 0
     * to 65535.
     */
    public static final int MAX_GROUP_ID = 65535;
    /**
     * Model, instance and group index are each checked against 0..255, the range of one unsigned
     * byte.
     */
    public static final int MAX_MODEL_NUMBER = 255;
    public static final int MAX_INSTANCE = 255;
    public static final int MAX_GROUP_INDEX = 255;
    public static final int MODEL_NUMBER = 2;

    /** Retrieves the group identifier for the specified device. The result is delivered as a message
     * with the keys 'DeviceIdSrc', 'Model', 'GroupIndex' and 'GroupID'.
     *
     * @param deviceId ID of device being accessed.
     * @param model the specific model instance of the device being accessed.
     * @param groupIndex the specific group index of the device being accessed
     * @return The request id to be used in the callback.
     */
    public static int getModelGroupId(final int deviceId, int model, int groupIndex) {
        // Stays 0 only if no branch assigns it; every branch either assigns the id or throws.
        int requestId = 0;
        // Device id is checked before the other arguments and before the bearer is read, so an
        // invalid device fails first.
        MeshMessageHelper.checkDeviceId(deviceId);
        // Bounds are inclusive: model 255 passes, 256 or -1 throws IllegalArgumentException before
        // any request is built.
        if (model < 0 || model > MAX_MODEL_NUMBER) {
            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
        }
        if (groupIndex < 0 || groupIndex > MAX_GROUP_INDEX) {
            throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
        }
        // The active bearer is found by indexing Bearer.values() with a stored ordinal, so that
        // ordinal must be a valid index into the enum.
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                // Called before any tenant, site or mesh id is read below, so those ids come from
                // a cloud setup that has been checked first.
                MeshService.getInstance().ensureCloudReady();
                GroupGetModelGroupidRequest request = new GroupGetModelGroupidRequest();
                request.setModel(model);
                request.setGroupIndex(groupIndex);
                try {
                    // The id returned here is what this method returns. The same id reaches both
                    // callbacks as their requestId argument and is copied into the posted message.
                    requestId = groupModelClient.getModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            request,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int methodCode, int requestId, ErrorResponse error) {
                                    // Only failures are reported at send time; a successful send
                                    // produces no message, and the result comes later through
                                    // onAckReceived.
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 204, requestId);
                                    }
                                }
                            },
                            new GroupModelGroupidResponseCallback() {
                                @Override
                                public void onAckReceived(GroupModelGroupidResponse response, int methodCode, int requestId, ErrorResponse error) {
                                    // An error takes precedence over any response; if both error
                                    // and response are null, nothing is posted.
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 204, requestId);
                                    } else if (null != response) {
                                        Message m = MeshStringUtils.obtainMeshMessage(204);
                                        Bundle bundle = new Bundle();
                                        // Only element 0 of the returned list is read, so the
                                        // reply must hold at least one entry. Any further entries
                                        // are ignored.
                                        bundle.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", requestId);
                                        // Masking keeps the low 8 bits as an unsigned value, e.g.
                                        // -1 becomes 255; GroupID below is not masked and keeps
                                        // its full width.
                                        bundle.putInt("Model", response.getModelGroupid().get(0).getModel() & 0xFF);
                                        bundle.putInt("GroupIndex", response.getModelGroupid().get(0).getGroupIndex() & 0xFF);
                                        bundle.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
                                        m.setData(bundle);
                                        // Delivered to whatever handler
                                        // MeshStringUtils.obtainMeshMessage bound the message to,
                                        // so listeners see code 204 with the keys set above.
                                        m.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // Only the message text is carried into CloudApiException; the ApiException
                    // itself is not attached as a cause.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // The Bluetooth path has no callbacks here; the returned id is whatever
                // sendTwoByteCommand gives back for the model and groupIndex pair.
                requestId = MeshParamCommands.sendTwoByteCommand(deviceId, model, groupIndex);
                break;
            default:
                // Reached for any bearer value other than CLOUD and BLUETOOTH; no request is sent.
                throw new IllegalStateException("No bearer selected.");
        }
        return requestId;
    }

    /** Get the number of group identifiers which are stored in the specified model for the specific device. The
     * number of group identifiers is delivered as a message parameter with the key 'NumGroups'.
     *
     * @param deviceId ID of device being accessed.
     * @param model the specific model instance of the device being accessed.
     * @return The request id to be used in the callback.
     */
    public static int getNumberOfModelGroupIds(final int deviceId, int model) {
        int requestId = 0;
        MeshMessageHelper.checkDeviceId(deviceId);
        // No group index is taken here, since the count covers the whole model; only the model
        // byte and the device id are validated.
        if (model < 0 || model > MAX_MODEL_NUMBER) {
            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
        }
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                GroupGetNumberOfModelGroupidsRequest request = new GroupGetNumberOfModelGroupidsRequest();
                request.setModel(model);
                try {
                    requestId = groupModelClient.getNumberOfModelGroupids(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            request,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 203, requestId);
                                    }
                                }
                            },
                            new GroupNumberOfModelGroupidsResponseCallback() {
                                @Override
                                public void onAckReceived(GroupNumberOfModelGroupidsResponse response, int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 203, requestId);
                                    } else if (null != response) {
                                        // Result messages for this call use code 203, separate
                                        // from the 204 used by the get and set calls.
                                        Message m = MeshStringUtils.obtainMeshMessage(203);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", response.getNumberOfModelGroupids().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", requestId);
                                        bundle.putInt("Model", response.getNumberOfModelGroupids().get(0).getModel() & 0xFF);
                                        // NumGroups is masked to 0..255 like Model, e.g. a raw -1
                                        // would be reported as 255; the helper is given the bundle
                                        // and message m to finish and send.
                                        MeshStringUtils.sendMessageWithBundle(bundle, "NumGroups", response.getNumberOfModelGroupids().get(0).getNumGroups() & 0xFF, m, bundle);
                                    }
                                }
                            });
                } catch (Exception e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Only the model value goes out on Bluetooth, matching the single field checked
                // above.
                requestId = MeshParamCommands.sendByteCommand(deviceId, model);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return requestId;
    }

    /** Sets the group identifier for the specified device.
     *
     * @param deviceId ID of device being accessed.
     * @param model the specific model instance of the device being accessed.
     * @param groupIndex the specific group index of the device being accessed
     * @param instance the instance within the device
     * @param groupId the group identifier
     * @return The request id to be used in the callback.
     */
    public static int setModelGroupId(final int deviceId, int model, int groupIndex, int instance, int groupId) {
        int requestId = 0;
        MeshMessageHelper.checkDeviceId(deviceId);
        if (model < 0 || model > MAX_MODEL_NUMBER) {
            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
        }
        if (groupIndex < 0 || groupIndex > MAX_GROUP_INDEX) {
            throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
        }
        // Instance and groupId are checked only by this set call; the get call validates model and
        // group index alone.
        if (instance < 0 || instance > MAX_INSTANCE) {
            throw new IllegalArgumentException("instance field range is 0 to " + MAX_INSTANCE);
        }
        // Inclusive 16-bit range: 65535 is accepted, 65536 or any negative value throws.
        if (groupId < 0 || groupId > MAX_GROUP_ID) {
            throw new IllegalArgumentException("groupId field range is 0 to " + MAX_GROUP_ID);
        }
        MeshService.Bearer bearer = MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()];
        switch (bearer) {
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                // All four validated fields go into the request unchanged; no masking is applied
                // on the way out.
                GroupSetModelGroupidRequest request = new GroupSetModelGroupidRequest();
                request.setModel(model);
                request.setGroupIndex(groupIndex);
                request.setInstance(instance);
                request.setGroupId(groupId);
                try {
                    requestId = groupModelClient.setModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            request,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        // Send errors use code 204, the same code as
                                        // getModelGroupId, so set and get failures reach listeners
                                        // under one message code.
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 204, requestId);
                                    }
                                }
                            },
                            new GroupModelGroupidResponseCallback() {
                                @Override
                                public void onAckReceived(GroupModelGroupidResponse response, int methodCode, int requestId, ErrorResponse error) {
                                    if (null != error) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 204, requestId);
                                    } else if (null != response) {
                                        // The set reply is reported with the same keys and masking
                                        // as the get reply, so one handler for code 204 can read
                                        // both.
                                        Message m = MeshStringUtils.obtainMeshMessage(204);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", requestId);
                                        bundle.putInt("Model", response.getModelGroupid().get(0).getModel() & 0xFF);
                                        bundle.putInt("GroupIndex", response.getModelGroupid().get(0).getGroupIndex() & 0xFF);
                                        bundle.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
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
                // All four validated fields go to the Bluetooth send along with the device id, in
                // the same order as the method's parameters.
                requestId = MeshParamCommands.sendFourByteCommand(deviceId, model, groupIndex, instance, groupId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return requestId;
    }
}
