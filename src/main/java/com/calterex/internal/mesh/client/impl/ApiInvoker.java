/*
 * Sends REST requests asynchronously and hands each reply to a caller callback, with two paths
 * chosen by the configured channel. Off the gateway, the call goes out as built, with default
 * headers merged in. On the gateway, the real URL, method, headers and body are serialized,
 * encrypted under the session's CE key and counter, and posted as a secure message; the reply is
 * then checked against the GW counter and decrypted. A static counter and set track request IDs
 * from dispatch until their response arrives. Static serialize and deserialize wrap the JsonUtil
 * mappers and turn I/O errors into ApiException with code 500.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.AsyncTask;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAck;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.DecryptedBody;
import com.calterex.internal.mesh.client.api.model.EncryptedBody;
import com.calterex.internal.mesh.client.api.model.ErrorInfo;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.SecureMessageRequest;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiInvoker {

    /**
     * Instance returned by getInstance, so for callers going through it defaultHeaders is shared
     * state.
     */
    public static ApiInvoker INSTANCE = new ApiInvoker();
    /**
     * Added to every non-gateway request unless the caller passes the same key; the gateway path
     * does not send them.
     */
    public Map<String, String> defaultHeaders = new HashMap<>();

    public boolean sslIgnored = false;
    public static Integer requestID = 0;
    /**
     * Last issued request ID; it starts at 0, so the first ID handed out is 1, and it only grows.
     */
    public static Integer s_requestID = 0;
    /**
     * IDs issued whose response has not yet arrived; requestQueueSize reports how many there are.
     */
    public static Set<Integer> requestIDsInQueue = new HashSet<Integer>();

    public static void removeRequestId(Integer id) {
        requestIDsInQueue.remove(id);
    }

    public static boolean isUsingGateway(String pathUrl) {
        return isGatewayChannel(pathUrl);
    }

    public static Integer incrementRequestId() {
        s_requestID++;
        return s_requestID;
    }

    /**
     * Issues a new ID and marks it outstanding; each dispatched request takes one here, and the
     * response callback releases it.
     */
    public static Integer getNextRequestId() {
        Integer nextSeqNo = incrementRequestId();
        requestIDsInQueue.add(nextSeqNo);
        return nextSeqNo;
    }

    /**
     * Removing an ID that is not in the set does nothing.
     */
    public static void releaseRequestId(Integer id) {
        removeRequestId(id);
    }

    public Integer requestQueueSize() {
        return requestIDsInQueue.size();
    }

    /**
     * Turns JSON text into an object of cls, with special cases: containerType "List" yields a
     * List of cls, String strips one pair of enclosing quotes, GetFileResponse wraps the text in a
     * stream, and ActionGetActionAckResponse has each action map converted into its own model
     * class. The return type varies with the case, and some cases return the input string itself.
     * Any IOException becomes ApiException with status 500.
     */
    public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
        try {
            if ("List".equals(containerType)) {
                CollectionType typeInfo = JsonUtil.getJsonMapper().getTypeFactory().constructCollectionType(List.class, cls);
                return (List<?>) JsonUtil.getJsonMapper().readValue(json, typeInfo);
            } else if (String.class.equals(cls)) {
                // Quotes are stripped only when both ends are quote characters: the five
                // characters "abc" become abc, while a single quote character of length 1, or
                // unquoted text, is returned as is.
                if (json != null && json.startsWith("\"") && json.endsWith("\"") && json.length() > 1)
                    return json.substring(1, json.length() - 1);
                else
                    return json;
            } else if (GetFileResponse.class.equals(cls)) {
                // Null input and input of length 0 or 1 come back as the raw string rather than a
                // GetFileResponse, so callers must check the returned type.
                if (json != null && json.length() > 1) {
                    GetFileResponse fileResponse = new GetFileResponse();
                    // On the gateway channel the text is treated as Base64 and decoded into the
                    // content; otherwise the text's UTF-8 bytes are the content.
                    if (isGatewayChannel(null))
                        fileResponse.setContent(new ByteArrayInputStream(Base64.decode(json, Base64.DEFAULT)));
                    else
                        fileResponse.setContent(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
                    return fileResponse;
                } else {
                    return json;
                }
            } else if (ActionGetActionAckResponse.class.equals(cls)) {
                if (json != null && json.length() > 0) {
                    ActionGetActionAckResponse obj = (ActionGetActionAckResponse) JsonUtil.getJsonMapper().readValue(json, cls);
                    List<ActionGetActionAck> collIte = obj.getSetAction();
                    if (collIte != null && collIte.size() > 0) {
                        for (ActionGetActionAck res : collIte) {
                            HashMap action = (HashMap) res.getAction();
                            if (action != null) {
                                // The action map's modelname and messagename select a model class
                                // name; the map is then turned back into JSON and deserialized
                                // recursively into that class, replacing the map in place.
                                String className = ModelMetaInfo.getClassName((String) action.get("modelname"), (String) action.get("messagename"));

                                if (!className.isEmpty()) {
                                    try {
                                        // Classes are looked up by simple name inside the model
                                        // package; if none exists, the exception is logged and the
                                        // action keeps its map form.
                                        Class classObject = Class.forName("com.calterex.internal.mesh.client.api.model." + className);
                                        Object data = deserialize(new JSONObject(action).toString(), "", classObject);
                                        if (data != null) {
                                            res.setAction(data);
                                        }
                                    } catch (ClassNotFoundException ex) {
                                        CSRLog.v("APIInvoke", "deserialize ActionGetActionAckResponse exception case: " + ex);
                                    }
                                }
                            }
                        }
                    }
                    return obj;
                }
                // Null or empty input is returned unchanged.
                return json;
            } else {
                // Every other class goes straight through the standard mapper.
                return JsonUtil.getJsonMapper().readValue(json, cls);
            }
        } catch (IOException e) {
            throw new ApiException(500, e.getMessage());
        }
    }


    public static ApiInvoker getInstance() {
        return INSTANCE;
    }

    /**
     * The path argument is not consulted; the answer comes only from Config.getChannel(), so it
     * can differ between dispatch and response if the channel is reconfigured.
     */
    public static boolean isGatewayChannel(String pathUrl) {
        return Config.Channel.CHANNEL_GATEWAY == Config.getChannel();
    }


    /**
     * Writes obj as JSON, or returns null for null. ActionSetActionRequest goes through the
     * standard mapper and every other type through the mapper from
     * getIgnoranceSerializerJsonMapper; any exception becomes ApiException 500.
     */
    public static String serialize(Object obj) throws ApiException {
        try {
            String value;
            if (obj != null) {
                if (obj instanceof ActionSetActionRequest) {
                    return JsonUtil.getJsonMapper().writeValueAsString(obj);
                } else {
                    return JsonUtil.getIgnoranceSerializerJsonMapper().writeValueAsString(obj);
                }
            } else {
                value = null;
            }
            return value;
        } catch (Exception e) {
            throw new ApiException(500, e.getMessage());
        }
    }


    /**
     * Result handed to callbacks: status is an HTTP-style code, requestID identifies the request
     * (-1 for the unauthenticated gateway shortcut), response carries the success body and
     * errResponse the error body.
     */
    public static class ApiResponse {
        public Integer status;
        public Integer requestID;
        public String response;
        public String errResponse;
    }


    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    public void ignoreSSLCertificates(boolean ignoreSSL) {
        this.sslIgnored = ignoreSSL;
    }

    public interface ApiResponseCallback {
        void onResponse(ApiResponse response);
    }

    /**
     * Builds and dispatches a request, returning its request ID at once while the reply comes
     * later through callBack. queryParams must be mutable, since a PATCH rewrite writes into it.
     * On the gateway channel with no authenticated session, the callback runs synchronously with a
     * 401 and -1 is returned.
     */
    public int invokeAPI(String basePathURL, String uriPath, String method, Map<String, String> queryParams, Object body,
                         Map<String, String> headerParams, String contentType, ApiResponseCallback callBack) throws ApiException {
        String requestUrl;

        CSRLog.d("APIInvoke", "---------------------------- invokeAPI --------------------------");

        // PATCH is sent as POST with a _method=PATCH query parameter, which is added to the
        // caller's map and so appears in the query string built next.
        if (method.equalsIgnoreCase("PATCH")) {
            queryParams.put("_method", "PATCH");
            method = "POST";
        }

        // The query string follows the map's iteration order and skips null values: {a=1, b=null,
        // c=2} gives ?a=1&c=2, though the pairs may appear in another order.
        StringBuilder sb = new StringBuilder();

        // loop through query parameters
        for (Iterator<String> iter = queryParams.keySet().iterator(); iter.hasNext(); ) {
            String thisKey = iter.next();
            String thisValue = queryParams.get(thisKey);
            if (thisValue != null) {

                if (sb.toString().length() == 0)
                    sb.append("?");
                else
                    sb.append("&");
                sb.append(escapeString(thisKey)).append("=").append(escapeString(thisValue));
            }
        }


        boolean isGateway = isUsingGateway(uriPath);
        // On the gateway path the real request is packed into an EncryptedBody, and the outgoing
        // call is replaced by a POST of a SecureMessageRequest to this device's secure-message
        // endpoint.
        if (isGateway) {
            // Without an authenticated session nothing is sent and no request ID is issued; the
            // caller gets a 401 ApiResponse whose errResponse holds a serialized ErrorResponse,
            // delivered before this method returns -1.
            Boolean isAuthenticated = MeshSecurityApiImpl.getInstance().getSessionData().getAuthenticated();

            // check if initial authentication was done
            if (!isAuthenticated) {
                ApiInvoker.ApiResponse apiResponse = new ApiInvoker.ApiResponse();
                ErrorResponse errorResponse = new ErrorResponse();
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(Integer.toString(HttpURLConnection.HTTP_UNAUTHORIZED));
                errorInfo.setMessage("Not authenticated");
                errorResponse.setStatusCode(401);
                ArrayList errArrayList = new ArrayList();
                errArrayList.add((ErrorInfo) errorInfo);
                errorResponse.setErrors(errArrayList);

                apiResponse.status = HttpURLConnection.HTTP_UNAUTHORIZED;
                apiResponse.requestID = -1;
                apiResponse.errResponse = serialize(errorResponse);
                apiResponse.response = "Not authenticated";

                callBack.onResponse(apiResponse);
                return apiResponse.requestID;
            }

            String deviceUUID = MeshSecurityApiImpl.getInstance()
                    .getSessionData().getDeviceUUID();

            EncryptedBody encryptedBody = new EncryptedBody();

            // The outer URL is the secure-message base path plus the device UUID; the caller's own
            // URL travels only inside the encrypted body.
            requestUrl = Config.getBasePathSecureMessage() + "/" + deviceUUID;
            if (!basePathURL.isEmpty()) {
                int pos = basePathURL.lastIndexOf("/");

                String subStr;
                subStr = basePathURL.substring(pos + 1);
                encryptedBody.setUrl(new StringBuilder("/").append(subStr).append(uriPath).append(sb.toString())
                        .toString());
            } else if (uriPath != null){

                // the first five path segments form the base path, the rest is the relative URL
                String[] subpath = uriPath.split("/");
                StringBuffer remainder = new StringBuffer();
                for(int i=5; i<subpath.length; i++){
                    remainder.append("/");
                    remainder.append(subpath[i]);
                }
                encryptedBody.setUrl(remainder.toString() + sb.toString());

                if (basePathURL.isEmpty()) {
                    StringBuffer base = new StringBuffer();
                    for(int i=0; i<5; i++){
                        base.append(subpath[i]);
                        base.append("/");
                    }
                    basePathURL = base.toString();
                }
            }

            // For octet-stream only a CreateFileRequest body is carried, as its stream's available
            // bytes Base64 encoded without line breaks; any other body type leaves the encrypted
            // body without content.
            if (contentType.equalsIgnoreCase("application/octet-stream")) {
                if (body instanceof CreateFileRequest) {
                    ByteArrayInputStream is = ((CreateFileRequest) body).getContent();
                    int numBytes = is.available();
                    byte[] arr = new byte[numBytes];
                    is.read(arr, 0, numBytes);
                    try {
                        encryptedBody.setBody(Base64.encodeToString(arr, Base64.NO_WRAP));
                    } catch (Exception e) {
                        CSRLog.d("APIInvoke", e.toString());
                    }
                }

            } else {
                // Any other content type carries the body as JSON text inside the encrypted
                // envelope.
                encryptedBody.setBody(serialize(body));
            }

            encryptedBody.setMethod(method);
            HashMap<String, String> encryptedHeaders = new HashMap<String, String>();
            if (headerParams != null) {
                for (Iterator<String> iter = headerParams.keySet().iterator(); iter.hasNext(); ) {
                    String thisKey = iter.next();
                    String thisValue = headerParams.get(thisKey);
                    if (thisValue != null) {
                        encryptedHeaders.put(escapeString(thisKey), escapeString(thisValue));
                    }
                }
            }
            // Set after the caller headers are copied, so it overrides a caller value under the
            // same key.
            encryptedHeaders.put("Content-Type", contentType);

            encryptedBody.setHeader( encryptedHeaders);

            CSRLog.d("APIInvoke", "encryptedBody prepared, method: " + method);

            SessionData sessionData = MeshSecurityApiImpl.getInstance()
                    .getSessionData();

            // Advances the CE counter and saves it before encrypting, so each gateway request uses
            // a new number. The same value is both sent openly in the envelope and used for
            // encryption; for example, a stored 41 gives 42 for this request.
            final int seqNo = sessionData.getSeqNoCE() + 1;
            sessionData.setSeqNoCE(seqNo);

            SecureMessageRequest secureMessageRequest = new SecureMessageRequest();
            secureMessageRequest.setSequenceNumber(seqNo);

            // Encrypts the UTF-8 JSON of the EncryptedBody with the CE key and IV; true selects
            // encryption, matching the false used later to decrypt replies.
            byte[] encryptedData = EncryptionUtils.encryptData(true, serialize(encryptedBody).getBytes(StandardCharsets.UTF_8),
                    sessionData.getKeyCE(), seqNo, sessionData.getIvCE());

            String encryptedBase64Data = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            secureMessageRequest.setBody(encryptedBase64Data);

            Map<String, String> secureHeaders = new HashMap<String, String>();
            for (Iterator<String> iter = headerParams.keySet().iterator(); iter.hasNext(); ) {
                iter.next();
            }
            // The outer request carries no headers of its own; caller headers reach the server
            // only inside the encrypted body, and defaultHeaders are not used on this path.
            headerParams = secureHeaders;

            // The envelope is always JSON, whatever content type the inner request used.
            contentType = "application/json";

            // Since send secureMessage using POST only
            method = "POST";

            body = secureMessageRequest;
        } else {
            // Plain path: with an empty base, uriPath plus the query is used as given; otherwise
            // the last base segment is prefixed, and the rest of the base is joined back on
            // further down.
            if (basePathURL.isEmpty())
                requestUrl = basePathURL + uriPath + sb.toString();
            else {
                int pos = basePathURL.lastIndexOf("/");
                String subStr = basePathURL.substring(pos + 1);
                requestUrl = new StringBuilder("/").append(subStr).append(uriPath).append(sb.toString())
                        .toString();
            }

            Map<String, String> tempHeader = new HashMap<String, String>();
            for (Iterator<String> iter = headerParams.keySet().iterator(); iter.hasNext(); ) {
                String headerKey = iter.next();
                tempHeader.put(headerKey, headerParams.get(headerKey));
            }

            // A key present in both maps keeps the caller's value; defaultHeaders only fill in
            // missing keys.
            for (String thisKey : defaultHeaders.keySet()) {
                if (headerParams.containsKey(thisKey)) {
                } else {
                    tempHeader.put(thisKey, defaultHeaders.get(thisKey));
                }
            }
            headerParams = tempHeader;
        }

        // Issued just before launch; this is the value the method returns, and the response
        // callback releases it.
        final Integer seqNo = ApiInvoker.getNextRequestId();
        try {
            AsyncTask<Object, String, Void> asyncTask = new HttpAsyncTask();

            String uri = basePathURL.isEmpty() ? "" : basePathURL
                    .substring(0, basePathURL.lastIndexOf("/"));

            String url = uri.concat(requestUrl);

            // Arguments are passed positionally as Objects, so their order must match what
            // HttpAsyncTask reads.
            asyncTask.execute(uri, url, method, contentType, headerParams, body,
                    new ApiResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            System.out.print("Response received " + response);
                            ApiInvoker.releaseRequestId(response.requestID);

                            ApiResponse apiResponse;
                            // The channel is checked again when the reply arrives, and the
                            // argument is ignored, to decide whether the reply needs decrypting.
                            if (ApiInvoker.isUsingGateway(requestUrl)) {
                                apiResponse = processResponse(response);
                            } else {
                                apiResponse = response;
                            }
                            callBack.onResponse(apiResponse);
                        }

                        // Unwraps a gateway reply. The GW counter is advanced and saved before the
                        // status is examined, so every reply, error or not, moves it forward by
                        // one.
                        private ApiResponse processResponse(ApiResponse apiResponse) {
                            CSRLog.d("APIInvoke", "Decrypted response: " + apiResponse.status);
                            int expectedSeqNo = MeshSecurityApiImpl.getInstance()
                                    .getSessionData().getSeqNoGW() + 1;
                            MeshSecurityApiImpl.getInstance().getSessionData().setSeqNoGW(expectedSeqNo);

                            switch (apiResponse.status) {
                                // Client errors pass through unchanged; 401 and 403 also notify
                                // the security layer through reportAuthFailure.
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    CSRLog.d("APIInvoke", "## Invalid request ##");
                                    return apiResponse;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                case HttpURLConnection.HTTP_FORBIDDEN:
                                    CSRLog.d("APIInvoke", "## Authentication Expired ##");
                                    MeshSecurityApiImpl.getInstance().reportAuthFailure();
                                    return apiResponse;
                                case HttpURLConnection.HTTP_OK:
                                    try {
                                        SecureMessageRequest secureMessageResponse =
                                                (SecureMessageRequest) deserialize(apiResponse.response, "",
                                                        SecureMessageRequest.class);

                                        // A mismatch within five of the expected number is
                                        // accepted, and the stored counter jumps to the received
                                        // value; anything further off returns status 419 and
                                        // starts a key exchange. Example: with 10 expected,
                                        // receiving 13 stores 13, while receiving 16 or 4 gives
                                        // 419.
                                        if (secureMessageResponse.getSequenceNumber() != expectedSeqNo) {
                                            CSRLog.d("APIInvoke", "## Invalid SeqNo ##  expected: " + expectedSeqNo
                                                    + " received: " + secureMessageResponse.getSequenceNumber());
                                            if (secureMessageResponse.getSequenceNumber() > expectedSeqNo + 5
                                                    || secureMessageResponse.getSequenceNumber() < expectedSeqNo
                                                    - 5) {
                                                // sequence number out of range: treat the session as expired
                                                apiResponse.status = 419;

                                                try {
                                                    MeshSecurityApiImpl.getInstance().doKeyExchangeAsync();
                                                } catch (Exception e) {
                                                    CSRLog.d("APIInvoke", e.getMessage());
                                                }
                                                return apiResponse;
                                            } else {
                                                MeshSecurityApiImpl.getInstance().getSessionData()
                                                        .setSeqNoGW(secureMessageResponse.getSequenceNumber());
                                            }
                                        }

                                        // The body is Base64 text. After decoding, it is decrypted
                                        // with the GW key and IV and with this reply's own
                                        // sequence number, not the expected one.
                                        byte[] encryptedBytes = secureMessageResponse.getBody().getBytes(StandardCharsets.UTF_8);
                                        byte[] encryptedData = Base64.decode(encryptedBytes, Base64.DEFAULT);
                                        byte[] data = EncryptionUtils.encryptData(false, encryptedData,
                                                MeshSecurityApiImpl.getInstance().getSessionData().getKeyGW(),
                                                secureMessageResponse.getSequenceNumber(),
                                                MeshSecurityApiImpl.getInstance().getSessionData().getIvGW());

                                        // Uses the platform default charset to turn the bytes into
                                        // text.
                                        String decryptedBody = new String(data);

                                        CSRLog.d("APIInvoke", "Len: " + decryptedBody.length());

                                        DecryptedBody decryptedResponse = (DecryptedBody) deserialize(decryptedBody, "", DecryptedBody.class);

                                        CSRLog.d("APIInvoke", "Decrypted SeqNo [" + secureMessageResponse.getSequenceNumber() + "] Body: " + decryptedResponse.getBody());

                                        // The status inside the decrypted body replaces the outer
                                        // 200; 200, 201, 202 and 204 put the body in response, and
                                        // any other code puts it in errResponse.
                                        switch (apiResponse.status = Integer.parseInt(decryptedResponse.getStatus())) {
                                            case HttpURLConnection.HTTP_OK:
                                            case HttpURLConnection.HTTP_CREATED:
                                            case HttpURLConnection.HTTP_ACCEPTED:
                                            case HttpURLConnection.HTTP_NO_CONTENT:
                                                apiResponse.response = decryptedResponse.getBody();
                                                break;
                                            default:
                                                apiResponse.errResponse = decryptedResponse.getBody();
                                                break;
                                        }
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // A 419 from the gateway triggers doKeyExchangeAsync; if that call
                                // throws, the error is only logged and the 419 is still returned.
                                case 419:
                                    CSRLog.d("APIInvoke", "## Session Expired ##");
                                    try {
                                        MeshSecurityApiImpl.getInstance().doKeyExchangeAsync();
                                    } catch (Exception e) {
                                        CSRLog.d("APIInvoke", e.getMessage());
                                    }
                                    return apiResponse;
                                default:
                                    CSRLog.d("APIInvoke", "## Invalid response ##" + apiResponse.status);
                                    return apiResponse;
                            }

                            CSRLog.d("APIInvoke", "Response: " + apiResponse.response
                                    + " ErrResponse: " + apiResponse.errResponse + " Status: " + apiResponse.status);
                            return apiResponse;
                        }
                    },
                    seqNo);

        } catch (Exception e) {
            // Any failure while starting the task is logged and rethrown as ApiException 500.
            CSRLog.v("APIInvoke", "Invoke API exception: " + e.getMessage());
            e.printStackTrace();
            throw new ApiException(500, e.getMessage());
        }
        return seqNo;
    }


    /**
     * Sends a request directly whatever the channel, with no authentication check, no encryption
     * and no PATCH rewrite. The URL is basePathURL + uriPath + query, headers are merged with
     * defaultHeaders as on the plain path, and the reply reaches callBack unchanged once its ID is
     * released.
     */
    public int invokeAPIauth(String basePathURL, String uriPath, String method, Map<String, String> queryParams, Object body,
                             Map<String, String> headerParams, String contentType, ApiResponseCallback callBack) throws ApiException {
        StringBuilder sb = new StringBuilder();
        CSRLog.d("APIInvoke", "---------------------------- invokeAPI(auth) --------------------------");
        // loop through query parameters
        for (Iterator<String> iter = queryParams.keySet().iterator(); iter.hasNext(); ) {
            String thisKey = iter.next();
            String thisValue = queryParams.get(thisKey);
            if (thisValue != null) {

                if (sb.toString().length() == 0)
                    sb.append("?");
                else
                    sb.append("&");
                sb.append(escapeString(thisKey)).append("=").append(escapeString(thisValue));
            }
        }


        String requestUrl = new StringBuilder(basePathURL).append(uriPath).append(sb.toString())
                .toString();
        Map<String, String> tempHeader = new HashMap<String, String>();
        for (Iterator<String> iter = headerParams.keySet().iterator(); iter.hasNext(); ) {
            String headerKey = iter.next();
            tempHeader.put(headerKey, headerParams.get(headerKey));
        }

        for (String thisKey : defaultHeaders.keySet()) {
            if (headerParams.containsKey(thisKey)) {
            } else {
                tempHeader.put(thisKey, defaultHeaders.get(thisKey));
            }
        }
        headerParams = tempHeader;


        final Integer seqNo = ApiInvoker.getNextRequestId();

        try {
            AsyncTask<Object, String, Void> asyncTask = new HttpAsyncTask();
            // The untrimmed basePathURL is the first task argument here, where invokeAPI passes
            // the base cut at its last slash.
            asyncTask.execute(basePathURL, requestUrl, method, contentType, headerParams, body,
                    new ApiResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            CSRLog.d("APIInvoke", "Response received: " + response);
                            ApiInvoker.releaseRequestId(response.requestID);
                            callBack.onResponse(response);
                        }
                    },
                    seqNo);

        } catch (Exception e) {
            throw new ApiException(500, e.getMessage());
        }
        return seqNo;

    }

    /**
     * A parameter as it goes into a header or query: "" for null, else its string form.
     */
    public static String parameterToString(Object param) {
        return param == null ? "" : String.valueOf(param);
    }

    /**
     * Returns its argument unchanged, so query and header keys and values are sent exactly as
     * given, without URL encoding.
     */
    public String escapeString(String str) {
        return str;
    }
}
