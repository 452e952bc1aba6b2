/*
 * Sends Sensor model requests over one of two transports, chosen on each call from the active
 * bearer. Bluetooth calls go straight to SensorCommands and return its request ID. Cloud calls
 * build a request body and pass tenant, site, mesh and device IDs as strings to the shared
 * sensorClientApi. Cloud replies arrive later on two callbacks: onRequestSent only reports errors,
 * and onAckReceived either reports an error or puts the first response element into a Bundle on a
 * mesh Message that is sent to its target. Each public method checks the device ID and its other
 * arguments before choosing a bearer. Sensor types are mapped between the app enum and each
 * request or response enum by ordinal, so those enums must list their constants in the same order.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorState;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypes;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.SensorCommands;

import java.util.ArrayList;

/**
 * Provides methods for the Sensor model.
 * <P>
 * When connected via Bluetooth, then the {@link SensorModelApi} methods defer to the {@link SensorCommands}
 * methods.
 * <P>
 * When connected via Cloud, then the {@link SensorModelApi} methods defer to the {@link com.calterex.internal.mesh.client.api.SensorModelApi}
 * methods.
 * 
 * @see SensorValue
 * @see SensorValue.SensorType
 */
public class SensorModelApi
{

    /**
     * Takes its value from SensorCommands.sensorReadCommandId, so it follows any change to that
     * constant.
     */
    public static final int MODEL_NUMBER = SensorCommands.sensorReadCommandId;

    /**
     * One client instance, created when the class loads and shared by every Cloud call in this
     * class.
     */
    public static final com.calterex.internal.mesh.client.api.SensorModelApi sensorClientApi =
                                                                                        new com.calterex.internal.mesh.client.api.SensorModelApi();

    /**
     * Gets the {@link SensorState} that matches the requested {@link SensorValue.SensorType SensorType}.
     * 
     * @param deviceId the device ID of the destination sensor device to get the state data from.
     * 
     * @param sensorType The {@link SensorValue.SensorType SensorType} to request.
     * 
     * @return The request ID
     */

