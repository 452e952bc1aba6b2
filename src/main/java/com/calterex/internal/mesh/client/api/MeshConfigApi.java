/*
 * Builds HTTP requests to a configuration server for tenants, sites, tenant files and a per-device
 * blacklist entry, and reports each reply through a callback supplied by the caller. Each public
 * method follows the same path: it fills a path template with escaped ids, puts the optional query
 * parameters and the application-code and Accept headers into fresh maps, and passes them, with
 * the server URL from Config and an inline ApiInvoker.ApiResponseCallback, to
 * ApiInvoker.invokeAPI. The inline handler decodes any error body and reports statuses 200, 201,
 * 202 and 204 as code 0 and any other status as itself. When the method has a response type, the
 * handler also decodes a non-empty success body into it. The class has no fields, so calls share
 * only the ApiInvoker returned by getInstance, and an ApiException raised by invokeAPI reaches the
 * caller as the same object.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileResponse;
import com.calterex.internal.mesh.client.api.model.CreateFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateSiteRequest;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponse;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetSitesResponse;
import com.calterex.internal.mesh.client.api.model.GetSitesResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.util.HashMap;

/**
 * Holds no state of its own: every method creates its own path string and parameter maps, so one
 * call cannot see another call's query parameters or headers. The methods differ mainly in path
 * template, HTTP verb, body object, Accept value and the model class the reply is decoded into.
 */
