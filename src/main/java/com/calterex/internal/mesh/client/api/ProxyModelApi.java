/*
 * Builds REST calls aimed at one device's beacon proxy model and passes the server's replies to
 * caller callbacks. Each public method fills a path template with tenant, site, mesh and device
 * ids, gathers optional query values and fixed headers, then hands everything to the ApiInvoker
 * singleton with an anonymous response callback. In add, getDevices and getStatus, a 200 reply is
 * decoded at once. A 202 reply instead carries a ResponseLink, which ResponseLinkHandler follows
 * until a final reply reaches the status or devices callback. Any other status goes only to the
 * request-sent callback.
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
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; each method reads Config and the singletons at call time, so no state carries
 * over between calls.
 */
public class ProxyModelApi {

	/**
	 * Sends a POST with the given body to the add message path. The request-sent callback gets the
	 * HTTP status on failure, or 0 once the request is accepted. The status callback gets the
	 * decoded command status, or null plus the ack status when the followed link does not end in
	 * 200. Returns the int that invokeAPI produces.
	 */
	public int add(String tenant_id, String site_id, String mesh_id,
			String device_id, final String applicationCode, String meshType,
			final Integer multiple, Integer repeats, BeaconProxyAddRequest body,

			final RequestSentCallback requestSentCallback,
			final BeaconProxyCommandStatusDevicesResponseCallback statusCallback) {

		// The same singleton invoker serves the first request and any follow-up through
		// ResponseLinkHandler.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();

		// Server root, kept in its own variable so the follow-up request on a 202 can reuse it.
		String basePath = Config.getCNCServerUrl();
		// Placeholders are filled innermost first: the call on the template handles {tenant_id},
		// its result feeds the {site_id} call, then {mesh_id}, and the outermost call fills
		// {device_id}. Each call gets the id, the invoker, the partly filled path and the pattern
		// to replace.
		String url = MeshStringUtils
						.replaceEscapedString(
								device_id,
								apiInvoker,
								MeshStringUtils
										.replaceEscapedString(
												mesh_id,
												apiInvoker,
												MeshStringUtils
														.replaceEscapedString(
																site_id,
																apiInvoker,
																MeshStringUtils
																		.replaceEscapedString(
																				tenant_id,
																				apiInvoker,
																				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/add"
																						.replaceAll(
																								"\\{format\\}",
																								"json"),
																				"\\{tenant_id\\}"),
																"\\{site_id\\}"),
												"\\{mesh_id\\}"),
								"\\{device_id\\}");

		// Fresh maps are built on each call, so query values and headers never leak from one
		// request into another.
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// A null meshType, or the literal text "null", leaves mesh_type out of the query, so a
		// missing value that a caller turned into a string is not sent.
		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		// Integer.toString never yields "null", so in practice only a null value is skipped; for
		// example, multiple=3 adds the query entry multiple=3.
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// HashMap keeps a null applicationCode as it is; unlike the query values, this header is
		// not filtered.
		headerParams.put("CsrmeshApplicationCode", applicationCode);

		// Removing "mediaType=" and both braces leaves only the media type that sat inside the
		// braces as the Accept header value.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// The same stripped media type, passed to invokeAPI and reused as the accept value for the
		// follow-up request on a 202.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "")
				.replaceAll("\\{", "").replaceAll("\\}", "");
		// True only when the query map already holds an "ack" key; ackValue is true only when that
		// key's value is exactly "true".
		final boolean containsWaitForAck = (queryParams.get("ack") != null ? true
				: false);
		final boolean ackValue = ((queryParams.get("ack") != null && queryParams
				.get("ack").equals("true")) ? true : false);
		// Tells ResponseLinkHandler whether several replies are expected: multiple=3 gives true,
		// while 1, 0, a negative value or null give false.
		final Boolean multipleSupport = (multiple != null && multiple > 1) ? true
				: false;
		// The same map as headerParams, not a copy; it is declared final so the inner callback can
		// capture it for the follow-up request.
		final Map<String, String> headers = headerParams; 

		return apiInvoker.invokeAPI(basePath, url, "POST", queryParams, body,
				headerParams, accept,
				new ApiResponseCallback() {

					@Override
					public void onResponse(ApiResponse resp) {

						// Stays null unless the reply has an error body. When decoded, it is
						// passed to every callback below, even on success.
						ErrorResponse errResponse = null;

						if (resp.errResponse != null) {
							errResponse = (ErrorResponse) ApiInvoker
									.deserialize(resp.errResponse,
											"ErrorResponse",
											ErrorResponse.class);
						}

						// Any status other than 200 and 202, for example 404, goes to the
						// request-sent callback with that status and ends handling; the status
						// callback is not called.
						if (resp.status != 200 && resp.status != 202) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(resp.status,
										resp.requestID, errResponse);
							}
							return;
						}

						// When an ack key is present but is not "true", the request is reported as
						// sent with code 0, and no result is fetched or delivered.
						if (containsWaitForAck && !ackValue) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0,
										resp.requestID, errResponse);
							}
						} else {
							// A 202 means the result is not ready yet; the reply body holds a link
							// to follow instead.
							if (resp.status == 202) {
								
								// Reported before the link is followed, so the caller learns the
								// request was accepted before any ack arrives.
								if (requestSentCallback != null) {
									requestSentCallback.onRequestSent(0,
											resp.requestID, errResponse);
								}

								// A decode failure is rethrown from inside the callback, so the
								// follow-up is never started.
								ResponseLink responseLink = null;
								try {
									responseLink = (ResponseLink) ApiInvoker.deserialize(resp.response,
											"",
											ResponseLink.class);
								} catch (ApiException ex) {
									throw ex;
								}
								// A final copy, so the nested anonymous callback can capture the
								// first reply's error body.
								final ErrorResponse ackErrorResponse = errResponse; 
								// The handler reuses the first call's base path, accept value,
								// headers and request id, and calls the callback below with the
								// eventual reply.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept,headers, multipleSupport, responseLink, resp.requestID,
										new ApiResponseCallback() {
											
											@Override
											public void onResponse(ApiResponse ackResponse) {
												// Only a 200 ack is decoded, and the status callback
												// then gets code 0. Any other ack status is passed
												// on with a null result.
												if(ackResponse.status == 200){
												    BeaconProxyCommandStatusDevicesResponse appObj = null;

												    try {
														appObj = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(ackResponse.response,
																"",
																BeaconProxyCommandStatusDevicesResponse.class);
													} catch (ApiException ex) {
														throw ex;
													}
												    if (statusCallback != null) {
												        statusCallback.onAckReceived(appObj, 0, ackResponse.requestID, ackErrorResponse);
												    }
												}else{
													if (statusCallback != null) {
												        statusCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, ackErrorResponse);
												    }
												}

											}
										});
								
							} else if (resp.status == 200) {
								// A 200 reply already holds the result, so no link is followed; on
								// this path the request-sent callback is not called.
								BeaconProxyCommandStatusDevicesResponse appModel = null;

								try {
									appModel = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(resp.response,
											"",
											BeaconProxyCommandStatusDevicesResponse.class);
								} catch (ApiException ex) {
									throw ex;
								}
								// When no status callback was given, the decoded result is dropped
								// without error.
								if(statusCallback!=null)
									statusCallback.onAckReceived(appModel, 0, resp.requestID, errResponse);
							}
						}
					}
				});
	}

	/**
	 * Follows the same flow as add, but sends a GET with no body to get_devices and decodes
	 * results as BeaconProxyDevicesResponse for the devices callback.
	 */
	public int getDevices(String tenant_id, String site_id, String mesh_id,
			String device_id, final String applicationCode, String meshType,
			final Integer multiple, Integer repeats,

			final RequestSentCallback requestSentCallback,
			final BeaconProxyDevicesResponseCallback devicesCallback) {

		ApiInvoker apiInvoker = ApiInvoker.getInstance();

		String basePath = Config.getCNCServerUrl();
		String url = MeshStringUtils
						.replaceEscapedString(
								device_id,
								apiInvoker,
								MeshStringUtils
										.replaceEscapedString(
												mesh_id,
												apiInvoker,
												MeshStringUtils
														.replaceEscapedString(
																site_id,
																apiInvoker,
																MeshStringUtils
																		.replaceEscapedString(
																				tenant_id,
																				apiInvoker,
																				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_devices"
																						.replaceAll(
																								"\\{format\\}",
																								"json"),
																				"\\{tenant_id\\}"),
																"\\{site_id\\}"),
												"\\{mesh_id\\}"),
								"\\{device_id\\}");

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", applicationCode);

		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// Empty here, unlike add: both the content type passed to invokeAPI and the follow-up
		// accept value are empty strings, while headerParams still carries the media type in its
		// Accept entry.
		String accept = "";
		String contentType = "";
		final boolean containsWaitForAck = (queryParams.get("ack") != null ? true
				: false);
		final boolean ackValue = ((queryParams.get("ack") != null && queryParams
				.get("ack").equals("true")) ? true : false);
		final Boolean multipleSupport = (multiple != null && multiple > 1) ? true
				: false;
		final Map<String, String> headers = headerParams;

		// A GET carries no body, so null is passed where add passes the request body.
		return apiInvoker.invokeAPI(basePath, url, "GET", queryParams, null,
				headerParams, contentType,
				new ApiResponseCallback() {

					@Override
					public void onResponse(ApiResponse resp) {

						ErrorResponse errResponse = null;

						if (resp.errResponse != null) {
							errResponse = (ErrorResponse) ApiInvoker
									.deserialize(resp.errResponse,
											"ErrorResponse",
											ErrorResponse.class);
						}

						if (resp.status != 200 && resp.status != 202) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(resp.status,
										resp.requestID, errResponse);
							}
							return;
						}

						if (containsWaitForAck && !ackValue) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0,
										resp.requestID, errResponse);
							}
						} else {
							if (resp.status == 202) {
							
								if (requestSentCallback != null) {
									requestSentCallback.onRequestSent(0,
											resp.requestID, errResponse);
								}

								ResponseLink responseLink = null;
								try {
									responseLink = (ResponseLink) ApiInvoker.deserialize(resp.response,
											"",
											ResponseLink.class);
								} catch (ApiException ex) {
									throw ex;
								}
								final ErrorResponse ackErrorResponse = errResponse; 
								// The follow-up uses the empty accept value from above together
								// with the header map that already holds Accept.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept,headers, multipleSupport, responseLink, resp.requestID,
										new ApiResponseCallback() {
											
											@Override
											public void onResponse(ApiResponse ackResponse) {
												if(ackResponse.status == 200){
												    BeaconProxyDevicesResponse appObj = null;

												    try {
														appObj = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(ackResponse.response,
																"",
																BeaconProxyDevicesResponse.class);
													} catch (ApiException ex) {
														throw ex;
													}
												    if (devicesCallback != null) {
												        devicesCallback.onAckReceived(appObj, 0, ackResponse.requestID, ackErrorResponse);
												    }
												}else{
													if (devicesCallback != null) {
												        devicesCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, ackErrorResponse);
												    }
												}

											}
										});
								
							} else if (resp.status == 200) {
								// Decoded straight from the 200 reply and given to the devices
								// callback with code 0 and any error body.
								BeaconProxyDevicesResponse appModel = null;

								try {
									appModel = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(resp.response,
											"",
											BeaconProxyDevicesResponse.class);
								} catch (ApiException ex) {
									throw ex;
								}
								if(devicesCallback!=null)
									devicesCallback.onAckReceived(appModel, 0, resp.requestID, errResponse);
							}
						}
					}
				});
	}

	/**
	 * Mirrors getDevices against get_status, decoding BeaconProxyProxyStatusResponse for the
	 * status callback; the 202 and 200 paths behave as in add.
	 */
	public int getStatus(String tenant_id, String site_id, String mesh_id,
			String device_id, final String applicationCode, String meshType,
			final Integer multiple, Integer repeats,

			final RequestSentCallback requestSentCallback,
			final BeaconProxyProxyStatusResponseCallback statusCallback) {

		ApiInvoker apiInvoker = ApiInvoker.getInstance();

		String basePath = Config.getCNCServerUrl();
		String url = MeshStringUtils
						.replaceEscapedString(
								device_id,
								apiInvoker,
								MeshStringUtils
										.replaceEscapedString(
												mesh_id,
												apiInvoker,
												MeshStringUtils
														.replaceEscapedString(
																site_id,
																apiInvoker,
																MeshStringUtils
																		.replaceEscapedString(
																				tenant_id,
																				apiInvoker,
																				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_status"
																						.replaceAll(
																								"\\{format\\}",
																								"json"),
																				"\\{tenant_id\\}"),
																"\\{site_id\\}"),
												"\\{mesh_id\\}"),
								"\\{device_id\\}");

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		
		
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		

		headerParams.put("CsrmeshApplicationCode", applicationCode);

		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		
		// Empty, as in getDevices; the media type reaches the server only through the Accept
		// header entry.
		String accept = "";
		String contentType = "";
		final boolean containsWaitForAck = (queryParams.get("ack") != null ? true
				: false);
		final boolean ackValue = ((queryParams.get("ack") != null && queryParams
				.get("ack").equals("true")) ? true : false);
		final Boolean multipleSupport = (multiple != null && multiple > 1) ? true
				: false;
		final Map<String, String> headers = headerParams;
		
		return apiInvoker.invokeAPI(basePath, url, "GET", queryParams, null,
				headerParams, contentType,
				new ApiResponseCallback() {

					@Override
					public void onResponse(ApiResponse resp) {

						ErrorResponse errResponse = null;

						if (resp.errResponse != null) {
							errResponse = (ErrorResponse) ApiInvoker
									.deserialize(resp.errResponse,
											"ErrorResponse",
											ErrorResponse.class);
						}

						if (resp.status != 200 && resp.status != 202) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(resp.status,
										resp.requestID, errResponse);
							}
							return;
						}

						if (containsWaitForAck && !ackValue) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0,
										resp.requestID, errResponse);
							}
						} else {
							if (resp.status == 202) {
								
								if (requestSentCallback != null) {
									requestSentCallback.onRequestSent(0,
											resp.requestID, errResponse);
								}

								ResponseLink responseLink = null;
								try {
									responseLink = (ResponseLink) ApiInvoker.deserialize(resp.response,
											"",
											ResponseLink.class);
								} catch (ApiException ex) {
									throw ex;
								}
								final ErrorResponse ackErrorResponse = errResponse; 
								// Follows the link from the 202 reply; an ack with any status
								// other than 200 yields a null result together with that ack
								// status.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept,headers, multipleSupport, responseLink, resp.requestID,
										new ApiResponseCallback() {
											
											@Override
											public void onResponse(ApiResponse ackResponse) {
												if(ackResponse.status == 200){
												    BeaconProxyProxyStatusResponse appObj = null;

												    try {
														appObj = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(ackResponse.response,
																"",
																BeaconProxyProxyStatusResponse.class);
													} catch (ApiException ex) {
														throw ex;
													}
												    if (statusCallback != null) {
												        statusCallback.onAckReceived(appObj, 0, ackResponse.requestID, ackErrorResponse);
												    }
												}else{
													if (statusCallback != null) {
												        statusCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, ackErrorResponse);
												    }
												}

											}
										});
								
							} else if (resp.status == 200) {
								BeaconProxyProxyStatusResponse appModel = null;

								try {
									appModel = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(resp.response,
											"",
											BeaconProxyProxyStatusResponse.class);
								} catch (ApiException ex) {
									throw ex;
								}
								if(statusCallback!=null)
									statusCallback.onAckReceived(appModel, 0, resp.requestID, errResponse);
							}
						}
					}
				});
	}

	/**
	 * Sends a POST with the remove body and reports only whether it was accepted. It takes no
	 * multiple value, does no ack handling and has no result callback, so a link in a 202 reply is
	 * never followed.
	 */
	public int remove(String tenant_id, String site_id, String mesh_id,
			String device_id, final String applicationCode, String meshType,
			Integer repeats, BeaconProxyRemoveRequest body,

			final RequestSentCallback requestSentCallback) throws ApiException {

		ApiInvoker apiInvoker = ApiInvoker.getInstance();

		String basePath = Config.getCNCServerUrl();
		String url = MeshStringUtils
						.replaceEscapedString(
								device_id,
								apiInvoker,
								MeshStringUtils
										.replaceEscapedString(
												mesh_id,
												apiInvoker,
												MeshStringUtils
														.replaceEscapedString(
																site_id,
																apiInvoker,
																MeshStringUtils
																		.replaceEscapedString(
																				tenant_id,
																				apiInvoker,
																				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/remove"
																						.replaceAll(
																								"\\{format\\}",
																								"json"),
																				"\\{tenant_id\\}"),
																"\\{site_id\\}"),
												"\\{mesh_id\\}"),
								"\\{device_id\\}");

		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Only mesh_type and repeats can be sent, with the same null and "null" filtering as in
		// the other methods.
		if (meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		
		
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		

		headerParams.put("CsrmeshApplicationCode", applicationCode);

		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		
		String accept = "{mediaType=application/vnd.csrmesh.vd08r09+json}".replaceAll("mediaType=", "")
				.replaceAll("\\{", "").replaceAll("\\}", "");
		return apiInvoker.invokeAPI(basePath, url, "POST", queryParams, body,
				headerParams, accept,
				new ApiResponseCallback() {

					@Override
					public void onResponse(ApiResponse resp) {

						ErrorResponse errResponse = null;

						// Decoded before the status check, so failures and acceptances alike can
						// pass the server's error body to the caller.
						if (resp.errResponse != null) {
							errResponse = (ErrorResponse) ApiInvoker
									.deserialize(resp.errResponse,
											"ErrorResponse",
											ErrorResponse.class);
						}

						// A status other than 200 or 202 is reported as is; both 200 and 202 are
						// reported as 0, meaning accepted, along with any decoded error body.
						if (resp.status != 200 && resp.status != 202) {
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(resp.status,
										resp.requestID, errResponse);
							}
							return;
						}else{
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0,
										resp.requestID, errResponse);
							}
						}

					}
				});
	}

}
