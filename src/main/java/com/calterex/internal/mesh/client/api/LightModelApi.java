/*
 * Sends light-model messages for one device to a REST server and reports the outcome through
 * caller-supplied callbacks. Each public method follows the same steps. It fills the device path
 * template, puts optional retransmission and acknowledgement options into query parameters, and
 * sets the application-code and Accept headers. It then calls the shared ApiInvoker against the
 * server URL from Config. The response callback decodes any error body, reports failures and plain
 * sends through RequestSentCallback, and delivers a decoded light state or white reply through the
 * acknowledgement callback. A 202 reply carries a link that is passed to ResponseLinkHandler,
 * whose own callback later supplies the acknowledgement.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;

/**
 * Has no fields of its own. Every method reads the ApiInvoker and ResponseLinkHandler singletons
 * and the server URL from Config on each call, so nothing is cached between calls in this class
 * and the methods do not depend on each other's order.
 */
public class LightModelApi {
	/**
     * Requests the state of the light on the given device.
     *
     * @param tenantId            (required) the tenant id
     * @param siteId              (required) the site id within the tenant
     * @param meshId              (required) the mesh id within the site
     * @param deviceId            (required) the id of the device
     * @param applicationCode     (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType            (optional) the type of mesh for the site
     * @param multiple            (optional) indicates how many times the message should be retransmitted
     * @param repeats             (optional) indicates how often, in milliseconds, the message should be rebroadcast
     * @param requestSentCallback (optional) notified when the request has been sent or has failed
     * @param stateCallback       (optional) receives the light state acknowledgement
     *
     * @return the result of the API invocation
     */
	
