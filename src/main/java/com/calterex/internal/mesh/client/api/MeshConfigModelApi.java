/*
 * Builds POST requests to a mesh configuration service and routes the asynchronous replies to
 * typed callbacks. Each method fills identifiers into a path template, sets the application-code
 * and Accept headers, and hands everything to the shared ApiInvoker singleton. It returns the
 * request id that invokeAPI gives back. The reply callback first decodes any error body, then
 * branches on the status. A failure status goes to the request-sent callback. A 202 reports the
 * send and then follows a ResponseLink through ResponseLinkHandler, and a 200 delivers the decoded
 * body to the acknowledgement callback at once.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class MeshConfigModelApi {
  
  /**
   * Sends a bodiless POST to the per-device blacklist state path and returns the request id from
   * invokeAPI, while results arrive later through the two callbacks; either callback may be null
   * and is then skipped on every path.
   */
  public int blacklistDeviceStateRequest (String csrmeshApplicationCode,String tenantId,String siteId,String meshId,String deviceId,RequestSentCallback requestSentCallback,BlacklistDeviceStateResponseCallback BlacklistDeviceStateResponseCallback) {
    
    Object postBody = null;

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCONFIGServerUrl();
    // create path and map variables
    String apiPath = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/state";
    apiPath = apiPath.replaceAll("\\{format\\}","json");
    // Each identifier passes through escapeString before replacing its placeholder, so tenantId
    // "t1" and siteId "s2" give "/blacklist/tenants/t1/sites/s2/meshes/..." when escaping leaves
    // them unchanged.
    apiPath = apiPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    apiPath = apiPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    apiPath = apiPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    apiPath = apiPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    headerParams.put("CsrmeshApplicationCode", ApiInvoker.parameterToString(csrmeshApplicationCode));
    // Removing "mediaType=" and both braces leaves only the bare media type text, which is sent as
    // the Accept header and also passed to invokeAPI and to the link handler.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", acceptHeader);

    // ackEnabled needs an "ack" entry equal to "true" and microEnabled needs any "ack" entry; only
    // with "ack" present but not "true" is the send-only branch below taken.
    boolean ackEnabled = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    boolean microEnabled = queryParams.get("ack") != null;
    // Passed unchanged as the Boolean argument of responseWithApiClient.
    Boolean blackListFlag = false;
    Integer requestId;
    try {
			// The callback given here runs when the reply arrives and holds all status handling;
			// requestId is what invokeAPI itself returns.
			requestId = apiInvoker.invokeAPI(serverUrl, apiPath, "POST", queryParams, postBody, headerParams, acceptHeader , new ApiInvoker.ApiResponseCallback() {
				@Override
				public void onResponse(
						ApiInvoker.ApiResponse apiResponse) {
					// An error body is decoded whatever the status, so even a 200 or 202 can carry
					// a non-null error into the callbacks.
					ErrorResponse error = null;
					if (apiResponse.errResponse != null) {
						error = (ErrorResponse) ApiInvoker
								.deserialize(
										apiResponse.errResponse,
										"ErrorResponse",
										ErrorResponse.class);
					}

					// Any status other than 200 or 202 is reported once, to the request-sent
					// callback only, with that raw status; the acknowledgement callback is not
					// called.
					if (apiResponse.status != 200 && apiResponse.status != 202) {
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(apiResponse.status,
									apiResponse.requestID, error);
						}
					} else if (microEnabled && !ackEnabled) {
						// In send-only mode a success is reported as sent with status 0, and no
						// body is decoded or link followed.
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
					} else if (apiResponse.status == 202) {
						// On a 202 the reply holds a ResponseLink rather than the result, so the
						// send is reported with status 0 first and the link is followed
						// afterwards.
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
						try {
							// the acknowledgement is fetched later through the returned link
							ResponseLink responseLink = (ResponseLink) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											ResponseLink.class);
							// error is assigned more than once above, so it is not effectively
							// final; this final copy lets the inner callback use it.
							final ErrorResponse linkError = error;
							// Hands the link, server URL, headers and original request id to
							// ResponseLinkHandler, whose callback below receives the linked reply.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, acceptHeader, headerParams, blackListFlag, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
								@Override
								public void onResponse(
										ApiInvoker.ApiResponse linkResponse) {
									// Only a 200 on the linked reply is decoded; any other status
									// reaches the acknowledgement callback as a null body with
									// that status and the first-level error.
									if (linkResponse.status == 200) {
										try {
											BlacklistDeviceStateResponse blacklistDeviceStateResponse = (BlacklistDeviceStateResponse) ApiInvoker
													.deserialize(
															linkResponse.response,
															"",
															BlacklistDeviceStateResponse.class);
											if (BlacklistDeviceStateResponseCallback != null) {
												BlacklistDeviceStateResponseCallback.onAckReceived(blacklistDeviceStateResponse,
												  0, linkResponse.requestID,
												  linkError);
											}
										} catch (ApiException ex) {
											throw ex;
										}
									} else if (BlacklistDeviceStateResponseCallback != null) {
										BlacklistDeviceStateResponseCallback.onAckReceived(null,
										  linkResponse.status, linkResponse.requestID,
										  linkError);
									}
								}
							});
						} catch (ApiException ex) {
							throw ex;
						}
					} else if (apiResponse.status == 200) {
						// A direct 200 carries the result itself, which is decoded and passed with
						// status 0 and the error; the request-sent callback is not called on this
						// path.
						try {
							BlacklistDeviceStateResponse blacklistDeviceStateResponse = (BlacklistDeviceStateResponse) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											BlacklistDeviceStateResponse.class);
							if (BlacklistDeviceStateResponseCallback != null) {
								BlacklistDeviceStateResponseCallback.onAckReceived(blacklistDeviceStateResponse,
								  0, apiResponse.requestID,
								  error);
							}
						} catch (ApiException ex) {
							throw ex;
						}
					}
				}
			});
  	} catch (ApiException ex) {
    	throw ex;
    }
    return requestId;
  }

  /**
   * Same flow as the blacklist call, but posts the transfer request to the mesh object-transfer
   * path and decodes ObjectTransferedResponse for the acknowledgement.
   */
  public int objectTransfer(String csrmeshApplicationCode,String tenantId,String siteId,String meshId,ObjectTransferRequest objectTransferRequestBody,RequestSentCallback requestSentCallback,ObjectTransferedResponseCallback ObjectTransferedResponseCallback) {
    
    // The request object goes to invokeAPI as is; how it is encoded is left to ApiInvoker.
    Object postBody = objectTransferRequestBody;

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCONFIGServerUrl();
    // create path and map variables
    String apiPath = "/objecttransfer/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}";
    apiPath = apiPath.replaceAll("\\{format\\}","json");
    apiPath = apiPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    apiPath = apiPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    // Only three placeholders exist here; this path has no device segment.
    apiPath = apiPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    headerParams.put("CsrmeshApplicationCode", ApiInvoker.parameterToString(csrmeshApplicationCode));
    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", acceptHeader);

    boolean ackEnabled = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    boolean microEnabled = queryParams.get("ack") != null;
    // Passed unchanged as the Boolean argument of responseWithApiClient, as in the blacklist call.
    Boolean objectFlag = false;
    Integer requestId;
    try {
			requestId = apiInvoker.invokeAPI(serverUrl, apiPath, "POST", queryParams, postBody, headerParams, acceptHeader , new ApiInvoker.ApiResponseCallback() {
				@Override
				public void onResponse(
						ApiInvoker.ApiResponse apiResponse) {
					ErrorResponse error = null;
					if (apiResponse.errResponse != null) {
						error = (ErrorResponse) ApiInvoker
								.deserialize(
										apiResponse.errResponse,
										"ErrorResponse",
										ErrorResponse.class);
					}

					// Failure statuses reach only the request-sent callback, with the status
					// itself.
					if (apiResponse.status != 200 && apiResponse.status != 202) {
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(apiResponse.status,
									apiResponse.requestID, error);
						}
					} else if (microEnabled && !ackEnabled) {
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
					} else if (apiResponse.status == 202) {
						// A 202 is reported as sent with status 0 before the link is followed.
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
						try {
							// the acknowledgement is fetched later through the returned link
							ResponseLink responseLink = (ResponseLink) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											ResponseLink.class);
							// Final copy of error so the inner link callback can read it.
							final ErrorResponse linkError = error;
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, acceptHeader, headerParams, objectFlag, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
								@Override
								public void onResponse(
										ApiInvoker.ApiResponse linkResponse) {
									// Non-200 link replies give a null body with their status to
									// the acknowledgement callback.
									if (linkResponse.status == 200) {
										try {
											ObjectTransferedResponse objectTransferedResponse = (ObjectTransferedResponse) ApiInvoker
													.deserialize(
															linkResponse.response,
															"",
															ObjectTransferedResponse.class);
											if (ObjectTransferedResponseCallback != null) {
												ObjectTransferedResponseCallback.onAckReceived(objectTransferedResponse,
												  0, linkResponse.requestID,
												  linkError);
											}
										} catch (ApiException ex) {
											throw ex;
										}
									} else if (ObjectTransferedResponseCallback != null) {
										ObjectTransferedResponseCallback.onAckReceived(null,
										  linkResponse.status, linkResponse.requestID,
										  linkError);
									}
								}
							});
						} catch (ApiException ex) {
							throw ex;
						}
					} else if (apiResponse.status == 200) {
						try {
							// A direct 200 is decoded here and acknowledged with status 0,
							// skipping the request-sent callback.
							ObjectTransferedResponse objectTransferedResponse = (ObjectTransferedResponse) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											ObjectTransferedResponse.class);
							if (ObjectTransferedResponseCallback != null) {
								ObjectTransferedResponseCallback.onAckReceived(objectTransferedResponse,
								  0, apiResponse.requestID,
								  error);
							}
						} catch (ApiException ex) {
							throw ex;
						}
					}
				}
			});
	} catch (ApiException ex) {
		throw ex;
	}
	return requestId;
  }

  /**
   * Posts the opcode registration request to the mesh opcode path with the same status handling,
   * decoding RegisterRespOpcodesResponse for the acknowledgement.
   */
  public int registerForReponseOpcode (String csrmeshApplicationCode,String tenantId,String siteId,String meshId,RegisterResponseOpcodesRequest registerResponseOpcodesRequestBody,RequestSentCallback requestSentCallback,RegisterRespOpcodesResponseCallback RegisterRespOpcodesResponseCallback) {
    
    Object postBody = registerResponseOpcodesRequestBody;

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCONFIGServerUrl();
    // create path and map variables
    String apiPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode";
    apiPath = apiPath.replaceAll("\\{format\\}","json");
    apiPath = apiPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    apiPath = apiPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    // As in the transfer call, only tenant, site and mesh placeholders are filled.
    apiPath = apiPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    headerParams.put("CsrmeshApplicationCode", ApiInvoker.parameterToString(csrmeshApplicationCode));
    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    headerParams.put("Accept", acceptHeader);

    boolean ackEnabled = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    boolean microEnabled = queryParams.get("ack") != null;
    // Passed unchanged as the Boolean argument of responseWithApiClient.
    Boolean registForResponseOpcode = false;
    Integer requestId;
    try {
			requestId = apiInvoker.invokeAPI(serverUrl, apiPath, "POST", queryParams, postBody, headerParams, acceptHeader , new ApiInvoker.ApiResponseCallback() {
				@Override
				public void onResponse(
						ApiInvoker.ApiResponse apiResponse) {
					ErrorResponse error = null;
					if (apiResponse.errResponse != null) {
						error = (ErrorResponse) ApiInvoker
								.deserialize(
										apiResponse.errResponse,
										"ErrorResponse",
										ErrorResponse.class);
					}

					// Any status besides 200 and 202 goes only to the request-sent callback.
					if (apiResponse.status != 200 && apiResponse.status != 202) {
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(apiResponse.status,
									apiResponse.requestID, error);
						}
					} else if (microEnabled && !ackEnabled) {
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
					} else if (apiResponse.status == 202) {
						// Status 0 marks the send as accepted; the acknowledgement arrives later
						// through the link.
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0,
									apiResponse.requestID, error);
						}
						try {
							// the acknowledgement is fetched later through the returned link
							ResponseLink responseLink = (ResponseLink) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											ResponseLink.class);
							// Final copy of error for use inside the link callback.
							final ErrorResponse linkError = error;
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, acceptHeader, headerParams, registForResponseOpcode, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
								@Override
								public void onResponse(
										ApiInvoker.ApiResponse linkResponse) {
									// Only a 200 link reply is decoded into
									// RegisterRespOpcodesResponse; others pass a null body and
									// their status.
									if (linkResponse.status == 200) {
										try {
											RegisterRespOpcodesResponse registerRespOpcodesResponse = (RegisterRespOpcodesResponse) ApiInvoker
													.deserialize(
															linkResponse.response,
															"",
															RegisterRespOpcodesResponse.class);
											if (RegisterRespOpcodesResponseCallback != null) {
												RegisterRespOpcodesResponseCallback.onAckReceived(registerRespOpcodesResponse,
												  0, linkResponse.requestID,
												  linkError);
											}
										} catch (ApiException ex) {
											throw ex;
										}
									} else if (RegisterRespOpcodesResponseCallback != null) {
										RegisterRespOpcodesResponseCallback.onAckReceived(null,
										  linkResponse.status, linkResponse.requestID,
										  linkError);
									}
								}
							});
						} catch (ApiException ex) {
							throw ex;
						}
					} else if (apiResponse.status == 200) {
						try {
							// A direct 200 is decoded and acknowledged with status 0 and the
							// error.
							RegisterRespOpcodesResponse registerRespOpcodesResponse = (RegisterRespOpcodesResponse) ApiInvoker
									.deserialize(
											apiResponse.response,
											"",
											RegisterRespOpcodesResponse.class);
							if (RegisterRespOpcodesResponseCallback != null) {
								RegisterRespOpcodesResponseCallback.onAckReceived(registerRespOpcodesResponse,
								  0, apiResponse.requestID,
								  error);
							}
						} catch (ApiException ex) {
							throw ex;
						}
					}
				}
			});
	} catch (ApiException ex) {
		throw ex;
	}
	// Returns the id from invokeAPI; replies for it are delivered only through the callbacks.
	return requestId;
  }
  
}
