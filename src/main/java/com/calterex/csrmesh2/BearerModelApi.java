/*
 * Reads and sets the bearer state of a mesh device, meaning its relay active, enabled and
 * promiscuous values. Each call checks the device id and then switches on the active bearer.
 * Bluetooth calls go to ConfigCommands. Cloud calls go through the shared cloudBearerApi instance
 * with a sent callback and an ack callback, both keyed to reply code 205. A successful ack posts a
 * Message holding the first returned state entry, and an error goes to reportErrorStatus. Both
 * methods return the request identifier produced by the chosen path.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ConfigCommands;

/**
 * A system model which enables and configures the various types of bearers.
 */
public class BearerModelApi
{
    /**
     * Model number for the bearer API.
     */
    public static final int MODEL_NUMBER = ConfigCommands.MODEL_NUMBER;

    /**
     * An instance to use for accessing the bearer state API over Cloud.
     */
    public static final com.calterex.internal.mesh.client.api.BearerModelApi cloudBearerApi = new com.calterex.internal.mesh.client.api.BearerModelApi();


    /**
     * Get the current enabled bearers on a device.
     *
     * @param deviceId The device identifier for the device to receive the command.
     * @return Integer request identifier associated with this request.
     */
    public static int getState(final int deviceId)
    {
        // The device id is checked before the active bearer is resolved, so a bad id fails
        // whichever transport is selected.
        MeshMessageHelper.checkDeviceId(deviceId);
        // The stored ordinal is mapped back to a Bearer on each call, so the choice follows the
        // bearer that is current at call time.
        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth path: the result of ConfigCommands.resetConfig(deviceId) is returned
                // directly.
                return com.calterex.internal.mesh_le.ConfigCommands.resetConfig(deviceId);

            case CLOUD:
                //Cloud magic

                MeshService.getInstance().ensureCloudReady();
                try
                {
                    // A cloud query with no request body; the int it returns is handed back as the
                    // request identifier.
                    final int result = cloudBearerApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 205, meshRequestId);
                                    }
                                }
                            },
                            new BearerStateResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BearerStateResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    // An error takes priority over any body that came with it.
                                    // When both error and body are null, the callback posts
                                    // nothing.
                                    if (null != error)
                                    {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 205, meshRequestId);
                                    }
                                    else if (null != body)
                                    {

                                        Message msg = MeshStringUtils.obtainMeshMessage(205);
                                        Bundle bundle = new Bundle();
                                        // DeviceIdSrc is taken from the returned state, not from
                                        // the deviceId argument. The state list must hold at least
                                        // one entry, and only the first is read.
                                        bundle.putInt("DeviceIdSrc", body.getState().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        // Each value is unboxed from the first state entry into an
                                        // int under its own key.
                                        bundle.putInt("BearerRelayActive", body.getState().get(0).getBearerRelayActive());
                                        bundle.putInt("BearerEnabled", body.getState().get(0).getBearerEnabled());
                                        bundle.putInt("BearerPromiscuous", body.getState().get(0).getBearerPromiscuous());
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });

                    return result;
                }
                catch (ApiException e)
                {
                    // The checked ApiException is turned into the unchecked CloudApiException, and
                    // only its message is kept.
                    throw new CloudApiException(e.getMessage());
                }

            // Any bearer other than Bluetooth or cloud throws instead of returning a request id.
            default:
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the bearer state of a device.
     *
     * @param deviceId   The device identifier for the device to receive the command.
     * @param newState   The 16-bit bearer relay active value.
     * @param relayOn    The 16-bit bearer enabled value.
     * @param promiscuus The 16-bit promiscuous value.
     * @return Integer request identifier associated with this request.
     */
    public static int setState(
            final int deviceId,
            final int newState,
            final int relayOn,
            final int promiscuus)
    {
        MeshMessageHelper.checkDeviceId(deviceId);
        // Each value must fit in 16 bits, so 0 to 65535 pass while -1 and 0x10000 are rejected
        // before any bearer is chosen.
        if ((newState < 0x0000) || (newState > 0xFFFF))
        {
            throw new IllegalArgumentException("bearerRelayActive is a 16-bit field.");
        }

        if ((relayOn < 0x0000) || (relayOn > 0xFFFF))
        {
            throw new IllegalArgumentException("bearerEnabled is a 16-bit field.");
        }

        if ((promiscuus < 0x0000) || (promiscuus > 0xFFFF))
        {
            throw new IllegalArgumentException("promiscuous is a 16-bit field.");
        }

        switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()])
        {
            case BLUETOOTH:
                // Bluetooth path: the three validated values are passed to setConfig in parameter
                // order, and its result is returned.
                return com.calterex.internal.mesh_le.ConfigCommands.setConfig(deviceId, newState, relayOn, promiscuus);

            case CLOUD:
                //Cloud magic
                MeshService.getInstance().ensureCloudReady();
                BearerSetStateRequest body = new BearerSetStateRequest();
                // As the javadoc states, relayOn fills bearerEnabled and newState fills
                // bearerRelayActive.
                body.setBearerEnabled(relayOn);
                body.setBearerRelayActive(newState);
                body.setBearerPromiscuous(promiscuus);
                try
                {
                    // The request model is sent with the same path arguments as getState, and the
                    // returned int is the request identifier.
                    final int result = cloudBearerApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    if (null != error)
                                    {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 205, meshRequestId);
                                    }
                                }
                            },
                            new BearerStateResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BearerStateResponse body, int responseCode, int meshRequestId, ErrorResponse error)
                                {
                                    // Inside this callback, body is the response parameter, not
                                    // the request model built above. A set reply is posted under
                                    // the same code 205 as a get reply.
                                    if (null != error)
                                    {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 205, meshRequestId);
                                    }
                                    else if (null != body)
                                    {

                                        Message msg = MeshStringUtils.obtainMeshMessage(205);
                                        Bundle bundle = new Bundle();
                                        // DeviceIdSrc again comes from the returned state entry,
                                        // and only the first entry is read.
                                        bundle.putInt("DeviceIdSrc", body.getState().get(0).getDeviceId());
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        bundle.putInt("BearerRelayActive", body.getState().get(0).getBearerRelayActive());
                                        bundle.putInt("BearerEnabled", body.getState().get(0).getBearerEnabled());
                                        bundle.putInt("BearerPromiscuous", body.getState().get(0).getBearerPromiscuous());
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });

                    return result;
                }
                catch (ApiException e)
                {
                    // Only the message text of the ApiException survives in the CloudApiException.
                    throw new CloudApiException(e.getMessage());
                }
            default:
                // Reached only when the active bearer is neither Bluetooth nor cloud.
                throw new java.lang.IllegalStateException("No bearer selected.");
        }
    }
}