public class MeshConfigApi {

    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param siteId          ID of site
     * @param meshId          ID of a mesh network
     * @param deviceId        ID of the device
     * @param action          Defines the action to be taken.
     * @param validity        Defines how long the entry is valid.
     * @param blacklistDeviceRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int blacklistDevice(String applicationCode, String tenantId, String siteId, String meshId, String deviceId, String action, Integer validity, BlacklistDeviceRequest blacklistDeviceRequest, RequestCompleteCallback responseCallback) throws ApiException {
        // Sends a POST with blacklistDeviceRequest as the body to the blacklist path of one
        // device, scoped by tenant, site and mesh. The RequestCompleteCallback gets a code, the
        // request id and any error body, but no decoded success body. tenantId, siteId, meshId and
        // deviceId must be non-null, because each is dereferenced with toString() before anything
        // is sent, so a null id fails with NullPointerException before a request is made.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}".replaceAll("\\{format\\}", "json");

        // Each id is passed through apiInvoker.escapeString before substitution, so the path
        // carries the escaped form rather than the caller's raw text. The four placeholders are
        // replaced one after another on the growing string, and replaceAll changes every
        // occurrence of a placeholder name.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));

        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Query parameters and headers go into separate maps, both handed to invokeAPI, so a value
        // only becomes a header by being put into headerParams.
        HashMap<String, String> headerParams = new HashMap<String, String>();

        // An optional parameter is sent only when it is non-null and its text is not exactly
        // "null". For example, action = "null" sends no action key at all, while validity = 30 is
        // stored as the string "30" under "validity".
        if (action != null && !"null".equals(action))
            queryParams.put("action", action);
        if (validity != null && !"null".equals(validity.toString()))
            queryParams.put("validity", validity.toString());
        // The application code is put into the header map on every call without a check, so a null
        // applicationCode is stored as a null map value rather than being skipped.
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // Asks the server for its versioned JSON config media type, the form this handler's
        // ErrorResponse decoding is given.
        String acceptType = "application/vnd.csrmesh.config.v1+json";
        // s is acceptType with any "mediaType=" text and any curly braces removed. It is used
        // twice: as the Accept header and as the invokeAPI argument that follows the header map,
        // the argument that body-less calls in this class fill with an empty string.
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        // Receives invokeAPI's result cast to Integer. It is unboxed into the int return value, so
        // invokeAPI must return a non-null Integer here, because the return statement would throw
        // NullPointerException on null.
        Integer getTenantsResponse = null;

        try {
            // The server URL is read from Config.getCONFIGServerUrl() on every call, not cached in
            // this class. The cast to Integer means any other result type from invokeAPI would
            // raise ClassCastException here, before the method returns.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "POST", queryParams, blacklistDeviceRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    // errorBody is decoded whenever response.errResponse is non-null, before and
                    // regardless of the status check, so a success callback can still receive an
                    // ErrorResponse. When errResponse is null the callback gets null.
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    // Success is exactly the four statuses 200, 201, 202 and 204, each reported as
                    // code 0. Any other status is reported as its own number, for example 404
                    // stays 404, so callers separate success from failure by testing the code
                    // against 0.
                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        // A null responseCallback is accepted. The reply is still processed, error
                        // decoding included, but nobody is notified.
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes the raw HTTP status together with the request id and
                            // whatever error body was decoded above.
                            responseCallback.onRequestCompleted(response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Rethrows the same ApiException object, which this method declares in its throws
            // clause, so callers must handle it at compile time.
            throw ex;
        }


        // Returns the unboxed result of invokeAPI. The callback separately receives
        // response.requestID from the reply.
        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param contentLength   The size of the body in bytes.
     * @param tenantId        ID of tenant
     * @param fileName        file name
     * @param overwrite       Whether an existing file may be overwritten.
     * @param parentRev       The version of the file that is being modified.
     * @param deletionPolicy  Defines what happens to the file when the tenant is deleted.
     * @param content         The file's content
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int createFile(String applicationCode, String contentLength, String tenantId, String fileName, Boolean overwrite, String parentRev, String deletionPolicy, CreateFileRequest content, CreateFileResponseCallback responseCallback) throws ApiException {
        // Sends a PUT with the CreateFileRequest content to the tenant's file path and reports a
        // CreateFileResponse through onAckReceived. Optional overwrite, parentRev and
        // deletionPolicy values become query parameters, while contentLength goes out unchanged as
        // a header. tenantId and fileName must be non-null because both are dereferenced with
        // toString() while the path is built.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}", "json");

        // The tenant id is filled in first and the file name second. Both are escaped with
        // apiInvoker.escapeString before they replace their placeholders.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{file_name\\}", apiInvoker.escapeString(fileName.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        // overwrite is a Boolean, so when set it is sent as "true" or "false". A null value omits
        // the key, so the server receives no overwrite parameter at all.
        if (overwrite != null && !"null".equals(overwrite.toString()))
            queryParams.put("overwrite", overwrite.toString());
        // parentRev and deletionPolicy follow the same rule as the other string parameters: null
        // or the exact text "null" leaves them out of the query map.
        if (parentRev != null && !"null".equals(parentRev))
            queryParams.put("parent_rev", parentRev);
        if (deletionPolicy != null && !"null".equals(deletionPolicy))
            queryParams.put("deletion_policy", deletionPolicy);
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // The Content-Length header is taken as text from the caller and not computed from the
        // content object here, so it is whatever string the caller passes.
        headerParams.put("Content-Length", contentLength);

        // The Accept header asks for the JSON config media type, which is what the handler below
        // decodes into CreateFileResponse.
        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");;
        headerParams.put("Accept", s);
        // sArray applies the same mediaType and brace stripping to "application/octet-stream". It,
        // not s, is passed to invokeAPI next to the CreateFileRequest body, so the body and the
        // reply are labelled with different media types.
        String acceptTypeArray = "application/octet-stream";
        String sArray = acceptTypeArray.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");;

        Integer getTenantsResponse = null;

        try {
            // Uses PUT on the same path template as getFile and deleteFile. Only the verb and the
            // body select which file operation the server performs.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "PUT", queryParams, content, headerParams, sArray, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateFileResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        // The success body is decoded only when its length is above zero. A 204 or
                        // an empty reply therefore reaches onAckReceived with data still null and
                        // code 0.
                        if (response.response.length() > 0) {
                            data = (CreateFileResponse) ApiInvoker.deserialize(response.response, "", CreateFileResponse.class);
                        }
                        if (responseCallback != null) {
                            // Success passes the decoded data, code 0, the request id and any
                            // error body decoded earlier.
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // data is assigned only in the success branch, so here it is always
                            // null. The callback gets the same null data that other methods pass
                            // explicitly on failure.
                            responseCallback.onAckReceived(data, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Same propagation as blacklistDevice: the declared ApiException reaches the caller as
            // the same object.
            throw ex;
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param createSiteRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int createSite(String applicationCode, String tenantId, CreateSiteRequest createSiteRequest, CreateSiteResponseCallback responseCallback) {
        // Sends a POST with createSiteRequest to the tenant's sites collection and reports a
        // CreateSiteResponse. Java chooses this four-argument version over the five-argument
        // createSite below, which posts to a path naming the site id. This signature has no throws
        // clause, yet an ApiException from invokeAPI still reaches the caller through
        // rethrowUnchecked.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}", "json");

        // tenantId must be non-null. Its escaped form replaces the single placeholder in the
        // collection path.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        // No query parameters are added for this endpoint, so queryParams reaches invokeAPI empty.
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends a POST with the request object and s. s serves both as the Accept header and
            // as the invokeAPI argument that follows the header map.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "POST", queryParams, createSiteRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateSiteResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        // Decodes only a non-empty body. Otherwise data stays null even on
                        // success.
                        if (response.response.length() > 0) {
                            data = (CreateSiteResponse) ApiInvoker.deserialize(response.response, "", CreateSiteResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data explicitly, with the HTTP status in place
                            // of 0.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The throw keyword before the call tells the compiler this branch ends here, so no
            // return value is needed. rethrowUnchecked throws ex itself and never returns
            // normally.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param createTenantRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int createTenant(String applicationCode, CreateTenantRequest createTenantRequest, CreateTenantResponseCallback responseCallback) {
        // Sends a POST with createTenantRequest to /tenants, which has no path variables, so no id
        // needs to be supplied. The four-argument createTenant further down instead posts to a
        // path that names the tenant id.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants".replaceAll("\\{format\\}", "json");

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Both maps start empty; only the header map is filled, with the application code and
        // Accept value.
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends the request object and s to invokeAPI. The reply is handled by the same status
            // rules as the other methods, and the body is decoded into CreateTenantResponse.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "POST", queryParams, createTenantRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateTenantResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // Decoding happens only for a non-empty success body. An empty 201 or
                            // 204 reply gives null data with code 0.
                            data = (CreateTenantResponse) ApiInvoker.deserialize(response.response, "", CreateTenantResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // data can only be non-null after the success branch, so this passes
                            // null together with the failing status.
                            responseCallback.onAckReceived(data, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException is passed through unchanged despite this method having no throws
            // clause.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param fileName        file name
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int deleteFile(String applicationCode, String tenantId, String fileName, RequestCompleteCallback responseCallback) {
        // Sends a DELETE for one tenant file and reports only completion through
        // onRequestCompleted. No success body is decoded. tenantId and fileName must be non-null
        // because both are dereferenced while the path is built.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}", "json");

        // The tenant id is escaped and substituted first, then the file name, on the same path
        // template that createFile and getFile use.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{file_name\\}", apiInvoker.escapeString(fileName.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // A DELETE carries no body here. null is passed as the body and an empty string as the
            // argument that body-carrying calls set to their media type.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "DELETE", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    // Success needs no body, so the four success statuses all map to code 0
                    // without touching response.response.
                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // An ApiException reaches the caller unchanged even though this method declares no
            // checked exceptions.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param siteId      ID of site to be deleted
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int deleteSite(String applicationCode, String tenantId, String siteId, RequestCompleteCallback responseCallback) {
        // Sends a DELETE for one site of a tenant and reports completion only. getSiteInfo and
        // updateSite use the same path template, so the HTTP verb alone selects deletion, reading
        // or patching.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}", "json");

        // The escaped tenant id fills the path first, then the escaped site id. A null for either
        // one throws NullPointerException before any request.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Passes a null body and an empty string after the header map, as the other body-less
            // requests do.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "DELETE", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    // Same status mapping as the other completion-only methods: 200, 201, 202 and
                    // 204 become 0, and everything else is passed through.
                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The same ApiException object propagates to the caller.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int deleteTenant(String applicationCode, String tenantId, RequestCompleteCallback responseCallback) {
        // Sends a DELETE to a single tenant's path and reports completion through
        // RequestCompleteCallback. getTenantInfo, updateTenant and the four-argument createTenant
        // share this path and differ only in verb and body.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}", "json");

        // tenantId must be non-null. Its escaped form becomes the only path segment after
        // /tenants.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends a body-less DELETE with an empty string in the argument that follows the
            // header map.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "DELETE", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (responseCallback != null) {
                            // A successful deletion is signalled only by code 0 and the request
                            // id. Any error body decoded above is passed along as well.
                            responseCallback.onRequestCompleted(0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onRequestCompleted(response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException reaches the caller unchanged.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param fileName        file name
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getFile(String applicationCode, String tenantId, String fileName, GetFileResponseCallback responseCallback) {
        // Sends a GET to the tenant file path and reports a GetFileResponse through onAckReceived.
        // createFile and deleteFile use the same template, so this read differs from them only by
        // verb and by the Accept header.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/files/{file_name}".replaceAll("\\{format\\}", "json");

        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{file_name\\}", apiInvoker.escapeString(fileName.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // This is the only request in the class whose Accept header is application/octet-stream.
        // All others ask for the JSON config type.
        String acceptType = "application/octet-stream";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // A GET sends no body. null and an empty string fill the body and media-type
            // arguments.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    GetFileResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        // A non-empty success body is handed to ApiInvoker.deserialize with
                        // GetFileResponse as the target class. An empty body leaves data null with
                        // code 0.
                        if (response.response.length() > 0) {
                            data = (GetFileResponse) ApiInvoker.deserialize(response.response, "", GetFileResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure sends null data, the HTTP status and any decoded error body.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });

        } catch (ApiException ex) {
            // Passes the ApiException through unchanged, as the other undeclared methods do.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param fileName        file name
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getFileInfo(String applicationCode, String tenantId, String fileName, CreateFileResponseCallback responseCallback) {
        // Sends a GET to the tenant's file_metadata path. The reply is decoded into
        // CreateFileResponse and delivered through CreateFileResponseCallback, the same pair
        // createFile uses, so one callback implementation can handle both.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/file_metadata/{file_name}".replaceAll("\\{format\\}", "json");

        // tenantId and fileName are required, escaped and substituted in that order. A null for
        // either fails before any request is made.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{file_name\\}", apiInvoker.escapeString(fileName.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends a body-less GET with the JSON config Accept value from s.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateFileResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        // An empty success body gives null data with code 0. A non-empty one is
                        // decoded into CreateFileResponse.
                        if (response.response.length() > 0) {
                            data = (CreateFileResponse) ApiInvoker.deserialize(response.response, "", CreateFileResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // On failure the callback receives null data and the raw status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException propagates without being wrapped.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param siteId          ID of site
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getSiteInfo(String applicationCode, String tenantId, String siteId, SiteInfoResponseCallback responseCallback) {
        // Sends a GET for one site and delivers a SiteInfoResponse through
        // SiteInfoResponseCallback, the callback type updateSite also uses.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}", "json");

        // The tenant and site ids are both required and both escaped before they replace their
        // placeholders.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // No body and an empty media-type argument, as for every GET in this class.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    SiteInfoResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // The decoded SiteInfoResponse is produced only for a non-empty
                            // success body.
                            data = (SiteInfoResponse) ApiInvoker.deserialize(response.response, "", SiteInfoResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure delivers null data, so a callback must not rely on data when
                            // the code is not 0.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException reaches the caller as the same object.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param queryType       Specifies the search operand.
     * @param pattern         Specifies the search pattern, a string value that the query searches for.
     * @param state           Specifies the state of the sites to be returned.
     * @param pageSize        Specifies the maximum number of results per page.
     * @param page            Page number of the results to be returned.
     * @param maximum         Specifies the maximum number of results in the response.
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getSites(String applicationCode, String tenantId, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, GetSitesResponseCallback responseCallback) {
        // Sends a GET for a tenant's sites, optionally filtered and paged. Six optional arguments
        // may become query parameters, and GetSitesResponseCallback receives the decoded
        // GetSitesResponse. Only tenantId is required, because only it appears in the path.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}", "json");

        // The tenant id is escaped into the collections path. No site id is involved.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        // Each filter is added only when non-null and not the text "null". For example, queryType
        // "name", pattern null and pageSize 20 put only query_type=name and page_size=20 into the
        // map. HashMap does not keep insertion order, so the order of parameters in the request
        // depends on how invokeAPI walks the map.
        if (queryType != null && !"null".equals(queryType))
            queryParams.put("query_type", queryType);
        if (pattern != null && !"null".equals(pattern))
            queryParams.put("pattern", pattern);
        if (state != null && !"null".equals(state))
            queryParams.put("state", state);
        // The Integer paging values are sent as their decimal text, so page 2 becomes "2". They
        // are checked for null before toString() is called on them.
        if (pageSize != null && !"null".equals(pageSize.toString()))
            queryParams.put("page_size", pageSize.toString());
        if (page != null && !"null".equals(page.toString()))
            queryParams.put("page", page.toString());
        if (maximum != null && !"null".equals(maximum.toString()))
            queryParams.put("maximum", maximum.toString());
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        // Same result slot as in the other methods, under a different name. It is unboxed to int
        // on return.
        Integer getSitesResponse = null;

        try {
            getSitesResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    GetSitesResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // A non-empty success body is decoded into GetSitesResponse. An empty
                            // one leaves data null.
                            data = (GetSitesResponse) ApiInvoker.deserialize(response.response, "", GetSitesResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data with the HTTP status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Passes the ApiException through even though no throws clause is declared.
            throw rethrowUnchecked(ex);
        }


        return getSitesResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getTenantInfo(String applicationCode, String tenantId, TenantInfoResponseCallback responseCallback) {
        // Sends a GET for one tenant and delivers a TenantInfoResponse through
        // TenantInfoResponseCallback, the callback type updateTenant shares.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}", "json");

        // tenantId is required and escaped into the single placeholder.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // A body-less GET with the JSON config Accept value.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    TenantInfoResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // The TenantInfoResponse is decoded only from a non-empty success
                            // body.
                            data = (TenantInfoResponse) ApiInvoker.deserialize(response.response, "", TenantInfoResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // On failure the callback receives null data together with the status
                            // and the request id.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException propagates unchanged.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param queryType       Specifies the search operand.
     * @param pattern         Specifies the search pattern, a string value that the query searches for.
     * @param state           Specifies the state of the tenants to be returned.
     * @param pageSize        Specifies the maximum number of results per page.
     * @param page            Page number of the results to be returned.
     * @param maximum         Specifies the maximum number of results in the response.
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int getTenants(String applicationCode, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, GetTenantsResponseCallback responseCallback) throws ApiException {
        // Sends a GET to the /tenants collection with the same optional query filters as getSites
        // but no path variables. Like blacklistDevice, it declares throws ApiException and
        // rethrows directly, so callers see a checked throws clause here.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants".replaceAll("\\{format\\}", "json");

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        // query_type, pattern and state are added only when non-null and not the text "null".
        // Empty strings pass this check and are sent as empty values.
        if (queryType != null && !"null".equals(queryType))
            queryParams.put("query_type", queryType);
        if (pattern != null && !"null".equals(pattern))
            queryParams.put("pattern", pattern);
        if (state != null && !"null".equals(state))
            queryParams.put("state", state);
        // page_size, page and maximum become decimal strings when set, and null leaves them out.
        // The values are not checked for range here, so 0 or a negative number is sent as given.
        if (pageSize != null && !"null".equals(pageSize.toString()))
            queryParams.put("page_size", pageSize.toString());
        if (page != null && !"null".equals(page.toString()))
            queryParams.put("page", page.toString());
        if (maximum != null && !"null".equals(maximum.toString()))
            queryParams.put("maximum", maximum.toString());
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // A body-less GET whose reply is decoded into GetTenantsResponse on success.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    GetTenantsResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // An empty success body leaves data null with code 0.
                            data = (GetTenantsResponse) ApiInvoker.deserialize(response.response, "", GetTenantsResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data with the HTTP status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Rethrows directly, matching this method's throws clause.
            throw ex;
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param siteId          ID of site
     * @param updateSiteInfoRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int updateSite(String applicationCode, String tenantId, String siteId, UpdateSiteInfoRequest updateSiteInfoRequest, SiteInfoResponseCallback responseCallback) {
        // Sends a PATCH with updateSiteInfoRequest as the body to one site's path. The reply is
        // decoded into SiteInfoResponse and delivered through the same callback type getSiteInfo
        // uses.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}", "json");

        // Both ids are required and escaped before substitution. A null for either fails before
        // the request is sent.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // PATCH is the only verb in this class used for updates. The body goes with s, so the
            // request and the expected reply share the JSON config media type.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "PATCH", queryParams, updateSiteInfoRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    SiteInfoResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // A non-empty success body is decoded into SiteInfoResponse. A 204
                            // gives null data with code 0.
                            data = (SiteInfoResponse) ApiInvoker.deserialize(response.response, "", SiteInfoResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data with the HTTP status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException reaches the caller without a declared throws clause.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param updateTenantInfoRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int updateTenant(String applicationCode, String tenantId, UpdateTenantInfoRequest updateTenantInfoRequest, TenantInfoResponseCallback responseCallback) {
        // Sends a PATCH with updateTenantInfoRequest to one tenant's path and reports the decoded
        // TenantInfoResponse through TenantInfoResponseCallback.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}", "json");

        // tenantId is required and escaped into the path.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends the update body and s, using the same PATCH handling as updateSite.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "PATCH", queryParams, updateTenantInfoRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    TenantInfoResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // The TenantInfoResponse is decoded only from a non-empty success
                            // body.
                            data = (TenantInfoResponse) ApiInvoker.deserialize(response.response, "", TenantInfoResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // On failure the callback receives null data and the status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Passes the ApiException through unchanged.
            throw rethrowUnchecked(ex);
        }


        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param siteId          ID of site
     * @param createSiteRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int createSite(String applicationCode, String tenantId, String siteId, CreateSiteRequest createSiteRequest, CreateSiteResponseCallback responseCallback) {
        // Sends a POST with createSiteRequest to a path that names the site id, instead of to the
        // sites collection the four-argument createSite uses. Java chooses between the two by
        // argument count, four or five, and both report through CreateSiteResponseCallback.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}", "json");
        // The tenant id is escaped and substituted first, then the site id. Both must be non-null.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // Neither map gets any query parameters for this endpoint. Only the two headers are added
        // below.
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends a POST with the body and s to the id-bearing path. Status handling and
            // decoding are the same as in the four-argument version.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "POST", queryParams, createSiteRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateSiteResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // The CreateSiteResponse is decoded only from a non-empty success
                            // body.
                            data = (CreateSiteResponse) ApiInvoker.deserialize(response.response, "", CreateSiteResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data with the HTTP status.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException propagates through rethrowUnchecked.
            throw rethrowUnchecked(ex);
        }

        return getTenantsResponse;
    }


    /**
     * @param applicationCode Application code.
     * @param tenantId        ID of tenant
     * @param createTenantRequest request body
     * @param responseCallback callback interface for onResponse sent by the api.
     *
     * @throws com.calterex.internal.mesh.client.api.ApiException
     */
    public int createTenant(String applicationCode, String tenantId, CreateTenantRequest createTenantRequest, CreateTenantResponseCallback responseCallback) {
        // Sends a POST with createTenantRequest to a path that names the tenant id, instead of to
        // the /tenants collection the three-argument createTenant uses. It reports a
        // CreateTenantResponse through the same callback type.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}", "json");
        // The escaped tenant id is substituted, and queryParams is declared on this same line
        // afterwards. The map stays empty for this request.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));        HashMap<String, String> queryParams = new HashMap<String, String>();

        // Only the application code and Accept value go into the headers.
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        String acceptType = "application/vnd.csrmesh.config.v1+json";
        String s = acceptType.replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", s);

        Integer getTenantsResponse = null;

        try {
            // Sends a POST with the body and s to the single-tenant path.
            getTenantsResponse = (Integer) apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), path, "POST", queryParams, createTenantRequest, headerParams, s, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {
                    CreateTenantResponse data = null;
                    ErrorResponse errorBody = null;
                    if (response.errResponse != null) {
                        errorBody = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                    }

                    if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                        if (response.response.length() > 0) {
                            // Decoding happens only for a non-empty success body. Otherwise data
                            // stays null.
                            data = (CreateTenantResponse) ApiInvoker.deserialize(response.response, "", CreateTenantResponse.class);
                        }
                        if (responseCallback != null) {
                            responseCallback.onAckReceived(data, 0, response.requestID, errorBody);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Failure passes null data, the HTTP status and any decoded error
                            // body.
                            responseCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // The ApiException reaches the caller as the same object.
            throw rethrowUnchecked(ex);
        }

        return getTenantsResponse;
    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so at runtime this is simply a throw of the given
        // Throwable. At call sites written as throw rethrowUnchecked(ex), T is inferred as
        // RuntimeException, which lets the caller compile without declaring the original
        // exception. The RuntimeException return type is never actually returned.
        throw (T) thrown;
    }
}
