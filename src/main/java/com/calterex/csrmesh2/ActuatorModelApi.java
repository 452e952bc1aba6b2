/*
 * Routes actuator requests for one device to the active bearer: the ordinal from
 * MeshStringUtils.getActiveBearerOrdinal indexes MeshService.Bearer. Bluetooth calls go straight
 * to SensorConfigCommands. Cloud calls build a request object and pass it to the shared
 * cloudActuatorApi client, together with the tenant, site, mesh and device ids taken from
 * MeshService. Each cloud call registers two callbacks: the sent callback only reports errors,
 * while the ack callback reports errors or packs the first entry of the response into a Bundle
 * posted as message 220 (types) or 221 (values). Every public method returns the int from the
 * bearer call and throws IllegalStateException when the bearer is neither of the two.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;

import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypes;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAck;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.SensorConfigCommands;

import java.util.ArrayList;

/**
 * Static class providing access to functions provided by the Actuator model in
 * the bluetooth or cloud client, and passes callbacks to the
 * application via a message to the app's message handler.
 *
 */
public class ActuatorModelApi{

    /** Model ID of this model. Can be used to implement a model ID filter. */
    public static final int MODEL_NUMBER = SensorConfigCommands.commandId;

    /**
     * One cloud client shared by every cloud path in this class; all per-request values are passed
     * as arguments on each call rather than set on the client.
     */
    public static final com.calterex.internal.mesh.client.api.ActuatorModelApi cloudActuatorApi =
        new com.calterex.internal.mesh.client.api.ActuatorModelApi();

    /**
     * Requests the actuator types of a device, starting at firstType.
     * Status is reported in message 220.
     */