    public static int getState(final int deviceId, final SensorValue.SensorType sensorType)
    {
        // Checks the ID first so that both bearers reject a bad device ID the same way. Unlike
        // getValue, this method does not reject UNKNOWN as a type.
        MeshMessageHelper.checkDeviceId(deviceId);

        if (sensorType == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        // The bearer is read again on each call by indexing MeshService.Bearer.values() with the
        // stored ordinal, so a change of bearer applies to the next request. An ordinal outside
        // the enum throws ArrayIndexOutOfBoundsException before any case runs.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // On Bluetooth the request ID comes directly from SensorCommands, and no callbacks
                // are registered here.
                return SensorCommands.requestSensorValue(deviceId, sensorType);
            case CLOUD:
                // Runs before the request is built or sent, so Cloud readiness is settled before
                // any network call.
                MeshService.getInstance().ensureCloudReady();
                SensorGetStateRequest request = new SensorGetStateRequest();
                // Maps by ordinal: a sensorType at ordinal 3 becomes TypeEnum.values()[3]. The two
                // enums must therefore stay in the same order, and an ordinal past the end of
                // TypeEnum throws ArrayIndexOutOfBoundsException.
                request.setType(SensorGetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
                try
                {
                    // Tenant, site and mesh IDs are read from the MeshService singleton on every
                    // call and turned into strings, as is the device ID. The client's int result
                    // becomes this method's request ID.
                    return sensorClientApi
                        .getState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, request, new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int httpStatusCode, int requestId, ErrorResponse errorResponse)
                                {
                                    // Only send failures are reported here, under message code 219
                                    // with the requested device ID. A successful send posts
                                    // nothing, because the payload arrives through onAckReceived.
                                    if (errorResponse != null)
                                    {
                                        MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 219, requestId);
                                    }
                                }
                            }, new SensorStateResponseCallback()
                            {
                                @Override
                                public void onAckReceived(SensorStateResponse response, int httpStatusCode,
                                    int requestId, ErrorResponse errorResponse)
                                {
                                    // An error takes priority over the payload. A null response
                                    // with no error posts no message at all.
                                    if (errorResponse != null)
                                    {
                                        MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 219, requestId);
                                    }
                                    else if (response != null)
                                    {
                                        Message message = MeshStringUtils.obtainMeshMessage(219);
                                        Bundle bundle = new Bundle();
                                        // Only the first state entry is read, so DeviceIdSrc comes
                                        // from the response rather than from the requested
                                        // deviceId. An empty state list would throw
                                        // IndexOutOfBoundsException here.
                                        bundle.putInt("DeviceIdSrc",
                                            response.getState().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", requestId);
                                        // The returned type is stored as its ordinal int, so
                                        // receivers have to map it back through the enum order.
                                        bundle.putInt("Type", response.getState().get(0).getType()
                                            .ordinal());
                                        bundle.putInt("RepeatInterval", response.getState().get(0)
                                            .getRepeatInterval());
                                        message.setData(bundle);
                                        // The bundle must be attached with setData before the
                                        // message is sent, since receivers read these keys from
                                        // it.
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
                // Reached only for a bearer other than BLUETOOTH or CLOUD. The CLOUD case always
                // returns or throws, so it never falls through to here.
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Gets the sensor data types supported, starting from the sensor data type provided.
     * 
     * @param deviceId the device ID of the destination sensor device to get the data from.
     * 
     * @param sensorType The first sensor data type to request.
     * 
     * @return The request ID
     */
    public static int getTypes(final int deviceId, final SensorValue.SensorType sensorType)
    {
        MeshMessageHelper.checkDeviceId(deviceId);

        if (sensorType == null)
        {
            throw new IllegalArgumentException("firstType cannot be null.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth asks SensorCommands for the supported types, starting at sensorType.
                return SensorCommands.requestSensorStatus(deviceId, sensorType);

            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                SensorGetTypesRequest request = new SensorGetTypesRequest();
                // The first type is mapped by ordinal, as in getState, so the enums must share
                // their order.
                request.setFirstType(SensorGetTypesRequest.FirstTypeEnum.values()[sensorType.ordinal()]);
                try
                {
                    // Errors and replies for this request use message code 218, which is separate
                    // from the state and value codes.
                    return sensorClientApi.getTypes(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String
                            .format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                        "csrmesh", 1, 1, request, new RequestSentCallback()
                        {
                            @Override
                            public void onRequestSent(int httpStatusCode, int requestId, ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 218, requestId);
                                }
                            }
                        }, new SensorTypesResponseCallback()
                        {
                            @Override
                            public void onAckReceived(SensorTypesResponse response, int httpStatusCode, int requestId,
                                ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 218, requestId);
                                }
                                else if (response != null)
                                {
                                    Message message = MeshStringUtils.obtainMeshMessage(218);
                                    Bundle bundle = new Bundle();
                                    // DeviceIdSrc comes from the first types entry. A response
                                    // with an empty types list would throw here.
                                    bundle.putInt("DeviceIdSrc", response.getTypes().get(0).getDeviceId());
                                    bundle.putInt("MESHREQUESTID", requestId);

                                    // Each returned type becomes its ordinal so the list fits into
                                    // a Bundle, and the response order is kept. For example, types
                                    // at ordinals 1 and 4 become [1, 4].
                                    ArrayList<Integer> types = new ArrayList<>();
                                    for (SensorTypes.TypesEnum type : response.getTypes().get(0).getTypes())
                                    {
                                        types.add(type.ordinal());
                                    }
                                    // Receivers read the converted ordinal list under the Types
                                    // key.
                                    bundle.putIntegerArrayList("Types", types);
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
     * Requests value for one or two data elements. <P> Requests either one or two {@link SensorValue.SensorType
     * SensorTypes}.
     * 
     * @param deviceId the device ID of the destination sensor device to get the data from.
     * 
     * @param type1 The requested {@link SensorValue.SensorType SensorType}
     * 
     * @param type2 The second requested {@link SensorValue.SensorType SensorType}. Can be <code>null</code>.
     * 
     * @return The request ID
     */
    public static int getValue(final int deviceId, final SensorValue.SensorType type1,
        final SensorValue.SensorType type2)
    {
        MeshMessageHelper.checkDeviceId(deviceId);

        if (type1 == null)
        {
            throw new IllegalArgumentException("type1 cannot be null.");
        }

        // type1 must be a real type. type2 may be null, meaning only one value is requested, but
        // if it is given it must not be UNKNOWN either.
        if ((type1 == SensorValue.SensorType.UNKNOWN) || ((type2 != null) && (type2 == SensorValue.SensorType.UNKNOWN)))
        {
            throw new IllegalArgumentException("Invalid sensor type.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // SensorCommands receives type2 as given, including null for a one-type request.
                return SensorCommands.requestSensorValues(deviceId, type1, type2);

            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                try
                {
                    SensorReadValueRequest body = new SensorReadValueRequest();
                    body.setType(SensorReadValueRequest.TypeEnum.values()[type1.ordinal()]);
                    // A null type2 leaves Type2 null in the body, so only one value is read.
                    // Otherwise type2 is mapped by ordinal, the same way as type1.
                    body.setType2(type2 != null ? SensorReadValueRequest.Type2Enum.values()[type2.ordinal()] : null);
                    return sensorClientApi.readValue(String.valueOf(MeshService.getInstance().getTenantId()), String
                        .valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String
                        .format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                        "csrmesh", 1, 1, body, new RequestSentCallback()
                        {
                            @Override
                            public void onRequestSent(int status, int requestId, ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    // Uses message code 217, which setValue also uses, so value
                                    // reads and writes report through the same code.
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 217, requestId);
                                }
                            }
                        }, new SensorValueResponseCallback()
                        {
                            @Override
                            public void onAckReceived(SensorValueResponse response, int status, int requestId,
                                ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 217, requestId);
                                }
                                else if (response != null)
                                {
                                    Message message = MeshStringUtils.obtainMeshMessage(217);
                                    Bundle bundle = new Bundle();
                                    // Assumes the response holds at least one value entry, and
                                    // reads only the first.
                                    bundle.putInt("DeviceIdSrc", response.getValue().get(0)
                                        .getDeviceId());
                                    bundle.putInt("MESHREQUESTID", requestId);
                                    SensorValue value = null;
                                    SensorValue value2 = null;
                                    // Each SensorValue is built only when the Cloud returned that
                                    // value, so Value or Value2 may be null in the bundle. For a
                                    // one-type request, Value2 stays null.
                                    if (response.getValue().get(0).getValue() != null)
                                    {
                                        // The response type is mapped back to
                                        // SensorValue.SensorType by ordinal. The value is then
                                        // converted from the response's list form to bytes and
                                        // stored as the encoded value.
                                        value = new SensorValue(
                                                SensorValue.SensorType.values()[response.getValue().get(0).getType()
                                                    .ordinal()]);
                                        value.setEncodedValue(ByteUtils.toByteArray(response.getValue().get(0)
                                            .getValue()));
                                    }
                                    if (response.getValue().get(0).getValue2() != null)
                                    {
                                        value2 = new SensorValue(
                                                SensorValue.SensorType.values()[response.getValue().get(0).getType2()
                                                    .ordinal()]);
                                        value2.setEncodedValue(ByteUtils.toByteArray(response.getValue().get(0)
                                            .getValue2()));
                                    }
                                    // Both keys are written even when null, so receivers find each
                                    // key present with a possibly null parcelable.
                                    bundle.putParcelable("Value", value);
                                    bundle.putParcelable("Value2", value2);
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
     * Sets the {@link SensorState} that matches the requested {@link SensorValue.SensorType SensorType}.
     * 
     * @param deviceId the device ID of the destination sensor device to set the state data for.
     * 
     * @param sensorType The {@link SensorValue.SensorType SensorType} to set the state for.
     * 
     * @param repeatInterval The interval between sensor notifications
     * 
     * @return The request ID
     */

    public static int setState(final int deviceId, final SensorValue.SensorType sensorType,
        final int repeatInterval)
    {
        MeshMessageHelper.checkDeviceId(deviceId);

        if (sensorType == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // repeatInterval is passed unchanged to both bearers; this method checks no range
                // for it.
                return SensorCommands.setSensorValue(deviceId, sensorType, repeatInterval);
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                SensorSetStateRequest request = new SensorSetStateRequest();
                request.setType(SensorSetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
                request.setRepeatInterval(repeatInterval);
                try
                {
                    return sensorClientApi
                        .setState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, request, new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int httpStatusCode, int requestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Uses code 219, as getState does, with the same bundle
                                        // keys in the reply, so only the request ID tells the
                                        // replies of the two calls apart.
                                        MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 219, requestId);
                                    }
                                }
                            }, new SensorStateResponseCallback()
                            {
                                @Override
                                public void onAckReceived(SensorStateResponse response, int httpStatusCode,
                                    int requestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 219, requestId);
                                    }
                                    else if (response != null)
                                    {
                                        Message message = MeshStringUtils.obtainMeshMessage(219);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc",
                                            response.getState().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", requestId);
                                        bundle.putInt("Type", response.getState().get(0).getType()
                                            .ordinal());
                                        bundle.putInt("RepeatInterval", response.getState().get(0)
                                            .getRepeatInterval());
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
     * Sends binary data.
     * <P>
     * <code>flagNeedReply</code> indicates whether a reply should be sent by the receiving side.
     * <p>
     * One or two data elements can be sent.
     * 
     * @param deviceId ID of the device to send data to.
     * 
     * @param sensor1 One of the data elements to send.
     * 
     * @param sensor2 Can be <code>null</code>. The second data element to send.
     * 
     * @param flagNeedReply <tt>true</tt> if the receiving side should send a reply.
     * 
     * @return request Id
     */
    public static int setValue(final int deviceId, final SensorValue sensor1, SensorValue sensor2,
        final boolean flagNeedReply)
    {
        MeshMessageHelper.checkDeviceId(deviceId);

        if (sensor1 == null)
        {
            throw new IllegalArgumentException("sensor1 cannot be null.");
        }
        // Only sensor1's type is checked against UNKNOWN. sensor2 may be null, and its type is not
        // checked.
        if (sensor1.getType() == SensorValue.SensorType.UNKNOWN)
        {
            throw new IllegalArgumentException("Invalid sensor1 type.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth sends the encoded type and value bytes of each element, and passes
                // null for both of sensor2's fields when sensor2 is absent.
                return SensorCommands.sendSensorData(deviceId, sensor1.getEncodedType(), sensor1.getEncodedValue(),
                    sensor2 == null ? null : sensor2.getEncodedType(), sensor2 == null ? null : sensor2
                        .getEncodedValue(), flagNeedReply);
            case CLOUD:
                MeshService.getInstance().ensureCloudReady();
                SensorWriteValueRequest request = new SensorWriteValueRequest();
                request.setType(SensorWriteValueRequest.TypeEnum.values()[sensor1.getType().ordinal()]);
                // Byte arrays become int lists for the request body. Replies go the other way,
                // through ByteUtils.toByteArray.
                request.setValue(ByteUtils.toIntList(sensor1.getEncodedValue()));
                // Type2 and Value2 stay unset when sensor2 is null, so a one-element write sends
                // only the first pair.
                if (sensor2 != null)
                {
                    request.setType2(SensorWriteValueRequest.Type2Enum.values()[sensor2.getType().ordinal()]);
                    request.setValue2(ByteUtils.toIntList(sensor2.getEncodedValue()));
                }
                try
                {
                    // flagNeedReply is passed to the client next to the body. Errors and replies
                    // use message code 217, the same code as getValue.
                    return sensorClientApi.writeValue(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String
                            .format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                        "csrmesh", 1, 1, flagNeedReply, request, new RequestSentCallback()
                        {
                            @Override
                            public void onRequestSent(int status, int requestId, ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 217, requestId);
                                }
                            }
                        }, new SensorValueResponseCallback()
                        {
                            @Override
                            public void onAckReceived(SensorValueResponse response, int status, int requestId,
                                ErrorResponse errorResponse)
                            {
                                if (errorResponse != null)
                                {
                                    MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 217, requestId);
                                }
                                else if (response != null)
                                {
                                    Message message = MeshStringUtils.obtainMeshMessage(217);
                                    Bundle bundle = new Bundle();
                                    // Falls back to the requested deviceId when the reply has no
                                    // value entries, so DeviceIdSrc is set even for an empty or
                                    // null list. For example, a write to device 5 with an empty
                                    // reply gives DeviceIdSrc 5.
                                    bundle.putInt("DeviceIdSrc", ((response.getValue() != null) && (response.getValue().size() > 0))
                                        ? response.getValue().get(0).getDeviceId() : deviceId);
                                    bundle.putInt("MESHREQUESTID", requestId);
                                    SensorValue value = null;
                                    SensorValue value2 = null;
                                    // Each value is decoded only when the list is non-empty and
                                    // that field is present. An empty reply therefore posts a
                                    // message with null Value and Value2 instead of throwing.
                                    if ((response.getValue() != null) && (response.getValue().size() > 0)
                                        && (response.getValue().get(0).getValue() != null))
                                    {
                                        value = new SensorValue(SensorValue.SensorType.values()[response.getValue()
                                            .get(0).getType().ordinal()]);
                                        value.setEncodedValue(ByteUtils.toByteArray(response.getValue().get(0)
                                            .getValue()));
                                    }
                                    if ((response.getValue() != null) && (response.getValue().size() > 0)
                                        && (response.getValue().get(0).getValue2() != null))
                                    {
                                        value2 = new SensorValue(SensorValue.SensorType.values()[response.getValue()
                                            .get(0).getType2().ordinal()]);
                                        value2.setEncodedValue(ByteUtils.toByteArray(response.getValue().get(0)
                                            .getValue2()));
                                    }
                                    bundle.putParcelable("Value", value);
                                    bundle.putParcelable("Value2", value2);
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

}
