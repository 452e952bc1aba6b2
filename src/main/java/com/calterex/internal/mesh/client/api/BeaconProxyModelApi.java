/*
 * Sends four beacon-proxy model messages (add, get_devices, get_status, remove) to one mesh device
 * over REST. Each method fills a path template, collects optional query parameters and two
 * headers, and calls ApiInvoker.invokeAPI with a response callback; add and remove POST a request
 * payload, while getDevices and getStatus GET with no body. Every response is routed the same way.
 * A status other than 200 or 202 goes to the RequestSentCallback. A 202 is reported there too, and
 * its ResponseLink body is handed to ResponseLinkHandler, whose later reply is decoded for the ack
 * callback. An immediate 200 is decoded for the ack callback directly.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so instances carry no state between calls. Each method works only from its
 * arguments, the ApiInvoker and ResponseLinkHandler singletons it fetches, and the server URL it
 * reads from Config.
 */
public class BeaconProxyModelApi {

	/**
	 * Posts an add message to the device addressed by the four ids. csrmeshApplicationCode travels
	 * as a header, and mesh_type, multiple and repeats become optional query parameters. Both
	 * callbacks may be null, and each use is guarded. The int returned is whatever invokeAPI
	 * returns. Results arrive later through the callbacks: the RequestSentCallback first, then the
	 * ack callback once a BeaconProxyCommandStatusDevicesResponse is available.
	 */
	public int add(final String tenant_id,  final String site_id,  final String mesh_id,  final String device_id,  final String csrmeshApplicationCode,   final String mesh_type,   final Integer multiple,   final Integer repeats,

		final BeaconProxyAddRequest payload, final RequestSentCallback requestSentCallback, final BeaconProxyCommandStatusDevicesResponseCallback ackCallback) {
		try {
			ApiInvoker apiInvoker = ApiInvoker.getInstance();
			// The server URL is read on every call rather than stored, so a changed Config value
			// applies to the next request.
			String apiServer = Config.getCNCServerUrl();
			String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/add".replaceAll("\\{format\\}", "json");

			// Each call fills one distinct placeholder, so the four substitutions can run in any
			// order. The braces are escaped as a regular expression requires.
			path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{tenant_id\\}");
			path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{site_id\\}");
			path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{mesh_id\\}");
			path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{device_id\\}");
			// query params
			Map<String, String> queryParams = new HashMap<String, String>();
			// This map object is later passed by reference to the follow-up request made for a
			// 202, so the same application code and Accept headers go with it.
			Map<String, String> headerParams = new HashMap<String, String>();

			// mesh_type is left out of the query when it is null or the literal text "null". For
			// example, a null mesh_type produces no mesh_type key at all.
			if (mesh_type != null && !"null".equals(mesh_type)) {
				queryParams.put("mesh_type", mesh_type);
			}

			// Sent as decimal text, so 3 becomes "3". A null multiple adds no key.
			if (multiple != null && !"null".equals(multiple.toString())) {
				queryParams.put("multiple", multiple.toString());
			}

			if (repeats != null && !"null".equals(repeats.toString())) {
				queryParams.put("repeats", repeats.toString());
			}

			// Unlike the query parameters, this header is not skipped on null. HashMap accepts a
			// null value, so a null code is stored as is.
			headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
			// The three replacements strip "mediaType=" and both braces. This turns
			// "{mediaType=application/vnd.csrmesh.vd08r16+json}" into
			// "application/vnd.csrmesh.vd08r16+json".
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));

			// The same stripped media type is passed to invokeAPI and later reused as the accept
			// type for the ResponseLink follow-up.
			String responseContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","");
			final boolean noDecodeSansEd = (queryParams.get("ack") == null) ? false : !(queryParams.get("ack").equals("true"));
			final boolean ackTriggered = (queryParams.get("ack") != null);

			// Worked cases: multiple 3 gives true, while 1, 0, any negative value and null all
			// give false. The value is passed to ResponseLinkHandler to say whether several device
			// acks are expected.
			final Boolean multipleDevices = (multiple != null) ? ((multiple > 1) ? true : false) : false;