    public static int getTypes(final int deviceId, final SensorValue.SensorType firstType){
        // The device id is validated before the bearer is read, so a bad id fails the same way on
        // both bearers.
        MeshMessageHelper.checkDeviceId(deviceId);
        // A null type is rejected here; without this check the ordinal() calls below would throw a
        // NullPointerException instead of giving a clear message.
        if(firstType == null){
            throw new IllegalArgumentException("firstType cannot be null.");
        }
        if(firstType.ordinal()>SensorValue.SensorType.values().length-1){
            throw new IllegalArgumentException(MeshStringUtils.newBuilderWith("firstType cannot be bigger than ")
                    .append(SensorValue.SensorType.values().length-1).toString());
        }
        // The stored ordinal picks the bearer; an ordinal outside Bearer.values() throws
        // ArrayIndexOutOfBoundsException before any case runs.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // The Bluetooth path returns whatever int SensorConfigCommands gives back, and no
            // callbacks are registered on it.
            return SensorConfigCommands.requestSensorReading(deviceId, firstType);
        case CLOUD:
            // Called before any cloud request is built, on every cloud path in this class.
            MeshService.getInstance().ensureCloudReady();
            ActuatorGetTypesRequest cloudReq = new ActuatorGetTypesRequest();

            // The cloud enum is indexed by the SensorType ordinal, which relies on both enums
            // listing their constants in the same order; for example, the SensorType at ordinal 3
            // becomes FirstTypeEnum.values()[3], and an ordinal past the end of FirstTypeEnum
            // throws ArrayIndexOutOfBoundsException.
            cloudReq.setFirstType(ActuatorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);
            try {
                // The ids are turned into strings for the cloud call; the "csrmesh" literal and
                // the two 1 arguments are the same for every request in this class.
                return cloudActuatorApi.getTypes(
                    String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()),
                    String.valueOf(deviceId),
                    MeshService.getInstance().getApplicationCode(),
                    "csrmesh",
                    1,
                    1,
                    cloudReq,
                    new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                            // Only a failure to send is reported, as message 220 carrying the
                            // request id; a successful send posts nothing, because the result
                            // arrives later in onAckReceived.
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 220, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new ActuatorTypesResponseCallback() {

                        @Override
                        public void onAckReceived(ActuatorTypesResponse actuatorTypesResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            // An error response takes priority over any payload, and a null
                            // response with no error posts nothing.
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 220, requestId);
                            }else if(actuatorTypesResponse != null){
                                //Building status message
                                Message toSend;
                                toSend = MeshStringUtils.obtainMeshMessage(220);
                                Bundle data = new Bundle();
                                // Only the first entry of getTypes() is read; an empty list throws
                                // IndexOutOfBoundsException here.
                                data.putInt("DeviceIdSrc", actuatorTypesResponse.getTypes().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", requestId);
                                ArrayList<Integer> sensorTypeList = new ArrayList<Integer>();
                                // Each cloud type enum is turned back into its ordinal, so the
                                // receiver gets plain ints in the same numbering that was used to
                                // build the request.
                                for (ActuatorTypes.TypesEnum type : actuatorTypesResponse.getTypes().get(0).getTypes()) {
                                    sensorTypeList.add(type.ordinal());
                                }
                                data.putIntegerArrayList("Types", sensorTypeList);
                                toSend.setData(data);
                                // Delivers the Bundle, holding the keys DeviceIdSrc, MESHREQUESTID
                                // and Types, to the message's target handler.
                                toSend.sendToTarget();
                            }else{
                                //No status to send
                            }
                        }
                    });
            } catch (com.calterex.internal.mesh.client.api.ApiException e) {
                // The checked client exception is rethrown as CloudApiException keeping only its
                // message, so callers see one exception type for cloud failures.
                throw new CloudApiException(e.getMessage());
            }
        // Reached only when the bearer is neither Bluetooth nor cloud; the cloud case cannot fall
        // through, because its try block either returns or throws.
        default:
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    

    /**
     * Requests the actuator value of the given type from a device.
     * Status is reported in message 221.
     */

    public static int getValue(final int deviceId, final SensorValue.SensorType type){
        // Validated first, exactly as in getTypes.
        MeshMessageHelper.checkDeviceId(deviceId);
        if(type == null){
            throw new IllegalArgumentException("type can't be null");
        }
        // A type with ordinal 0, the first declared SensorType, is refused; getTypes has no such
        // check.
        if(type.ordinal()<=0){
            throw new IllegalArgumentException("type can't be 0 or less");
        }
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // The Bluetooth path passes the enum itself to
            // SensorConfigCommands.requestSensorConfig.
            return SensorConfigCommands.requestSensorConfig(deviceId, type);
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            ActuatorGetValueAckRequest cloudReq = new ActuatorGetValueAckRequest();

            // Uses the same ordinal-based mapping as getTypes, here into TypeEnum.
            cloudReq.setType(ActuatorGetValueAckRequest.TypeEnum.values()[type.ordinal()]);
            try {
                return cloudActuatorApi.getValueAck(
                    String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()),
                    String.valueOf(deviceId),
                    MeshService.getInstance().getApplicationCode(),
                    "csrmesh",
                    1,
                    1,
                    cloudReq,
                    new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                // Send failures go out as message 221, the same code that is used
                                // for value results.
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 221, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new ActuatorValueAckResponseCallback() {

                        @Override
                        public void onAckReceived(ActuatorValueAckResponse actuatorValueAckResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 221, requestId);
                            }else if(actuatorValueAckResponse != null){
                                //Building status message
                                Message toSend;
                                toSend = MeshStringUtils.obtainMeshMessage(221);
                                Bundle data = new Bundle();
                                // DeviceIdSrc and Type come from the first ack entry, so an empty
                                // getValueAck() list throws IndexOutOfBoundsException before the
                                // guarded block below is reached.
                                data.putInt("DeviceIdSrc", actuatorValueAckResponse.getValueAck().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", requestId);
                                data.putInt("Type", actuatorValueAckResponse.getValueAck().get(0).getType().ordinal());
                                byte[] valueByteArray = new byte[actuatorValueAckResponse.getValueAck().size()];
                                if(actuatorValueAckResponse.getValueAck() != null){
                                    if(actuatorValueAckResponse.getValueAck().size()>0){
                                        if(actuatorValueAckResponse.getValueAck().get(0).getValue() != null){
                                            // When the first entry has a value list, the array is
                                            // sized to that list instead.
                                            valueByteArray = new byte[actuatorValueAckResponse.getValueAck().get(0).getValue().size()];
                                            for(int i=0;i<actuatorValueAckResponse.getValueAck().get(0).getValue().size();i++){
                                                // Each Integer is narrowed to a byte, keeping its
                                                // low 8 bits; for example, 200 becomes (byte) -56,
                                                // which reads back as 200 after & 0xff.
                                                valueByteArray[i] = (byte)(int) actuatorValueAckResponse.getValueAck().get(0).getValue().get(i);
                                            }
                                        }
                                    }
                                }
                                // Value holds raw bytes here, whereas setValue's ack wraps them in
                                // a SensorValue parcelable under the same key.
                                data.putByteArray("Value", valueByteArray);
                                toSend.setData(data);
                                toSend.sendToTarget();
                            }else{
                                //No status to send
                            }
                        }
                    });
            } catch (com.calterex.internal.mesh.client.api.ApiException e) {
                // Rethrown the same way as in getTypes.
                throw new CloudApiException(e.getMessage());
            }
        default:
            // Reached only for a bearer other than the two handled above.
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    

    /**
     * Sets an actuator value on a device.
     * Status is reported in message 221.
     */

    public static int setValue(final int deviceId, final SensorValue value, final boolean isBlocking){
        // Rejects a bad device id before any other check.
        MeshMessageHelper.checkDeviceId(deviceId);
        if(value == null){
            throw new IllegalArgumentException("Sensor cannot be null.");
        }
        // UNKNOWN is the only type refused; the encoded type and value are both taken from the
        // SensorValue itself.
        if(value.getType() == SensorValue.SensorType.UNKNOWN){
            throw new IllegalArgumentException("Invalid sensor type.");
        }
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // Bluetooth receives the already encoded type and value, plus the blocking flag.
            return SensorConfigCommands.sendSensorConfig(deviceId, value.getEncodedType(), value.getEncodedValue(), isBlocking);
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            ActuatorSetValueRequest cloudReq = new ActuatorSetValueRequest();

            // The encoded bytes are widened to unsigned ints with & 0xff for the cloud request;
            // for example, byte 0xFF (-1) becomes 255, not -1.
            byte[] valueByte = value.getEncodedValue();
            final ArrayList<Integer> valueIntArray = new ArrayList<Integer>();
            for (byte valueByte2 : valueByte) {
                valueIntArray.add(valueByte2 &0xff);
            }
            // The type mapping again relies on SensorType and TypeEnum having matching ordinals.
            cloudReq.setType(ActuatorSetValueRequest.TypeEnum.values()[value.getType().ordinal()]);
            cloudReq.setValue(valueIntArray);
            try {
                return cloudActuatorApi.setValue(
                    String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()),
                    String.valueOf(deviceId),
                    MeshService.getInstance().getApplicationCode(),
                    "csrmesh",
                    1,
                    1,
                    isBlocking,
                    cloudReq,
                    new RequestSentCallback() {
                        @Override
                        public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                // Send failures are reported as message 221, the same code used by
                                // getValue.
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 221, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new ActuatorValueAckResponseCallback() {

                        @Override
                        public void onAckReceived(ActuatorValueAckResponse actuatorValueAckResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 221, requestId);
                            }else if(actuatorValueAckResponse != null){
                                //Building status message
                                Message toSend;
                                toSend = MeshStringUtils.obtainMeshMessage(221);
                                Bundle data = new Bundle();
                                // Reads the first ack entry, so an empty getValueAck() list throws
                                // IndexOutOfBoundsException.
                                data.putInt("DeviceIdSrc", actuatorValueAckResponse.getValueAck().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", requestId);
                                data.putInt("Type", actuatorValueAckResponse.getValueAck().get(0).getType().ordinal());
                                // When the first ack entry has no value, no message is posted at
                                // all, even though DeviceIdSrc and Type were already put in the
                                // Bundle.
                                if(actuatorValueAckResponse.getValueAck().get(0).getValue() != null){
                                    // The ack's type is mapped back to SensorType by ordinal and
                                    // its Integer list is converted by ByteUtils.toByteArray, so
                                    // the receiver gets a SensorValue under Value rather than raw
                                    // bytes.
                                    SensorValue cbValue = new SensorValue(SensorValue.SensorType.values()[actuatorValueAckResponse.getValueAck().get(0).getType().ordinal()]);
                                    cbValue.setEncodedValue(com.calterex.internal.mesh_le.ByteUtils.toByteArray(actuatorValueAckResponse.getValueAck().get(0).getValue()));
                                    data.putParcelable("Value", cbValue);
                                    toSend.setData(data);
                                    toSend.sendToTarget();
                                }else{
                                    //No status to send
                                }
                            }else{
                                //No status to send
                            }
                        }
                    });
            } catch (com.calterex.internal.mesh.client.api.ApiException e) {
                // Rethrown as CloudApiException, as in the other methods.
                throw new CloudApiException(e.getMessage());
            }
        default:
            // Reached only for a bearer other than Bluetooth or cloud.
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    
}
