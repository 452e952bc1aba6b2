/*
 * Sends tuning-model commands to a mesh device over whichever bearer MeshService reports as
 * active. The commands either ask a device for its neighbour statistics or set its traffic-ratio
 * and goal configuration. The cloud path builds a request object and sends it through the shared
 * cloudApi client. It answers later through two callbacks: one for the send result, and one for
 * the device's acknowledgement, which is unpacked into a Bundle on an Android Message. The
 * Bluetooth path passes the arguments to ThresholdCommands. Send and acknowledgement failures are
 * both reported through MeshStringUtils.reportErrorStatus, using the same code as the operation's
 * success message.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TuningAckConfig;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseCallback;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStats;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseCallback;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.ThresholdCommands;

public class TuningModelApi {

    /**
     * The value is taken from ThresholdCommands rather than written here, so it follows whatever
     * that class defines.
     */
    public final static int MODEL_NUMBER = ThresholdCommands.commandId;

    /**
     * One client instance is shared by both cloud calls in this class and is created when the
     * class loads.
     */
    public static final com.calterex.internal.mesh.client.api.TuningModelApi cloudApi = new com.calterex.internal.mesh.client.api.TuningModelApi();

    /**
     * Sends a request to a mesh device for it to send us its 'stats', such as its
     * neighbours' ids, RSSI levels and rates.
     *
     * @param deviceId  The mesh device we want 'stats' from
     * @param partToSet an ID for what part of the devices 'stats' we want; must not be negative
     */
    public static void getStats(final int deviceId, int partToSet) {
        MeshMessageHelper.checkDeviceId(deviceId);

        // Only negative parts are rejected here; there is no upper bound. Any non-negative int,
        // for example 3 or 70000, goes on to whichever bearer is active.
        if (partToSet < 0) {
            throw new IllegalArgumentException("part cannot be negative.");
        }

        // The active bearer is recovered from its stored ordinal by index. An ordinal outside
        // Bearer.values() throws ArrayIndexOutOfBoundsException here rather than reaching the
        // default case.
        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        switch (activeBearer) {

            case CLOUD:

                // This must run before the MeshService ids are read for the request.
                MeshService.getInstance().ensureCloudReady();

                try {

                    TuningGetStatsRequest getStatsRequest = new TuningGetStatsRequest();

                    // partToSet is written into a 4-byte buffer, so any non-negative int fits. The
                    // buffer is then converted to an int list for the missing-reply-parts field,
                    // which means the part travels as a list built from those bytes rather than as
                    // a single number.
                    byte[] buf = new byte[4];
                    ByteUtils.writeInt(partToSet, buf, 0, 4, true);
                    getStatsRequest.setMissingReplyParts(ByteUtils.toIntList(buf));

                    // The client's return value is discarded, so getStats returns nothing. Results
                    // reach callers only through the two callbacks.
                    cloudApi.getStats(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            1,
                            getStatsRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    // Both the send failure and the acknowledgement failure are
                                    // reported with code 233, the same code used for the stats
                                    // message below.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 233, cloudRequestId);
                                    }
                                }
                            },
                            new TuningStatsResponseCallback() {
                                @Override
                                public void onAckReceived(TuningStatsResponse apiResponse, int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 233, cloudRequestId);
                                    } else {

                                        // Only the first stats entry is read. A null response or a
                                        // null first entry produces no message.
                                        if (apiResponse != null && apiResponse.getStats().get(0) != null) {
                                            Message message = MeshStringUtils.obtainMeshMessage(233);
                                            Bundle data = new Bundle();

                                            TuningStats tuningStats = apiResponse.getStats().get(0);

                                            // The bundle carries the part number and, for each of
                                            // two neighbours, its id, RSSI and rate under separate
                                            // keys. These keys are what listeners must read.
                                            data.putInt("PART", tuningStats.getPartNumber());
                                            data.putInt("NEIGHBOUR1_ID",
                                                    tuningStats.getNeighbourId1());
                                            data.putInt("NEIGHBOUR1_RSSI",
                                                    tuningStats.getNeighbourRssi1());
                                            data.putInt("NEIGHBOUR1_RATE",
                                                    tuningStats.getNeighbourRate1());
                                            data.putInt("NEIGHBOUR2_ID",
                                                    tuningStats.getNeighbourId2());
                                            data.putInt("NEIGHBOUR2_RSSI",
                                                    tuningStats.getNeighbourRssi2());
                                            data.putInt("NEIGHBOUR2_RATE",
                                                    tuningStats.getNeighbourRate2());

                                            // The data is attached before sendToTarget, which
                                            // relies on the target set by obtainMeshMessage.
                                            message.setData(data);
                                            message.sendToTarget();

                                        }

                                    }
                                }
                            }
                    );

                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

                break; // End of case Bearer.CLOUD

            case BLUETOOTH:
                // On Bluetooth, the device id and the part are passed straight to
                // ThresholdCommands without conversion.
                ThresholdCommands.setTimeValue(deviceId, partToSet);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }


    /**
     * Sets the tuning configuration of a device.
     *
     * @param deviceId                             Source device id.
     * @param numerator_high_traffic_neigh_ratio   numerator_high_traffic_neigh_ratio.
     * @param numerator_normal_traffic_neigh_ratio numerator_normal_traffic_neigh_ratio.
     * @param denominator_traffic_neigh_ratio      denominator_traffic_neigh_ratio.
     * @param normal_goal_value                    normal_goal_value.
     * @param high_goal_value                      high_goal_value.
     * @param current_scan_duty_cycle              current_scan_duty_cycle.
     * @param ackRequired                          indicates whether an acknowledgement is required or not.
     * @return the request id.
     */
    public static int setConfig(final int deviceId,
                                int numerator_high_traffic_neigh_ratio,
                                int numerator_normal_traffic_neigh_ratio,
                                int denominator_traffic_neigh_ratio,
                                int normal_goal_value,
                                int high_goal_value,
                                int current_scan_duty_cycle,
                                boolean ackRequired) {
        // Unlike getStats, this method checks none of its numeric arguments. The values go to the
        // bearer exactly as given.
        MeshMessageHelper.checkDeviceId(deviceId);
        MeshService.Bearer activeBearer = MeshService.Bearer.values()[app.mesh.util.MeshStringUtils.getActiveBearerOrdinal()];

        // The bearer is chosen by ordinal as in getStats. An out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException before the default case can run.
        switch (activeBearer) {

            case CLOUD:

                MeshService.getInstance().ensureCloudReady();

                try {

                    TuningSetConfigRequest setConfigRequest = new TuningSetConfigRequest();
                    setConfigRequest.setNumeratorHighTrafficNeighRatio(numerator_high_traffic_neigh_ratio);
                    setConfigRequest.setNumeratorNormalTrafficNeighRatio(numerator_normal_traffic_neigh_ratio);
                    setConfigRequest.setDenominatorTrafficNeighRatio(denominator_traffic_neigh_ratio);
                    setConfigRequest.setNormalGoalValue(normal_goal_value);
                    setConfigRequest.setHighGoalValue(high_goal_value);
                    setConfigRequest.setCurrentScanDutyCycle(current_scan_duty_cycle);
                    // The boolean is mapped to an enum constant by position: true selects the
                    // second constant and false the first. Reordering AckRequestEnum would
                    // therefore invert what ackRequired means.
                    setConfigRequest.setAckRequest(ackRequired ? TuningSetConfigRequest.AckRequestEnum.values()[1] : TuningSetConfigRequest.AckRequestEnum.values()[0]);

                    // The cloud request id becomes the result of setConfig. This statement either
                    // returns or throws CloudApiException, so the CLOUD case never falls into
                    // BLUETOOTH despite having no break.
                    return cloudApi.setConfig(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            1,
                            setConfigRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    // Send failures and acknowledgement failures both use code
                                    // 238, matching the success message built below.
                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 238, cloudRequestId);
                                    }
                                }
                            },
                            new TuningAckConfigResponseCallback() {
                                @Override
                                public void onAckReceived(TuningAckConfigResponse apiResponse, int httpStatusCode, int cloudRequestId, ErrorResponse error) {

                                    if (error != null) {
                                        MeshStringUtils.reportErrorStatus(error, deviceId, 238, cloudRequestId);
                                    } else {

                                        // A null response that comes with no error sends nothing.
                                        if (apiResponse != null) {
                                            Message message = MeshStringUtils.obtainMeshMessage(238);
                                            Bundle data = new Bundle();

                                            // Only the first element of the acknowledgement list
                                            // is used; any further elements are ignored.
                                            TuningAckConfig tuningAckConfig = apiResponse.getAckConfig().get(0); // comes as array in API

                                            // The configuration echoed by the device is copied key
                                            // by key, so a listener can compare it with the values
                                            // that were requested.
                                            int neigh_high_ratio = tuningAckConfig.getNumeratorHighTrafficNeighRatio();
                                            data.putInt("NumeratorHighTrafficNeighRatio", neigh_high_ratio);
                                            int neigh_normal_ratio = tuningAckConfig.getNumeratorNormalTrafficNeighRatio();
                                            data.putInt("NumeratorNormalTrafficNeighRatio", neigh_normal_ratio);
                                            int traffic_neigh_ratio = tuningAckConfig.getDenominatorTrafficNeighRatio();
                                            data.putInt("DenominatorTrafficNeighRatio", traffic_neigh_ratio);
                                            int normal_goal_value = tuningAckConfig.getNormalGoalValue();
                                            data.putInt("NormalGoalValue", normal_goal_value);
                                            int high_goal_value = tuningAckConfig.getHighGoalValue();
                                            data.putInt("HighGoalValue", high_goal_value);

                                            // The current scan duty cycle is not put into the
                                            // bundle directly. It is handed with its key, the
                                            // bundle and the message to sendMessageWithBundle, and
                                            // this callback never calls setData or sendToTarget
                                            // itself.
                                            MeshStringUtils.sendMessageWithBundle(data, "DutyCycleCurrentlyAssociated", tuningAckConfig.getCurrentScanDutyCycle(), message, data);
                                        }

                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            case BLUETOOTH:
                // On Bluetooth the same seven values, including ackRequired, go to
                // ThresholdCommands, and its return value becomes the method's result.
                return ThresholdCommands.setThresholds(deviceId, numerator_high_traffic_neigh_ratio, numerator_normal_traffic_neigh_ratio, denominator_traffic_neigh_ratio, normal_goal_value, high_goal_value, current_scan_duty_cycle, ackRequired);

            default:
                throw new IllegalStateException("No bearer selected.");

        }
    }

}