			int postInvokeReturn = 0;
			// invokeAPI's return value is handed back unchanged. The anonymous callback runs when
			// the server replies, not before this method returns.
			postInvokeReturn = apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, payload,
					headerParams, responseContentType, new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							try {
								ErrorResponse errorResponse = null;

								// The error body is decoded whenever one is present, even on 200
								// or 202. It is then passed along with every callback, including
								// the delayed ack, where it appears as iniErrorResponse.
								String errorBody = response.errResponse;
								if (errorBody != null) {
									errorResponse = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
								}

								// Any status other than 200 or 202, for example 400, reaches only
								// the RequestSentCallback, which gets the raw status and the
								// decoded error. The ack callback is never called on this path.
								if (response.status.intValue() != 200 && response.status.intValue() != 202) {
									//If there is an immediate response with information about an error
									if (requestSentCallback != null) {
										requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
									}
								} else {
									if(ackTriggered && noDecodeSansEd) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}
									} else if(response.status.intValue() == 202) {
										// On 202 the request is reported as sent with status 0
										// before the link is followed. The caller therefore hears
										// about the send before any ack arrives.
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}

										ResponseLink responseLink = null;

										// A 202 body is decoded as a ResponseLink, which
										// ResponseLinkHandler uses to fetch the eventual result.
										responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);

										// Values are copied into final locals so the nested
										// anonymous callback can capture them. headerParamsLink is
										// the same map object, not a copy.
										final ApiInvoker meshApiClient = apiInvoker;
										final String base_path = apiServer;
										final String acceptType = responseContentType;
										final Map<String, String> headerParamsLink = headerParams;
										final Boolean processMultipleAcks = multipleDevices;
										final ResponseLink refToResponseLink = responseLink;
										// Kept because the inner callback's own response parameter
										// shadows this one. Inside it, response.requestID is the
										// follow-up's id, while originatingReqID still holds the
										// first request's id.
										final Integer originatingReqID = response.requestID;
										final ErrorResponse iniErrorResponse = errorResponse;
										// The handler performs the follow-up exchange using the
										// captured client, server, accept type and headers. It
										// reports the outcome through the callback defined below.
										ResponseLinkHandler.getInstance().responseWithApiClient(meshApiClient, base_path, acceptType, headerParamsLink,processMultipleAcks,refToResponseLink,originatingReqID, new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												try {
													//Get the ackStatus here
													if (response.status.intValue() == 200) {
														// A 200 follow-up is decoded into the typed ack and
														// reported with status 0. The error passed is the
														// one from the first reply, not from this follow-up.
														BeaconProxyCommandStatusDevicesResponse responseGot = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyCommandStatusDevicesResponse.class);
														if (ackCallback != null) {
															ackCallback.onAckReceived(responseGot, 0, response.requestID, iniErrorResponse);
														}
													} else {
														if (ackCallback != null) {
															// Any other follow-up status gives the ack callback
															// a null body and the raw status code, so callers
															// must check the status before using the body.
															ackCallback.onAckReceived(null, response.status, response.requestID, iniErrorResponse);
														}
													}
												} catch (Throwable throwable) {
													// Rethrows from inside the delayed callback, so the
													// exception surfaces wherever ResponseLinkHandler
													// invokes it.
													throw sneakyThrow(throwable);
												}
											}
										});
									} else if(response.status.intValue() == 200) {
										// The response here is BeaconProxyCommandStatusDevicesResponse object
										BeaconProxyCommandStatusDevicesResponse responseGot = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyCommandStatusDevicesResponse.class);
										// An immediate 200 skips the RequestSentCallback entirely.
										// The decoded body goes straight to the ack callback with
										// status 0.
										if (ackCallback != null) {
											ackCallback.onAckReceived(responseGot, 0, response.requestID, errorResponse);
										}
									}
								}
							} catch (Throwable throwable) {
								// Exceptions here, including decoding failures, propagate to
								// whatever thread ApiInvoker uses to deliver the response.
								throw sneakyThrow(throwable);
							}
						}
					});

			return postInvokeReturn;
		} catch (Throwable throwable) {
			// Failures while building or sending the request are rethrown unwrapped to this
			// method's caller.
			throw sneakyThrow(throwable);
		}
	}


	/**
	 * Sends a get_devices query as a GET with no body. Parameters, headers and status routing
	 * match add, but a successful ack is decoded as a BeaconProxyDevicesResponse.
	 */
	public int getDevices(final String tenant_id,  final String site_id,  final String mesh_id,  final String device_id,  final String csrmeshApplicationCode,   final String mesh_type,   final Integer multiple,   final Integer repeats,

		final RequestSentCallback requestSentCallback, final BeaconProxyDevicesResponseCallback ackCallback) {
		try {
			ApiInvoker apiInvoker = ApiInvoker.getInstance();
			String apiServer = Config.getCNCServerUrl();
			String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_devices".replaceAll("\\{format\\}", "json");

			path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{tenant_id\\}");
			path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{site_id\\}");
			path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{mesh_id\\}");
			path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{device_id\\}");
			// query params
			Map<String, String> queryParams = new HashMap<String, String>();
			Map<String, String> headerParams = new HashMap<String, String>();

			if (mesh_type != null && !"null".equals(mesh_type)) {
				queryParams.put("mesh_type", mesh_type);
			}

			if (multiple != null && !"null".equals(multiple.toString())) {
				queryParams.put("multiple", multiple.toString());
			}

			if (repeats != null && !"null".equals(repeats.toString())) {
				queryParams.put("repeats", repeats.toString());
			}

			headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));

			// Unlike add, the response content type here is an empty string. That empty value is
			// passed to invokeAPI and reused as the accept type for the ResponseLink follow-up.
			String responseContentType = "";
			final boolean noDecodeSansEd = (queryParams.get("ack") == null) ? false : !(queryParams.get("ack").equals("true"));
			final boolean ackTriggered = (queryParams.get("ack") != null);

			// Same rule as in add: true only for multiple greater than 1, so 2 gives true and null
			// gives false.
			final Boolean multipleDevices = (multiple != null) ? ((multiple > 1) ? true : false) : false;

			int getInvokeReturn = 0;
			// null is passed as the body because this GET sends no payload.
			getInvokeReturn = apiInvoker.invokeAPI(apiServer, path, "GET", queryParams, null,
					headerParams, responseContentType, new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							try {
								ErrorResponse errorResponse = null;

								String errorBody = response.errResponse;
								if (errorBody != null) {
									errorResponse = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
								}

								// For example, a 404 goes to the RequestSentCallback with that
								// status, and no ack is ever delivered for it.
								if (response.status.intValue() != 200 && response.status.intValue() != 202) {
									//If there is an immediate response with information about an error
									if (requestSentCallback != null) {
										requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
									}
								} else {
									if(ackTriggered && noDecodeSansEd) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}
									} else if(response.status.intValue() == 202) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}

										ResponseLink responseLink = null;

										// The 202 body must decode as a ResponseLink for the
										// follow-up to be made.
										responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);

										final ApiInvoker meshApiClient = apiInvoker;
										final String base_path = apiServer;
										final String acceptType = responseContentType;
										final Map<String, String> headerParamsLink = headerParams;
										// Tells the handler whether to expect acks from several
										// devices, based on the multiple value computed above.
										final Boolean processMultipleAcks = multipleDevices;
										final ResponseLink refToResponseLink = responseLink;
										final Integer originatingReqID = response.requestID;
										final ErrorResponse iniErrorResponse = errorResponse;
										ResponseLinkHandler.getInstance().responseWithApiClient(meshApiClient, base_path, acceptType, headerParamsLink,processMultipleAcks,refToResponseLink,originatingReqID, new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												try {
													//Get the ackStatus here
													if (response.status.intValue() == 200) {
														// Follow-up success: the typed device list is
														// reported with status 0, together with the error
														// decoded from the first reply.
														BeaconProxyDevicesResponse responseGot = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyDevicesResponse.class);
														if (ackCallback != null) {
															ackCallback.onAckReceived(responseGot, 0, response.requestID, iniErrorResponse);
														}
													} else {
														if (ackCallback != null) {
															// A failed follow-up yields a null body and its raw
															// status.
															ackCallback.onAckReceived(null, response.status, response.requestID, iniErrorResponse);
														}
													}
												} catch (Throwable throwable) {
													throw sneakyThrow(throwable);
												}
											}
										});
									} else if(response.status.intValue() == 200) {
										// The response here is BeaconProxyDevicesResponse object
										BeaconProxyDevicesResponse responseGot = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyDevicesResponse.class);
										// An immediate 200 goes straight to the ack callback, and
										// the RequestSentCallback is not called.
										if (ackCallback != null) {
											ackCallback.onAckReceived(responseGot, 0, response.requestID, errorResponse);
										}
									}
								}
							} catch (Throwable throwable) {
								throw sneakyThrow(throwable);
							}
						}
					});

			// Returns invokeAPI's value unchanged.
			return getInvokeReturn;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}


	/**
	 * Sends a get_status query as a GET with no body. Parameters, headers and status routing match
	 * getDevices, but a successful ack is decoded as a BeaconProxyProxyStatusResponse.
	 */
	public int getStatus(final String tenant_id,  final String site_id,  final String mesh_id,  final String device_id,  final String csrmeshApplicationCode,   final String mesh_type,   final Integer multiple,   final Integer repeats,

		final RequestSentCallback requestSentCallback, final BeaconProxyProxyStatusResponseCallback ackCallback) {
		try {
			ApiInvoker apiInvoker = ApiInvoker.getInstance();
			String apiServer = Config.getCNCServerUrl();
			String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_status".replaceAll("\\{format\\}", "json");

			path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{tenant_id\\}");
			path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{site_id\\}");
			path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{mesh_id\\}");
			path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{device_id\\}");
			// query params
			Map<String, String> queryParams = new HashMap<String, String>();
			Map<String, String> headerParams = new HashMap<String, String>();

			if (mesh_type != null && !"null".equals(mesh_type)) {
				queryParams.put("mesh_type", mesh_type);
			}

			if (multiple != null && !"null".equals(multiple.toString())) {
				queryParams.put("multiple", multiple.toString());
			}

			if (repeats != null && !"null".equals(repeats.toString())) {
				queryParams.put("repeats", repeats.toString());
			}

			headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));

			// An empty response content type, as in getDevices. It is also the accept type used
			// for the follow-up link.
			String responseContentType = "";
			final boolean noDecodeSansEd = (queryParams.get("ack") == null) ? false : !(queryParams.get("ack").equals("true"));
			final boolean ackTriggered = (queryParams.get("ack") != null);

			final Boolean multipleDevices = (multiple != null) ? ((multiple > 1) ? true : false) : false;

			int getInvokeReturn = 0;
			// No payload is sent for this GET, so the body argument is null.
			getInvokeReturn = apiInvoker.invokeAPI(apiServer, path, "GET", queryParams, null,
					headerParams, responseContentType, new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							try {
								ErrorResponse errorResponse = null;

								String errorBody = response.errResponse;
								if (errorBody != null) {
									errorResponse = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
								}

								// Statuses other than 200 and 202 end here with a
								// RequestSentCallback report only.
								if (response.status.intValue() != 200 && response.status.intValue() != 202) {
									//If there is an immediate response with information about an error
									if (requestSentCallback != null) {
										requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
									}
								} else {
									if(ackTriggered && noDecodeSansEd) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}
									} else if(response.status.intValue() == 202) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}

										ResponseLink responseLink = null;

										responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);

										final ApiInvoker meshApiClient = apiInvoker;
										final String base_path = apiServer;
										final String acceptType = responseContentType;
										final Map<String, String> headerParamsLink = headerParams;
										final Boolean processMultipleAcks = multipleDevices;
										final ResponseLink refToResponseLink = responseLink;
										// Holds the first request's id, because the nested
										// callback's response parameter hides this one.
										final Integer originatingReqID = response.requestID;
										final ErrorResponse iniErrorResponse = errorResponse;
										ResponseLinkHandler.getInstance().responseWithApiClient(meshApiClient, base_path, acceptType, headerParamsLink,processMultipleAcks,refToResponseLink,originatingReqID, new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												try {
													//Get the ackStatus here
													if (response.status.intValue() == 200) {
														// A 200 follow-up is decoded into the proxy status
														// type and reported with status 0.
														BeaconProxyProxyStatusResponse responseGot = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyProxyStatusResponse.class);
														if (ackCallback != null) {
															ackCallback.onAckReceived(responseGot, 0, response.requestID, iniErrorResponse);
														}
													} else {
														if (ackCallback != null) {
															// For a non-200 follow-up, the body is null and the
															// raw status is passed through.
															ackCallback.onAckReceived(null, response.status, response.requestID, iniErrorResponse);
														}
													}
												} catch (Throwable throwable) {
													throw sneakyThrow(throwable);
												}
											}
										});
									} else if(response.status.intValue() == 200) {
										// The response here is BeaconProxyProxyStatusResponse object
										BeaconProxyProxyStatusResponse responseGot = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyProxyStatusResponse.class);
										// Direct 200 path: the ack callback receives the decoded
										// status immediately, with no RequestSentCallback call.
										if (ackCallback != null) {
											ackCallback.onAckReceived(responseGot, 0, response.requestID, errorResponse);
										}
									}
								}
							} catch (Throwable throwable) {
								throw sneakyThrow(throwable);
							}
						}
					});

			// The invoker's return value is passed back as is.
			return getInvokeReturn;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}


	/**
	 * Posts a remove message carrying a BeaconProxyRemoveRequest body. Everything else matches
	 * add, including the media-type content type and the BeaconProxyCommandStatusDevicesResponse
	 * ack type.
	 */
	public int remove(final String tenant_id,  final String site_id,  final String mesh_id,  final String device_id,  final String csrmeshApplicationCode,   final String mesh_type,   final Integer multiple,   final Integer repeats,

		final BeaconProxyRemoveRequest payload, final RequestSentCallback requestSentCallback, final BeaconProxyCommandStatusDevicesResponseCallback ackCallback) {
		try {
			ApiInvoker apiInvoker = ApiInvoker.getInstance();
			String apiServer = Config.getCNCServerUrl();
			String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/remove".replaceAll("\\{format\\}", "json");

			path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{tenant_id\\}");
			path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{site_id\\}");
			path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{mesh_id\\}");
			path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{device_id\\}");
			// query params
			Map<String, String> queryParams = new HashMap<String, String>();
			Map<String, String> headerParams = new HashMap<String, String>();

			if (mesh_type != null && !"null".equals(mesh_type)) {
				queryParams.put("mesh_type", mesh_type);
			}

			if (multiple != null && !"null".equals(multiple.toString())) {
				queryParams.put("multiple", multiple.toString());
			}

			if (repeats != null && !"null".equals(repeats.toString())) {
				queryParams.put("repeats", repeats.toString());
			}

			headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""));

			// As in add, this POST uses the stripped media type
			// "application/vnd.csrmesh.vd08r16+json" as its response content type.
			String responseContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","");
			final boolean noDecodeSansEd = (queryParams.get("ack") == null) ? false : !(queryParams.get("ack").equals("true"));
			final boolean ackTriggered = (queryParams.get("ack") != null);

			final Boolean multipleDevices = (multiple != null) ? ((multiple > 1) ? true : false) : false;

			int postInvokeReturn = 0;
			// The remove payload goes as the request body, and the result of the call is returned
			// to the caller.
			postInvokeReturn = apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, payload,
					headerParams, responseContentType, new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response) {
							try {
								ErrorResponse errorResponse = null;

								String errorBody = response.errResponse;
								if (errorBody != null) {
									errorResponse = (ErrorResponse) ApiInvoker.deserialize(errorBody, "ErrorResponse", ErrorResponse.class);
								}

								if (response.status.intValue() != 200 && response.status.intValue() != 202) {
									//If there is an immediate response with information about an error
									if (requestSentCallback != null) {
										requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
									}
								} else {
									if(ackTriggered && noDecodeSansEd) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}
									} else if(response.status.intValue() == 202) {
										if (requestSentCallback != null) {
											requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
										}

										ResponseLink responseLink = null;

										// The 202 body becomes the ResponseLink that the handler
										// follows.
										responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);

										final ApiInvoker meshApiClient = apiInvoker;
										final String base_path = apiServer;
										final String acceptType = responseContentType;
										final Map<String, String> headerParamsLink = headerParams;
										// True only when more than one device was requested
										// through multiple.
										final Boolean processMultipleAcks = multipleDevices;
										final ResponseLink refToResponseLink = responseLink;
										final Integer originatingReqID = response.requestID;
										final ErrorResponse iniErrorResponse = errorResponse;
										ResponseLinkHandler.getInstance().responseWithApiClient(meshApiClient, base_path, acceptType, headerParamsLink,processMultipleAcks,refToResponseLink,originatingReqID, new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												try {
													//Get the ackStatus here
													if (response.status.intValue() == 200) {
														// Follow-up 200: the command status is decoded and
														// reported with status 0 and the first reply's
														// error.
														BeaconProxyCommandStatusDevicesResponse responseGot = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyCommandStatusDevicesResponse.class);
														if (ackCallback != null) {
															ackCallback.onAckReceived(responseGot, 0, response.requestID, iniErrorResponse);
														}
													} else {
														if (ackCallback != null) {
															ackCallback.onAckReceived(null, response.status, response.requestID, iniErrorResponse);
														}
													}
												} catch (Throwable throwable) {
													throw sneakyThrow(throwable);
												}
											}
										});
									} else if(response.status.intValue() == 200) {
										// The response here is BeaconProxyCommandStatusDevicesResponse object
										BeaconProxyCommandStatusDevicesResponse responseGot = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(response.response, "", BeaconProxyCommandStatusDevicesResponse.class);
										// An immediate 200 reaches only the ack callback.
										if (ackCallback != null) {
											ackCallback.onAckReceived(responseGot, 0, response.requestID, errorResponse);
										}
									}
								}
							} catch (Throwable throwable) {
								throw sneakyThrow(throwable);
							}
						}
					});

			// Returns invokeAPI's result without change.
			return postInvokeReturn;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows checked exceptions from the API client without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and unchecked, so nothing is checked at runtime and the original
		// throwable propagates unwrapped, checked or not. The method never returns normally. Its
		// RuntimeException return type exists only so callers can write throw sneakyThrow(...) and
		// the compiler sees that path end.
		throw (T) thrown;
	}

}
