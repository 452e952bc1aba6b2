/*
 * Sends a byte datagram to one mesh device over whichever bearer MeshStringUtils reports as
 * active. After the device id and data length are checked, the cloud path converts the bytes to a
 * list of unsigned ints and calls the internal REST DataModelApi, reporting failures and
 * acknowledgements under code 212. The Bluetooth path hands the bytes to DataStreamCommands.
 * Either path returns the int its call gives back.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponseCallback;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.DataStreamCommands;

import java.util.ArrayList;

/**
 * Sends data to a device in the mesh network, over the cloud or over Bluetooth.
 */
public class DataModelApi {

	public DataModelApi() {
	}

	public static final int MODEL_NUMBER = DataStreamCommands.MODEL_NUMBER;
	
	/**
	 * Fully qualified because the internal REST client shares this class's simple name.
	 */
	public static final com.calterex.internal.mesh.client.api.DataModelApi dataModelApi = new com.calterex.internal.mesh.client.api.DataModelApi();
	
	/**
	 * Sends a datagram to a device in the mesh
	 * @param deviceId The intended destination device id.
	 * @param data Data to send
	 * @param acknowledged Whether the data produces an acknowledgement or not.
	 */
	public static int sendData (final int deviceId, final byte [] data, boolean acknowledged) {

		MeshMessageHelper.checkDeviceId(deviceId);
		
		if (data == null) {
			throw new IllegalArgumentException("Data can't be null");	
		}
		
		// Length rules are checked in order: unacknowledged data may hold at most 10 bytes, then
		// any data must hold 1 to 65535 bytes. For example, 11 unacknowledged bytes fail here,
		// while 0 bytes pass this check but fail the next.
		if (!(acknowledged) && (data.length > 10)) {
			throw new IllegalArgumentException("For unacknowledged data, data length must be between zero and 10");	
		}
		
		if (data.length == 0 || data.length > 65535) {
			throw new IllegalArgumentException("Data length must be between zero and 65535");	
		}
		
		// The active bearer arrives as an ordinal and is mapped back through
		// MeshService.Bearer.values(), so this depends on that enum's declaration order.
		switch (MeshService.Bearer.values()[MeshStringUtils.getActiveBearerOrdinal()]) {
		case CLOUD:
			MeshService.getInstance().ensureCloudReady();
			DataSendRequest dataSendRequest = new DataSendRequest();
			ArrayList<Integer> octets = new ArrayList<Integer>();
			for (int i=0; i<data.length;i++) {
				// Masking with 0xff keeps each octet unsigned, so byte -1 is sent as 255 rather
				// than -1.
				octets.add (data[i]&0xff);
			}
			dataSendRequest.setDataOctets(octets);
			
			try {
				// The tenant id is passed as is, while the site and mesh ids are converted to
				// strings. The CLOUD case ends here by returning or throwing, so it never falls
				// through to BLUETOOTH.
				return dataModelApi.sendData(MeshService.getInstance().getTenantId(), 
						String.valueOf(MeshService.getInstance().getSiteId()), 
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
						Constants.MESH_TYPE_CSRMESH, 1, 1, acknowledged, dataSendRequest,
						new RequestSentCallback() {
							
							@Override
							public void onRequestSent(int status, int requestId, ErrorResponse error) {
								// The sent callback only reports errors; a successful send posts
								// nothing until the acknowledgement callback runs.
								if (error != null) {
									MeshStringUtils.reportErrorStatus(error,deviceId, 212, requestId);									
								}
							}	
					}, new DataReceivedResponseCallback() {

						@Override
						public void onAckReceived(DataReceivedResponse results, int status,
								int requestId, ErrorResponse error) {
							
							if (error != null) {
								MeshStringUtils.reportErrorStatus(error,deviceId, 212, requestId);									
							} else {
								if (results != null) {
									Message msg = MeshStringUtils.obtainMeshMessage(212);
									Bundle bundle = new Bundle();
									bundle.putInt("DeviceIdSrc", deviceId);
									bundle.putInt("MESHREQUESTID", requestId);
									bundle.putByteArray("DatagramOctets", data);
									msg.setData(bundle);
									msg.sendToTarget();
								}					
							}						
						}
					
				});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
		case BLUETOOTH:
			return DataStreamCommands.sendDataStream(deviceId, data, acknowledged);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

}
