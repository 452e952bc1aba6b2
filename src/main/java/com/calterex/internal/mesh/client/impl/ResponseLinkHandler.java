/*
 * Polls a status URL until a server-side job reports completion, then hands the final response to
 * the caller's callback. responseWithApiClient records a PendingRequest in the shared
 * pendingRequests map under its request ID, waits the configured minimum time on the calling
 * thread, and calls sendRequest, which issues a GET and classifies the reply in its callback. An
 * unfinished reply schedules another sendRequest on a Timer thread until the retry limit. A
 * finished reply, or reaching the limit, removes the map entry and passes the result to the
 * callback.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.Build;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ResponseLinkHandler {

    /**
     * Shared instance; scheduled retries call sendRequest through it.
     */
    public static ResponseLinkHandler instance=new ResponseLinkHandler();
    
    /**
     * Requests still being polled, keyed by request ID; an entry lives from responseWithApiClient
     * until the final callback, and a second request with the same ID replaces the first.
     */
    public HashMap <Integer, PendingRequest> pendingRequests;
    
    /**
     * Per-request polling state; url, retryCount and lastAttempt change between attempts, the rest
     * stays as given.
     */
    public static class PendingRequest
    {
        public ApiInvoker invoker;
        public ApiInvoker.ApiResponseCallback callback;
        public Map <String, String> headers;
        /**
         * Attempts made so far, starting at 1 for the first GET; compared against
         * Config.getMaxRetryAttempts() after each reply.
         */
        public Integer retryCount;
        public String basePath;
        public String contentType;
        public String url;
        public Date lastAttempt;
        /**
         * When true, each non-final reply is also passed to the callback before the next attempt;
         * it must not be null, since it is unboxed in the reply handler.
         */
        public Boolean notifyIntermediate;
        public Integer requestId;

        /**
         * Only ResponseLinkHandler creates these.
         */
        private PendingRequest()
        {
        }
    }
    
    public ResponseLinkHandler()
    {
        synchronized(this)
        {
            pendingRequests= new HashMap <>();
        }
    }
    public static ResponseLinkHandler getInstance()
    {
        return instance;
    }
    
    /**
     * Starts polling the status URL taken from responseLink, with null headers replaced by an
     * empty map. The entry is stored before sending so the reply callback can find it by reqId.
     * The calling thread then sleeps Config.getMinWaitingTimeAckResponse() seconds, e.g. 2 becomes
     * 2000 ms; an interrupt during the wait is swallowed and the first GET goes out early.
     */
    public void responseWithApiClient(ApiInvoker invoker, String basePath, String contentType,
            Map<String, String> headers, Boolean notifyIntermediate,
            ResponseLink responseLink, Integer reqId, ApiInvoker.ApiResponseCallback callback
            ) throws ApiException {
        PendingRequest request= new PendingRequest();
        request.invoker=invoker;
        request.basePath=basePath;
        request.contentType=contentType;
        request.notifyIntermediate=notifyIntermediate;
        request.url=responseLink.getStatusUrl();
        if(headers!=null)
            request.headers=headers;
        else{
            request.headers=new HashMap<String, String>();
        }
        if(isEmulator()){
            // The emulator reaches the host machine's localhost through 10.0.2.2
            request.url = request.url.replace("http://localhost:", "http://10.0.2.2:");
        }
        request.callback=callback;
        request.requestId=reqId;
        request.retryCount=1;
        request.lastAttempt=new Date();
        pendingRequests.put(request.requestId, request);
        try {
            Thread.sleep(Config.getMinWaitingTimeAckResponse()*1000);
        } catch (InterruptedException ex) {
        }
        sendRequest(request);
    }
    
    /**
     * Sends one GET to request.url with no query parameters or body, using the stored headers and
     * content type. The callback looks the request up again by ID, so its map entry must exist
     * when the reply arrives.
     */
    public void sendRequest(final PendingRequest request) throws ApiException
    {
        try {
            String localContentType= request.contentType;
            final Integer reqId=request.requestId;
            CSRLog.v("ResponseLinkHandler", "Submitting request url : "+request.url);
            CSRLog.v("ResponseLinkHandler", "Submitting request headers : "+request.headers);
            CSRLog.v("ResponseLinkHandler", "Submitting request content type : "+localContentType);
            request.invoker.invokeAPI("", request.url, "GET", new HashMap(), null, request.headers, localContentType, new ApiInvoker.ApiResponseCallback() {

                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
                    PendingRequest pendingRequest= pendingRequests.get(reqId);
                    // Tags the reply with the request ID before any callback sees it.
                    resp.requestID=pendingRequest.requestId;
                    boolean pending=true;
                    boolean completed=false;
                    String nextURL=null;
                    CSRLog.v("ResponseLinkHandler", "Response received status: "
                            +resp.status);
                    CSRLog.v("ResponseLinkHandler", "Response received data: "
                            +resp.response);
                    // Only a 200 body is parsed; any other status leaves pending true and
                    // completed false, so it goes to retry or, at the limit, to the final callback
                    // with its own status and a null body.
                    if(resp.status==200)
                    {
                        try {
                            JsonNode root = new ObjectMapper().readTree(resp.response);
                            JsonNode status= root.path("status");
                            JsonNode state= root.path("state");
                            String statusText= status.textValue();
                            String stateText= state.textValue();
                            // A body with a text state but no text status is marked completed yet
                            // stays pending, so it is retried rather than delivered, and at the
                            // limit it keeps its 200 and body. Otherwise polling ends only when
                            // status equals Completed in any letter case, e.g.
                            // {"status":"completed"}; a body with neither field stays pending.
                            if(statusText==null&&stateText!=null)
                            {
                                completed=true;
                                pending=true;
                            }
                            else
                            {
                                pending=!"Completed".equalsIgnoreCase(statusText);
                                completed=false;
                            }
                            // A text status_url becomes the URL for the next attempt; when the
                            // field is absent or not text, textValue gives null and the current
                            // URL stays in use.
                            JsonNode statusUrl= root.path("status_url");
                            if(statusUrl!=null)
                                nextURL= statusUrl.textValue();
                            // Any top-level field holding a non-empty array marks the result
                            // completed; this changes only what the final callback gets at the
                            // retry limit, not whether polling stops.
                            Iterator <JsonNode>iterator=root.iterator();
                            while (iterator.hasNext()) {
                                JsonNode child=iterator.next();
                                if(child!=null){
                                    if(child.isArray())
                                    {
                                        if(child.size()>0){
                                            completed=true;
                                            break;
                                        }

                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // A body that is not JSON ends this reply's handling with an
                            // ApiException of code 500, and no retry is scheduled from it.
                            throw new ApiException(500, ex.getMessage());
                        }
                    }
                    // Finished: the callback gets the reply first, then the entry is removed.
                    if(resp.status==200 &&  pending==false)
                    {
                        pendingRequest.callback.onResponse(resp);
                        pendingRequests.remove(pendingRequest.requestId);
                    }
                    else if(pendingRequest.retryCount>=Config.getMaxRetryAttempts())
                    {
                        // Retry limit reached: with a limit of 3, the reply to the third attempt
                        // lands here whatever it says.
                        CSRLog.v("ResponseLinkHandler", "Max attempt: "
                            +Config.getMaxRetryAttempts()+" exceeded");
                        pendingRequests.remove(pendingRequest.requestId);
                        
                        // An incomplete result turns a 200 into 504 and drops its body; other
                        // status codes pass through with the body cleared.
                        if(completed==false){
                            if(resp.status==200)
                                resp.status=504;
                            resp.response=null;
                        }
                        pendingRequest.callback.onResponse(resp);
                    }
                    else
                    {
                        // Not finished and under the limit: optionally report progress, switch to
                        // any new status URL, then schedule the next attempt.
                        if(pendingRequest.notifyIntermediate)
                            pendingRequest.callback.onResponse(resp);
                        if(nextURL!=null)
                            pendingRequest.url=nextURL;
                        // Runs on the Timer thread after the delay; it increments retryCount
                        // before sending, so the second GET counts as attempt 2.
                        class MyTask extends TimerTask {
                            private PendingRequest request= null;
                            public MyTask(PendingRequest request)
                            {
                                this.request= request;
                            }
                            @Override
                            public void run()
                            {
                                this.request.retryCount++;
                                this.request.lastAttempt=new Date();
                                try {
                                    CSRLog.v("ResponseLinkHandler", "Submitting request url :"+this.request.url+" Attempt : "+this.request.retryCount);
                                    ResponseLinkHandler.getInstance().sendRequest(this.request);
                                } catch (ApiException ex) {
                                    // A retry that cannot be sent ends the request: the entry is
                                    // dropped and the callback gets the exception's code as status.
                                    pendingRequests.remove(this.request.requestId);
                                    ApiInvoker.ApiResponse failed = new ApiInvoker.ApiResponse();
                                    failed.status = ex.getCode();
                                    failed.requestID = this.request.requestId;
                                    this.request.callback.onResponse(failed);
                                }
                            }
                        }

                        // A new Timer for each retry; the delay from Config.getRetryInterval() is
                        // in milliseconds, as Timer.schedule expects.
                        Timer timer = new Timer();
                        timer.schedule(new MyTask(pendingRequest), Config.getRetryInterval());
                    }

                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    /**
     * Judges from Build fields whether the app runs on an emulator; it returns as soon as one
     * group of string tests matches.
     */
    public static boolean isEmulator() {
        boolean check = Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86");
        if (check)
            return true;
        check |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (check)
            return true;
        check |= "google_sdk".equals(Build.PRODUCT);
        return check;
    }
}
