/*
 * Wraps cloud gateway requests: reading the gateway profile, starting and polling a new-device
 * broadcast, and removing the network. Each method calls ensureCloudReady, starts the request on
 * the shared MeshConfigGatewayApi and returns the int that call gives back, while the outcome
 * arrives later in a callback. On error the callback hands the ErrorResponse to reportErrorStatus
 * with device id 0 and the method's message code. On success it packs the result into a Bundle and
 * posts a Message with that same code to MeshService's handler.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import app.mesh.util.MeshStringUtils;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigGatewayApi;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponseCallback;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;

public class ConfigGatewayApi {
	public static final MeshConfigGatewayApi gatewayApi = new MeshConfigGatewayApi();
	
	public static int gatewayProfile () {
		MeshService.getInstance().ensureCloudReady();
		try {
			// The application code from MeshService is the only request argument here, and only
			// two strings are kept from the response: the gateway UUID and the CGI base path.
			return gatewayApi.gatewayProfile(MeshService.getInstance().getApplicationCode(),
					new GetGatewayProfileResponseCallback() {
						@Override
						public void onAckReceived(
								GetGatewayProfileResponse result, int status, int requestId,
								ErrorResponse error) {
							
							if (error != null) {
								MeshStringUtils.reportErrorStatus(error,0, 512, requestId);
							} else {
								// A response with neither an error nor a result posts nothing, so
								// the handler gets no message for that request.
								if (result != null) {
						    		Bundle bundle = new Bundle();
									bundle.putString("GWUUID", result.getGwUuid());
						    		bundle.putString("GWBPATH", result.getGwCgiBasepath());
									Message msg = 
										MeshService.getInstance().getHandler().obtainMessage(512);
						        	msg.setData(bundle);                     
						        	msg.sendToTarget();
						        
								}
							}
						}
					});
		} catch (ApiException e) {
			// The checked ApiException is rethrown as CloudApiException built from its message
			// alone, so callers need not declare it.
			throw new CloudApiException(e.getMessage());
		}
	}
	
	public static int newDeviceBroadcast (String baseUrl) {
		MeshService.getInstance().ensureCloudReady();
		try {
			// baseUrl goes to the client unchanged, and the status URL from the reply is forwarded
			// under the key assStatusUrl.
			return gatewayApi.newDeviceBroadcast(baseUrl,
					new AssociationStatusLinkCallback() {
						@Override
						public void onAckReceived(
								AssociationStatusLink result, int status, int requestId,
								ErrorResponse error) {
							
							if (error != null) {
								MeshStringUtils.reportErrorStatus(error,0, 521, requestId);
							} else {
								if (result != null) {
						    		Bundle bundle = new Bundle();
						    		bundle.putString("assStatusUrl", result.getStatusUrl());
									Message msg = MeshService.getInstance().getHandler().obtainMessage(521);
						        	msg.setData(bundle);                     
						        	msg.sendToTarget();							        
								}
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}
	
	public static int removeNetwork () {
		MeshService.getInstance().ensureCloudReady();
		try {
			return gatewayApi.removeNetwork(
					MeshService.getInstance().getApplicationCode(),
					MeshService.getInstance().getMeshId(),
					new RequestCompleteCallback() {
						@Override
						public void onRequestCompleted(int status, int requestId,
								ErrorResponse error) {
							if (error != null) {
								MeshStringUtils.reportErrorStatus(error,0,513, requestId);
							} else {
						    		// With no result object here, every error-free completion
						    		// posts the request id and status, unlike the other methods,
						    		// which also need a non-null result.
						    		Bundle bundle = new Bundle();
									bundle.putInt("MESHREQUESTID", requestId);
									bundle.putInt("GWSTATUS", status);
									Message msg = 
										Message.obtain(MeshService.getInstance().getHandler(), 513);
						        	msg.setData(bundle);                     
						        	msg.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}	
	}

	public static int statusNewDeviceBroadcast (String baseUrl) {
		MeshService.getInstance().ensureCloudReady();
		try {
			return gatewayApi.statusNewDeviceBroadcast(baseUrl,
					new NewDeviceBroadCastStatusResponseCallback() {
						@Override
						public void onAckReceived(
								NewDeviceBroadCastStatusResponse result, int status, int requestId,
								ErrorResponse error) {
							
							if (error != null) {
								MeshStringUtils.reportErrorStatus(error,0, 522, requestId);
							} else {
								if (result != null) {
						    		Bundle bundle = new Bundle();
						    		// The association flow state travels as its enum ordinal, so
						    		// the receiver must decode it with the same constant order;
						    		// reordering that enum changes the values sent.
						    		bundle.putInt("assFlowState", result.getAssocFlowState().ordinal());
									Message msg = MeshService.getInstance().getHandler().obtainMessage(522);
						        	msg.setData(bundle);                     
						        	msg.sendToTarget();							        
								}
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}	
}