    public int getState(  
    		   String tenantId,
    		   String siteId,
    		   String meshId ,
    		   String deviceId,
    		   String applicationCode,
               String meshType,
               Integer multiple,
               Integer repeats,
               RequestSentCallback requestSentCallback,
               LightStateResponseCallback stateCallback ) {
    	
        // This is a GET, so no body goes out and null is passed as the post body to invokeAPI.
        Object postBody = null;
        // Fetched once per call and final so the callbacks can capture it. The same invoker fills
        // the path, sends the request and is handed to ResponseLinkHandler when a 202 arrives.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The template contains no {format} placeholder, so this replaceAll leaves it unchanged.
        // The four id placeholders are filled by the helper calls that follow.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_state"
                .replaceAll( "\\{format\\}", "json" );
        
        // Each helper call returns a new string with one placeholder filled, and path must be
        // reassigned so the next call sees that result. This method does not check the required
        // ids itself; a null id goes straight to the helper.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        // Fills {site_id} in the string already carrying the tenant id.
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        // Fills {mesh_id}; the calls touch different placeholders, so their order does not change
        // the final path.
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        // Fills the last placeholder, {device_id}. Path is not modified after this point and is
        // passed as is to invokeAPI.
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // The same header map is later handed to ResponseLinkHandler for a 202 reply, so the
        // application code and Accept value put below go to the handler as well.
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // Both a null reference and the literal text "null" count as no mesh type and add no
        // mesh_type parameter. Any other string, even an empty one, is sent.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // A non-null Integer never prints as "null", so this adds multiple whenever it is set.
        // Zero and negative values are sent too; for example, 3 becomes multiple=3.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        // Same rule as multiple: 500 adds repeats=500, and null adds nothing.
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        
        // Put without a null check. HashMap accepts a null value, so a missing application code
        // reaches ApiInvoker as a null header.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        // Removing "mediaType=" and then both braces turns the braced literal into the bare vendor
        // JSON media type, which becomes the Accept header value.
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        // getState passes an empty string to invokeAPI and to ResponseLinkHandler where the POST
        // methods pass this same media type.
        headerParams.put( "Accept", accept );
        
       
        
        // ackIsTrue and hasAck are read back from queryParams rather than from a parameter.
        // getState never puts an ack entry, so both are false here and the ack-false branch in the
        // callback cannot be taken.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // True only for two or more transmissions: null and 1 give false, 3 gives true. The null
        // test comes first so that unboxing multiple cannot throw a NullPointerException. The flag
        // is passed to ResponseLinkHandler with the link.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // Read once and captured by the callbacks, so the first request and the 202 link handling
        // use the same base URL even if Config returns a different one later.
        final String cacheUrl = Config.getCNCServerUrl();
        
        // The catch only rethrows ApiException unchanged. The method declares no throws clause, so
        // ApiException has to be unchecked for this to compile.
        try {
            // Returns the int from invokeAPI as is. The request's outcome, status and decoded
            // state reach the caller only through the callbacks passed in, not through this value.
            return apiInvoker.invokeAPI( cacheUrl, path, "GET", queryParams, postBody,
                headerParams, "", new ApiInvoker.ApiResponseCallback() {
                    
                    // Decisions run in a fixed order: decode any error body, report a status other
                    // than 200 or 202 as a failure, report a plain send when ack was false, and
                    // then handle 202 through the link and 200 directly.
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // Declared before the branches so every notification carries the same
                        // decoded error object, or null when the response had no error body.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        // Any status other than 200 or 202, such as 404 or 500, goes only to
                        // requestSentCallback with that status. The state callback is not called
                        // in this case.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// Only reachable when an ack entry exists and is not "true". The
                        	// request is then reported as sent with code 0, and no acknowledgement
                        	// is decoded or delivered, even for a 202 carrying a link.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // The sent notice with code 0 goes out before the link is decoded
                                // or handed on. Callers therefore see it before any
                                // acknowledgement, and they still see it if decoding the link then
                                // throws.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // A 202 body is decoded as a ResponseLink rather than as a
                                    // light state. It is passed with the request id to
                                    // ResponseLinkHandler, whose callback delivers the later
                                    // reply.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // errorResponse is assigned twice and so is not effectively
                                    // final. This final copy lets the anonymous callback capture
                                    // it. It holds the error from the 202 response, not from the
                                    // reply delivered through the link.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // The handler receives the same invoker, server URL, header
                                    // map and isMultiple flag as the first request, plus an empty
                                    // content type, matching the empty one used for this GET.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, "", headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // The parameter shadows the outer response, so
                                            // response here is the reply delivered through the
                                            // link, including its request id. linkErrorResponse
                                            // still carries the error from the first response.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                                // Only a 200 reply is decoded into a state. Anything
                                                // else, including another 202, goes to the state
                                                // callback as a failure with that status.
                                                if ( response.status == 200 ) {
                                                    // return a light state object
                                                    
                                                    try {
                                                    	// Decoded before the null check on stateCallback, so
                                                    	// a body that cannot be decoded can throw even when
                                                    	// no callback was given. On success the code passed
                                                    	// is 0, the value used throughout for success.
                                                    	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightStateResponse.class );

                                                        // A null stateCallback simply drops the decoded
                                                        // state; nothing else observes it.
                                                        if (stateCallback != null)
                                                           stateCallback.onAckReceived( lightStateResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	// Thrown from inside the callback, so it reaches
                                                    	// whatever runs this callback rather than
                                                    	// necessarily the caller of getState.
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // The failing status, for example 504, is passed as
                                                    // the code so it is distinguishable from the 0 used
                                                    // for success, and the state argument is null.
                                                    if ( stateCallback != null )
                                                        // no light state object on failure
                                                       stateCallback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // If the link cannot be decoded, the exception leaves before
                                    // ResponseLinkHandler is called, after requestSentCallback has
                                    // already reported the request as sent.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// A 200 carries the state directly, so no link handling
                                	// happens. The first response's request id and error are
                                	// passed along, and requestSentCallback is not called on this
                                	// path.
                                	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                						response.response, "", LightStateResponse.class );

                                    // With a null stateCallback, a 200 response produces no
                                    // notification at all, since requestSentCallback is not used
                                    // on this path.
                                    if ( stateCallback != null )
                                       stateCallback.onAckReceived( lightStateResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    // Same plain rethrow as the other handlers; a decode failure
                                    // here means no notification is delivered.
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// If invokeAPI runs the callback before returning, exceptions rethrown inside it also
        	// pass through here to the caller.
        	throw e;
        }
    }
    
    
    
    
    /**
     * Requests the white level of the light on the given device.
     *
     * @param tenantId            (required) the tenant id
     * @param siteId              (required) the site id within the tenant
     * @param meshId              (required) the mesh id within the site
     * @param deviceId            (required) the id of the device
     * @param applicationCode     (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType            (optional) the type of mesh for the site
     * @param multiple            (optional) indicates how many times the message should be retransmitted
     * @param repeats             (optional) indicates how often, in milliseconds, the message should be rebroadcast
     * @param requestSentCallback (optional) notified when the request has been sent or has failed
     * @param whiteCallback       (optional) receives the light white acknowledgement
     *
     * @return the result of the API invocation
     */

    public int getWhite(  
    		   String tenantId,
    		   String siteId,
    		   String meshId ,
    		   String deviceId,
    		   String applicationCode,
    		   String meshType,
               Integer multiple,
               Integer repeats,
               RequestSentCallback requestSentCallback,
               LightWhiteResponseCallback whiteCallback ) {
    	
        // The request is a POST but carries no body. postBody stays null while the media type is
        // still passed where getState passes an empty string.
        Object postBody = null;
        // Singleton invoker shared by the path helper, the request and ResponseLinkHandler, as in
        // getState.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // Only the final segment differs from getState. The {format} replacement again leaves the
        // template unchanged.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_white"
                .replaceAll( "\\{format\\}", "json" );
        
        // Placeholders are filled one per call, each call taking the previous result, so every
        // assignment to path is needed.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        // After the device id is filled, path is final and goes to invokeAPI unchanged.
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Handed on to ResponseLinkHandler with the link for a 202 reply, so its contents also go
        // to the handler.
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // Same optional rules as getState: null or the text "null" drops mesh_type, and a set
        // multiple or repeats is always sent as its decimal text.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        
        // Stored without a null check, as in every method here.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        // The Accept header carries the media type derived from the braced literal, the same value
        // as in the other methods.
        headerParams.put( "Accept", accept );

        // Built from the same literal as accept, so contentTypeAlt equals accept. It is the
        // content-type argument handed to ResponseLinkHandler on a 202.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // getWhite has no ack parameter, so hasAck is false and every 200 or 202 reaches the
        // acknowledgement handling.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // Same threshold as getState: multiple of 2 or more gives true, null or 1 gives false,
        // without unboxing a null.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // Captured once so the request and any link handling use the same server.
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // A POST whose callback logic matches getState, except that replies are decoded as
            // LightWhiteResponse and delivered to whiteCallback.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // Decoded before branching so failures and acknowledgements carry the same
                        // error object.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        // Any other status is reported with its own value only to
                        // requestSentCallback. whiteCallback is not called for it.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// Cannot be reached in getWhite, since no ack entry is ever put into
                        	// queryParams.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // Reports the send with code 0 first, then processes the link.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // The 202 body holds a link, not a white value, so it is
                                    // decoded as ResponseLink.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // Final copy so the inner callback can capture the error
                                    // decoded from the 202 response.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // Unlike getState, the content type handed to the handler is
                                    // the media type rather than an empty string.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // Inner response shadows the outer one, so the status
                                            // and request id come from the reply delivered through
                                            // the link.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                                // Only 200 yields a LightWhiteResponse. Any other
                                                // status, even 202, is passed as a failure with a
                                                // null white value.
                                                if ( response.status == 200 ) {
                                                    // return a light white object
                                                    
                                                    try {
                                                    	// Decoded before checking whiteCallback, so an
                                                    	// undecodable body throws regardless of whether a
                                                    	// callback was given.
                                                    	LightWhiteResponse lightWhiteResponse = (LightWhiteResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightWhiteResponse.class );

                                                        if (whiteCallback != null)
                                                           whiteCallback.onAckReceived( lightWhiteResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // The failing status becomes the code, keeping it
                                                    // distinct from the 0 used when a white value is
                                                    // delivered.
                                                    if ( whiteCallback != null )
                                                        // no light white object on failure
                                                       whiteCallback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // A link that cannot be decoded ends processing here, after
                                    // the sent notice has already gone out.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// A direct 200 carries the white value in the first response,
                                	// so the link handler is skipped.
                                	LightWhiteResponse lightWhiteResponse = (LightWhiteResponse) ApiInvoker.deserialize(
                						response.response, "", LightWhiteResponse.class );

                                    if ( whiteCallback != null )
                                       whiteCallback.onAckReceived( lightWhiteResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// Plain rethrow of ApiException to the caller, as in getState.
        	throw e;
        }
    }
    
    
    /**
     * Sets the color temperature of the light on the given device.
     *
     * @param tenantId                 (required) the tenant id
     * @param siteId                   (required) the site id within the tenant
     * @param meshId                   (required) the mesh id within the site
     * @param deviceId                 (required) the id of the device
     * @param applicationCode          (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType                 (optional) (default: null) the type of mesh for the site
     * @param multiple                 (optional) (default: null) indicates how many times the message should be retransmitted
     * @param repeats                  (optional) (default: null) indicates how often, in milliseconds, the message should be rebroadcast
     * @param lightSetColorTempRequest (optional) the request body
     * @param requestSentCallback      (optional) notified when the request has been sent or has failed
     * @param stateCallback            (optional) receives the light state acknowledgement
     * 
     * @return the result of the API invocation
     */
    
    public int setColorTemp( 
    		String tenantId, 
    		String siteId, 
    		String meshId,
    		String deviceId, 
    		String applicationCode, 
    		String meshType, 
    		Integer multiple,
            Integer repeats,
            LightSetColorTempRequest lightSetColorTempRequest,
            RequestSentCallback requestSentCallback,
            LightStateResponseCallback stateCallback ) {
    	
        // The request object becomes the POST body as given; a null request is passed through as a
        // null body.
        Object postBody = lightSetColorTempRequest;
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // Same path shape as the other methods, ending in set_color_temp; the {format} replacement
        // changes nothing.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_color_temp"
                .replaceAll( "\\{format\\}", "json" );
        
        // Fills the tenant, site, mesh and device placeholders in turn, each call working on the
        // previous result.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Also passed to ResponseLinkHandler on a 202, so the headers below go to the handler too.
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // The literal text "null" is treated like a null mesh type and adds no parameter.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // Any set multiple is sent, including 0 or a negative value.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        
        // The application code is the only header besides Accept.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        headerParams.put( "Accept", accept );

        // Equal to accept; used only as the content type given to ResponseLinkHandler.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // setColorTemp takes no ack argument, so no ack entry exists and hasAck is always false. A
        // 200 or 202 therefore always goes on to deliver a state.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // Two or more transmissions make this true and are reported to the link handler; null or 1
        // makes it false.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // Returns the invoker's int. The state after the color temperature change arrives only
            // through stateCallback.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // A null errResponse leaves this null, and every callback then receives
                        // null as the error.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        // Any status other than 200 or 202 is a failure reported only through
                        // requestSentCallback with that status.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// Unreachable here, since no ack parameter is ever added for a color
                        	// temperature request.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // On 202 the send is confirmed with code 0 before the link is
                                // handled.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // The accepted response describes where the state will come
                                    // from and is decoded as a ResponseLink.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // Captures the first response's error for the inner callback,
                                    // since errorResponse itself is not effectively final.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // Same invoker, URL, headers, media-type content type and
                                    // multiple flag as the original request.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                                // Only a 200 from the link yields a state. Other
                                                // statuses are passed through to stateCallback as
                                                // failures.
                                                if ( response.status == 200 ) {
                                                    // return a light state object
                                                    
                                                    try {
                                                    	// Decoding runs even when stateCallback is null, so
                                                    	// a malformed body can still throw.
                                                    	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightStateResponse.class );

                                                        if (stateCallback != null)
                                                           stateCallback.onAckReceived( lightStateResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // Failure path: a null state together with the
                                                    // status from the link reply.
                                                    if ( stateCallback != null )
                                                        // no light state object on failure
                                                       stateCallback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // Rethrows a link decode failure. requestSentCallback has
                                    // already reported success with 0 by this point.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// A 200 answer includes the state immediately, so there is no
                                	// link handling and no requestSentCallback notice.
                                	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                						response.response, "", LightStateResponse.class );

                                    if ( stateCallback != null )
                                       stateCallback.onAckReceived( lightStateResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// Passes ApiException to the caller unchanged.
        	throw e;
        }
    }
    
    
    
    /**
     * Sets the level of the light on the given device.
     *
     * @param tenantId                (required) the tenant id
     * @param siteId                  (required) the site id within the tenant
     * @param meshId                  (required) the mesh id within the site
     * @param deviceId                (required) the id of the device
     * @param applicationCode         (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType                (optional) (default: null) the type of mesh for the site
     * @param multiple                (optional) (default: null) indicates how many times the message should be retransmitted
     * @param repeats                 (optional) (default: null) indicates how often, in milliseconds, the message should be rebroadcast
     * @param ack                     (optional) (default: null) whether an acknowledgement is requested
     * @param light_set_level_request (optional) the request body
     * @param requestSentCallback     (optional) notified when the request has been sent or has failed
     * @param callback                (optional) receives the light state acknowledgement
     * 
     * @return the result of the API invocation
     */
    
    public int setLevel( 
    		String tenantId, 
    		String siteId, 
    		String meshId,
    		String deviceId, 
    		String applicationCode, 
    		String meshType, 
    		Integer multiple, 
    		Integer repeats, 
    		Boolean ack,
            LightSetLevelRequest light_set_level_request,
            RequestSentCallback requestSentCallback,
            LightStateResponseCallback callback ) {
    	
        // The level request is the POST body as given; null passes through as a null body.
        Object postBody = light_set_level_request;
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The set_level path is filled the same way as in the other methods.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_level"
                .replaceAll( "\\{format\\}", "json" );
        
        // Each helper call fills one placeholder and returns the updated path for the next.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // Null or the text "null" leaves out mesh_type; an empty string is still sent.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // Sent whenever set; for example, multiple 2 adds multiple=2 and also makes isMultiple
        // true below.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        // Boolean.toString gives only "true" or "false", so a set ack always adds ack=true or
        // ack=false, and only null leaves it out.
        if( ( ack != null ) && !"null".equals( ack.toString() ) )
        	queryParams.put("ack", ack.toString());
        
        
        // Required application code, stored even when null.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        headerParams.put( "Accept", accept );

        // Same media type as accept, passed as the content type to ResponseLinkHandler.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // Trace of the three ack cases: ack=true makes hasAck and ackIsTrue true, so the
        // acknowledgement is handled. ack=false makes hasAck true and ackIsTrue false, so only
        // requestSentCallback fires with 0. A null ack makes both false, and the acknowledgement
        // is still handled.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // False for null or 1 and true for 2 or more; the null test prevents unboxing a null
        // multiple.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // One server URL, captured for both the request and the 202 link handling.
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // The int comes from invokeAPI. The level change's outcome is reported only through
            // requestSentCallback and callback.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // Decoded once so every branch, including the ack-false one, passes the
                        // same error object.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        
                        // A failing status such as 400 is reported with that status, whatever ack
                        // was, and callback is not called.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// With ack=false this is the only notification. callback is never
                        	// called, and for a 202 the link is not decoded or handed on.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // Confirms the send with 0 before the link is handed to
                                // ResponseLinkHandler.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // The 202 body is decoded as the link the handler works from.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // Final copy of the first response's error for use inside the
                                    // anonymous callback.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // The handler gets the same headers, including ack-free header
                                    // values, the media type and the multiple flag used for this
                                    // request.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // Shadowing response: status and request id come from
                                            // the reply delivered through the link, while the
                                            // error comes from the first response.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                            	// 200: the acknowledgement is in the response
                                                if ( response.status == 200 ) {
                                                    // return a light state object
                                                    
                                                    try {
                                                    	// Decoded before callback is checked, so an
                                                    	// undecodable body throws even with no listener.
                                                    	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightStateResponse.class );

                                                        if (callback != null)
                                                           callback.onAckReceived( lightStateResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // Any non-200 reply through the link, including 202,
                                                    // gives callback a null state and that status.
                                                    if ( callback != null )
                                                        // no light state object on failure
                                                       callback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // A link decode failure is rethrown after the sent notice has
                                    // already gone out with code 0.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// Direct 200: the state is in this response, so there is no
                                	// link step and no requestSentCallback call.
                                	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                						response.response, "", LightStateResponse.class );

                                    if ( callback != null )
                                       callback.onAckReceived( lightStateResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// Rethrows ApiException from invokeAPI to the caller.
        	throw e;
        }
    }
    
    
    
    /**
     * Sets the power level of the light on the given device.
     *
     * @param tenantId                  (required) the tenant id
     * @param siteId                    (required) the site id within the tenant
     * @param meshId                    (required) the mesh id within the site
     * @param deviceId                  (required) the id of the device
     * @param applicationCode           (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType                  (optional) (default: null) the type of mesh for the site
     * @param multiple                  (optional) (default: null) indicates how many times the message should be retransmitted
     * @param repeats                   (optional) (default: null) indicates how often, in milliseconds, the message should be rebroadcast
     * @param ack                       (optional) (default: null) whether an acknowledgement is requested
     * @param lightSetPowerLevelRequest (optional) the request body
     * @param requestSentCallback       (optional) notified when the request has been sent or has failed
     * @param stateCallback             (optional) receives the light state acknowledgement
     * 
     * @return the result of the API invocation
     */
    
    public int setPowerLevel( 
    		String tenantId, 
    		String siteId, 
    		String meshId,
    		String deviceId, 
    		String applicationCode, 
    		String meshType, 
    		Integer multiple, 
    		Integer repeats, 
            Boolean ack,
    		LightSetPowerLevelRequest lightSetPowerLevelRequest,
            RequestSentCallback requestSentCallback,
            LightStateResponseCallback stateCallback ) {
    	
        // The power-level request becomes the body unchanged; a null request gives a null body.
        Object postBody = lightSetPowerLevelRequest;
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The set_power_level path uses the same four placeholders as the other methods.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_power_level"
                .replaceAll( "\\{format\\}", "json" );
        
        // The four fills run in sequence, each reassigning path with one more placeholder
        // replaced.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // Null and the text "null" both mean no mesh type.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // multiple and repeats are sent as decimal text whenever they are non-null.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        // A set ack always adds ack=true or ack=false; this value drives hasAck and ackIsTrue
        // below.
        if( ( ack != null ) && !"null".equals( ack.toString() ) )
        	queryParams.put("ack", ack.toString());
        
        
        // The application code header is added without a null check, as elsewhere.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        headerParams.put( "Accept", accept );

        // contentTypeAlt holds the same text as accept and is what ResponseLinkHandler receives as
        // content type.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // Same ack decision as setLevel: with ack=false only the sent notice with 0 is given,
        // while true or null leads on to the acknowledgement handling.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // True for multiple of 2 or more; used only by the link handler.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // Captured once for the request and the link handling.
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // The returned int comes straight from invokeAPI, and results come back through the
            // callbacks.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // Holds the decoded error body, or null, for all notifications from this
                        // response.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        
                        // A failing status goes only to requestSentCallback; stateCallback is not
                        // called for it.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// ack=false: reported as sent with 0, and no state is fetched even if
                        	// the server returned a link.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // The send is confirmed before the link is decoded, so this notice
                                // precedes any state.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // Decoded as ResponseLink because a 202 carries a link rather
                                    // than a state.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // errorResponse is reassigned and so cannot be captured
                                    // directly; this final copy can.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // Passes the request's own header map, so the application code
                                    // and Accept value go to the handler as well.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // Inner response is the reply from the link, not the
                                            // original 202.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                            	// 200: the acknowledgement is in the response
                                                if ( response.status == 200 ) {
                                                    // return a light state object
                                                    
                                                    try {
                                                    	// On 200 the state is decoded and reported with code
                                                    	// 0. The decode happens even without a
                                                    	// stateCallback.
                                                    	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightStateResponse.class );

                                                        if (stateCallback != null)
                                                           stateCallback.onAckReceived( lightStateResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // A failing status from the link reply is forwarded
                                                    // as the code, with a null state.
                                                    if ( stateCallback != null )
                                                        // no light state object on failure
                                                       stateCallback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // An undecodable link stops here; the sent notice already went
                                    // out.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// On a direct 200 the state comes from the first response with
                                	// its request id.
                                	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                						response.response, "", LightStateResponse.class );

                                    if ( stateCallback != null )
                                       stateCallback.onAckReceived( lightStateResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// ApiException from the request is passed straight to the caller.
        	throw e;
        }
    }
    
    
    
    /**
     * Sets the RGB color of the light on the given device.
     *
     * @param tenantId            (required) the tenant id
     * @param siteId              (required) the site id within the tenant
     * @param meshId              (required) the mesh id within the site
     * @param deviceId            (required) the id of the device
     * @param applicationCode     (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType            (optional) (default: null) the type of mesh for the site
     * @param multiple            (optional) (default: null) indicates how many times the message should be retransmitted
     * @param repeats             (optional) (default: null) indicates how often, in milliseconds, the message should be rebroadcast
     * @param ack                 (optional) (default: null) whether an acknowledgement is requested
     * @param lightSetRgbRequest  (optional) the request body
     * @param requestSentCallback (optional) notified when the request has been sent or has failed
     * @param callback            (optional) receives the light state acknowledgement
     * 
     * @return the result of the API invocation
     */
    
    public int setRgb( 
    		String tenantId, 
    		String siteId, 
    		String meshId,
    		String deviceId, 
    		String applicationCode, 
    		String meshType, 
    		Integer multiple, 
    		Integer repeats, 
    		Boolean ack,
            LightSetRgbRequest lightSetRgbRequest,
            RequestSentCallback requestSentCallback,
            LightStateResponseCallback callback ) {
    	
        // The RGB request is sent as the body as given; null passes through unchanged.
        Object postBody = lightSetRgbRequest;
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The set_rgb path is built like the others; the {format} replacement has no effect.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_rgb"
                .replaceAll( "\\{format\\}", "json" );
        
        // Fills one placeholder per call; skipping a reassignment would leave a brace placeholder
        // in the sent path.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // A missing mesh type, either null or the text "null", omits the parameter.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // For example, multiple 1 adds multiple=1 but leaves isMultiple false below.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        // ack is added as true or false whenever it is non-null.
        if( ( ack != null ) && !"null".equals( ack.toString() ) )
        	queryParams.put("ack", ack.toString());
        
        
        // Application code header, unchecked.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        headerParams.put( "Accept", accept );

        // Equal to accept; it is the content type handed to ResponseLinkHandler.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // ack=true or ack=null lead to the state callback; ack=false ends with a sent notice only.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // Flags two or more transmissions for the link handler; null is safely treated as false.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // Server URL captured once per call.
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // The invoker's int is returned; the colour change's result comes through the
            // callbacks.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // The same decoded error, possibly null, goes with every notification from
                        // this response.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        
                        // Statuses other than 200 and 202 are failures reported with their value
                        // through requestSentCallback.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// No state is delivered when ack was false, regardless of whether the
                        	// status was 200 or 202.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // A 202 is first reported as a successful send with 0.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // The link in the 202 body is what ResponseLinkHandler works
                                    // from.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // Makes the first response's error available to the inner
                                    // callback.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // The same invoker, URL, headers, media type and multiple flag
                                    // go to the handler.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // Here response refers to the reply from the link.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                            	// 200: the acknowledgement is in the response
                                                if ( response.status == 200 ) {
                                                    // return a light state object
                                                    
                                                    try {
                                                    	// A 200 reply is decoded into a state and reported
                                                    	// with 0; decoding happens even with a null
                                                    	// callback.
                                                    	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightStateResponse.class );

                                                        if (callback != null)
                                                           callback.onAckReceived( lightStateResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // On any other status callback gets a null state and
                                                    // the status as code.
                                                    if ( callback != null )
                                                        // no light state object on failure
                                                       callback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // If the link cannot be decoded, the handler is not called and
                                    // no state follows the sent notice.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// A direct 200 skips the link handling and reports the state
                                	// from the first response.
                                	LightStateResponse lightStateResponse = (LightStateResponse) ApiInvoker.deserialize(
                						response.response, "", LightStateResponse.class );

                                    if ( callback != null )
                                       callback.onAckReceived( lightStateResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// Rethrows ApiException to the caller unchanged.
        	throw e;
        }
    }

    
    
    /**
     * Sets the white level of the light on the given device.
     *
     * @param tenantId             (required) the tenant id
     * @param siteId               (required) the site id within the tenant
     * @param meshId               (required) the mesh id within the site
     * @param deviceId             (required) the id of the device
     * @param applicationCode      (required) the application code sent in the CsrmeshApplicationCode header
     * @param meshType             (optional) (default: null) the type of mesh for the site
     * @param multiple             (optional) (default: null) indicates how many times the message should be retransmitted
     * @param repeats              (optional) (default: null) indicates how often, in milliseconds, the message should be rebroadcast
     * @param ack                  (optional) (default: null) whether an acknowledgement is requested
     * @param lightSetWhiteRequest (optional) the request body
     * @param requestSentCallback  (optional) notified when the request has been sent or has failed
     * @param whiteCallback        (optional) receives the light white acknowledgement
     * 
     * @return the result of the API invocation
     */
    
    public int setWhite( 
    		String tenantId, 
    		String siteId, 
    		String meshId,
    		String deviceId, 
    		String applicationCode, 
    		String meshType, 
    		Integer multiple, 
    		Integer repeats, 
    		Boolean ack,
    		LightSetWhiteRequest lightSetWhiteRequest,
            RequestSentCallback requestSentCallback,
            LightWhiteResponseCallback whiteCallback ) {
    	
        // The white request is used as the POST body directly; a null request is sent as a null
        // body.
        Object postBody = lightSetWhiteRequest;
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The set_white path, filled the same way as in the other methods.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_white"
                .replaceAll( "\\{format\\}", "json" );
        
        // Placeholder fills are chained, each call using the path returned by the previous one.
        path = MeshStringUtils.replaceEscapedString( tenantId, apiInvoker, path, "\\{tenant_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( siteId, apiInvoker, path, "\\{site_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( meshId, apiInvoker, path, "\\{mesh_id\\}" );
        
        path = MeshStringUtils.replaceEscapedString( deviceId, apiInvoker, path, "\\{device_id\\}" );
        
        
        // query and header params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headerParams = new HashMap<String, String>();

        
        // A null mesh type or the text "null" adds no mesh_type.
        if ( ( meshType != null ) && !"null".equals( meshType ) )
            queryParams.put( "mesh_type", meshType );
        
        // Any set multiple, even 0, is sent as its decimal text.
        if (  (multiple != null) && !"null".equals( multiple.toString() ))
            queryParams.put("multiple", multiple.toString());
        
        if( ( repeats != null ) && !"null".equals( repeats.toString() ) )
        	queryParams.put("repeats", repeats.toString());
        
        // A non-null ack always appears as ack=true or ack=false.
        if( ( ack != null ) && !"null".equals( ack.toString() ) )
        	queryParams.put("ack", ack.toString());
        
        
        // Application code stored as given, null included.
        headerParams.put( "CsrmeshApplicationCode", applicationCode );
        
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        headerParams.put( "Accept", accept );

        // Matches accept; supplied to ResponseLinkHandler as the content type.
        String contentTypeAlt = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll( "mediaType=", "" )
                .replaceAll( "\\{", "" ).replaceAll( "\\}", "" );
        
        
        // ack=false gives only the sent notice; ack=true or null go on to deliver a
        // LightWhiteResponse.
        final boolean ackIsTrue = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
        final boolean hasAck = queryParams.get("ack") != null;
        // True only when multiple is 2 or more; passed to the handler with the link.
        final Boolean isMultiple = multiple != null && multiple > 1;
        
        
        // Captured so the request and the link handling share one server URL.
        final String cacheUrl = Config.getCNCServerUrl();
        
        try {
            // Returns the invoker's int; replies are decoded as LightWhiteResponse, as in
            // getWhite, rather than as a light state.
            return apiInvoker.invokeAPI( cacheUrl, path, "POST", queryParams, postBody,
                headerParams, accept, new ApiInvoker.ApiResponseCallback() {
                    
                    @Override
                    public void onResponse( ApiInvoker.ApiResponse response ) {
                        
                        // Null unless the response included an error body, and then shared by
                        // every branch below.
                        ErrorResponse errorResponse = null;
                        
                        if ( response.errResponse != null )
                        	errorResponse = (ErrorResponse) ApiInvoker.deserialize(
                            response.errResponse, "ErrorResponse", ErrorResponse.class );
                        
                        
                        // A failing status goes to requestSentCallback; whiteCallback is not
                        // called.
                        if( (response.status != 200) && (response.status != 202) ) {
                        	if( requestSentCallback != null ) {
                             requestSentCallback.onRequestSent( response.status, response.requestID,
                                errorResponse );
                        	}
                        }
                        else if( hasAck && !ackIsTrue ){
                        	// ack=false stops here after a sent notice with 0, and no white value
                        	// is fetched.
                        	if( requestSentCallback != null )
                               requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                        }
                        else {

                            // 202: the acknowledgement is fetched later through the link in the response
                            if (response.status == 202) {
                                
                                // On 202 the sent notice with 0 comes before the link is handled.
                                if (requestSentCallback != null)
                                	requestSentCallback.onRequestSent( 0, response.requestID, errorResponse );
                                
                                try {
                                    // The 202 body is decoded as a link for ResponseLinkHandler.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize( response.response,
                                        "", ResponseLink.class );
                                    
                                    // Final copy of the error so the anonymous callback can
                                    // reference it.
                                    final ErrorResponse linkErrorResponse = errorResponse;

                                    // The handler receives the same invoker, URL, headers, media
                                    // type and multiple flag as this request.
                                    ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,
                                    		cacheUrl, contentTypeAlt, headerParams, isMultiple, link, response.requestID,
                                        
                                    new ApiInvoker.ApiResponseCallback() {
                                            // The parameter shadows the first response; its status
                                            // and request id belong to the link reply.
                                            @Override
                                            public void onResponse( ApiInvoker.ApiResponse response ) {
                                                
                                            	// 200: the acknowledgement is in the response
                                                if ( response.status == 200 ) {
                                                    // return a light white object
                                                    
                                                    try {
                                                    	// A 200 reply is decoded into a white value and
                                                    	// passed on with 0; decoding happens even if
                                                    	// whiteCallback is null.
                                                    	LightWhiteResponse lightWhiteResponse = (LightWhiteResponse) ApiInvoker.deserialize(
                                                            response.response, "", LightWhiteResponse.class );

                                                        if (whiteCallback != null)
                                                           whiteCallback.onAckReceived( lightWhiteResponse, 0, response.requestID,
                                                           linkErrorResponse );
                                                    }
                                                    catch (ApiException e) {
                                                    	throw e;
                                                    }
                                                    
                                                }
                                                else
                                                {
                                                    // Any other status gives whiteCallback a null value
                                                    // and that status.
                                                    if ( whiteCallback != null )
                                                        // no light white object on failure
                                                       whiteCallback.onAckReceived( null, response.status,
                                                       response.requestID, linkErrorResponse );
                                                }
                                            }
                                        } );
                                }
                                catch ( ApiException e ) {
                                    // A link decode failure is rethrown after the sent notice and
                                    // without any white value.
                                    throw e;
                                }
                            }
                            else if (response.status == 200) {

                                try {
                                	// A direct 200 carries the white value in the first response,
                                	// so no link handling happens.
                                	LightWhiteResponse lightWhiteResponse = (LightWhiteResponse) ApiInvoker.deserialize(
                						response.response, "", LightWhiteResponse.class );

                                    if ( whiteCallback != null )
                                       whiteCallback.onAckReceived( lightWhiteResponse, 0,
                                           response.requestID, errorResponse );
                                }
                                catch ( ApiException e ) {
                                    throw e;
                                }
                            }
                        }
                    }
                } );
        }
        catch (ApiException e) {
        	// ApiException from invokeAPI reaches the caller unchanged.
        	throw e;
        }
    }

}
