/*
 * Gets and sets the asset state of one mesh device over the active bearer, which is chosen by
 * indexing MeshService.Bearer with MeshStringUtils.getActiveBearerOrdinal. Bluetooth calls go
 * directly to PacketSender2 and return its int, with no callbacks. Cloud calls go through the
 * shared cloudAssetApi with the ids taken from MeshService and two callbacks. Send and ack errors
 * are reported as message 248, and a successful ack is copied into a list of AssetState objects
 * posted as message 202. Both methods build message 202 in the same way, so any change to its keys
 * must be made in both.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;

import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetState;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.PacketSender2;

import java.util.ArrayList;
import java.util.List;

/**
 * Static class providing access to functions provided by the Asset model in
 * the bluetooth or cloud client, and passes callbacks to the
 * application via a message to the app's message handler.
 *
 */
public class AssetModelApi{

    /** Model ID of this model. Can be used to implement a model ID filter. */
    public static final int MODEL_NUMBER = 6;

    /**
     * Cloud client shared by both methods; request details are passed as arguments on each call.
     */
    public static final com.calterex.internal.mesh.client.api.AssetModelApi cloudAssetApi =
        new com.calterex.internal.mesh.client.api.AssetModelApi();

    /**
     * Requests the asset state of a device.
     * Status is reported in message 202, errors in message 248.
     */

    public static int getState(final int deviceId){
        // Only the device id is validated, since getState takes no other input.
        MeshMessageHelper.checkDeviceId(deviceId);
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // Bluetooth query whose int result is returned unchanged.
            return PacketSender2.sendQuery(deviceId);
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            try {
                return cloudAssetApi.getState(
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
                        public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                // Errors use their own code, 248, instead of the status code 202,
                                // so a handler can tell failures apart from state reports.
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 248, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new AssetStateResponseCallback() {

                        @Override
                        public void onAckReceived(AssetStateResponse assetStateResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 248, requestId);
                            }else if(assetStateResponse != null){
                                //Building status message
                                Message toSend;
                                toSend = MeshStringUtils.obtainMeshMessage(202);
                                // The Bundle starts with the ack's statusCode under
                                // AssetStateStatus, plus the response's status URL, rather than
                                // the DeviceIdSrc key used by the actuator and attention calls.
                                Bundle data = MeshStringUtils.bundleWithInt("AssetStateStatus", statusCode);
                                data.putString("AssetStateStatusUrl", assetStateResponse.getStatusUrl());
                                List<AssetState> list = new ArrayList<AssetState>();
                                // Every entry in the response is copied field by field into a new
                                // AssetState, so several devices can be reported in one message,
                                // and an empty state list gives an empty AssetStateList.
                                for(int i=0;i<assetStateResponse.getState().size();i++){
                                    AssetState asState = new AssetState();
                                    asState.setDeviceId(assetStateResponse.getState().get(i).getDeviceId());
                                    asState.setTxPower(assetStateResponse.getState().get(i).getTxPower());
                                    asState.setInterval(assetStateResponse.getState().get(i).getInterval());
                                    asState.setSideEffects(assetStateResponse.getState().get(i).getSideEffects());
                                    asState.setAnnounceInterval(assetStateResponse.getState().get(i).getAnnounceInterval());
                                    asState.setNumAnnounces(assetStateResponse.getState().get(i).getNumAnnounces());
                                    asState.setToDestinationId(assetStateResponse.getState().get(i).getToDestinationId());
                                    list.add(asState);
                                }
                                // The cast holds because list is the ArrayList created above.
                                data.putSerializable("AssetStateList",(java.io.Serializable) list);
                                // No sendToTarget call is made here; delivery is left to
                                // MeshStringUtils.sendMessageWithBundle, which receives the
                                // request id under MESHREQUESTID together with the built message.
                                MeshStringUtils.sendMessageWithBundle(data, "MESHREQUESTID", requestId, toSend, data);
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
            // Reached only when the bearer is neither Bluetooth nor cloud; the cloud case returns
            // or throws inside its try block.
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    

    /**
     * Sets the asset state of a device.
     * Status is reported in message 202, errors in message 248.
     */

    public static int setState(final int deviceId, final int interval, final int sideEffects, final int toDestinationId, final int txPower, final int numAnnounces, final int announceInterval){
        // Only the device id is checked before dispatch.
        MeshMessageHelper.checkDeviceId(deviceId);
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
        case BLUETOOTH:
            // The six settings are passed positionally, in the same order as this method's
            // parameters.
            return PacketSender2.sendConfigPacket(deviceId, interval, sideEffects, toDestinationId, txPower, numAnnounces, announceInterval);
        case CLOUD:
            MeshService.getInstance().ensureCloudReady();
            AssetSetStateRequest cloudReq = new AssetSetStateRequest();

            // The six settings get no range checks here; each value goes into the cloud request as
            // given.
            cloudReq.setInterval(interval);
            cloudReq.setNumAnnounces(numAnnounces);
            cloudReq.setToDestinationId(toDestinationId);
            cloudReq.setTxPower(txPower);
            cloudReq.setSideEffects(sideEffects);
            cloudReq.setAnnounceInterval(announceInterval);
            try {
                return cloudAssetApi.setState(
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
                                // Send failures are reported as message 248, as in getState.
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 248, requestId);
                            }else{
                                //No status to send
                            }
                        }
                    },
                    new AssetStateResponseCallback() {

                        @Override
                        public void onAckReceived(AssetStateResponse assetStateResponse, int statusCode, int requestId, ErrorResponse errorResponse) {
                            if(errorResponse != null){
                                MeshStringUtils.reportErrorStatus(errorResponse, deviceId, 248, requestId);
                            }else if(assetStateResponse != null){
                                //Building status message
                                Message toSend;
                                // The ack is turned into message 202 exactly as in getState, so
                                // handlers can treat a set reply and a get reply alike.
                                toSend = MeshStringUtils.obtainMeshMessage(202);
                                Bundle data = MeshStringUtils.bundleWithInt("AssetStateStatus", statusCode);
                                data.putString("AssetStateStatusUrl", assetStateResponse.getStatusUrl());
                                List<AssetState> list = new ArrayList<AssetState>();
                                for(int i=0;i<assetStateResponse.getState().size();i++){
                                    AssetState asState = new AssetState();
                                    asState.setDeviceId(assetStateResponse.getState().get(i).getDeviceId());
                                    asState.setTxPower(assetStateResponse.getState().get(i).getTxPower());
                                    asState.setInterval(assetStateResponse.getState().get(i).getInterval());
                                    asState.setSideEffects(assetStateResponse.getState().get(i).getSideEffects());
                                    asState.setAnnounceInterval(assetStateResponse.getState().get(i).getAnnounceInterval());
                                    asState.setNumAnnounces(assetStateResponse.getState().get(i).getNumAnnounces());
                                    asState.setToDestinationId(assetStateResponse.getState().get(i).getToDestinationId());
                                    list.add(asState);
                                }
                                data.putSerializable("AssetStateList",(java.io.Serializable) list);
                                MeshStringUtils.sendMessageWithBundle(data, "MESHREQUESTID", requestId, toSend, data);
                            }else{
                                //No status to send
                            }
                        }
                    });
            } catch (com.calterex.internal.mesh.client.api.ApiException e) {
                // Rethrown as CloudApiException, as in getState.
                throw new CloudApiException(e.getMessage());
            }
        default:
            // Reached only for a bearer other than the two handled above.
            throw new IllegalStateException("No bearer selected.");
        }
    
    }
    
}
