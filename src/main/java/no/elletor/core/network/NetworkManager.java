/*
 * Client for the app's cloud API and for gateways reached directly on the local network, built on
 * one Volley RequestQueue. Cloud calls go through request and executeRequest, which gzip the JSON
 * body, parse the reply with the shared Gson from createGson and pass result or exception to a
 * ResultCallback on the UI thread via deliverResult; many public methods turn that result into an
 * EventBus post instead. A request that fails with server status 499 is retried once after a
 * relogin by SessionRetryErrorListener. Sync is driven by the needsUpload and needsDownload
 * preferences: sync() runs the upload step, then ConnectHandler runs the download step. Session
 * cookies live in the CookieManager that the constructor installs as the process default.
 */
package no.elletor.core.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.sgas.leddimapp.R;


import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.core.AppState;
import app.core.DataModelManager;
import app.control.AppPreferences;
import app.control.BridgeInfo;
import app.control.HeatingMode;
import app.control.Language;
import app.control.PowerState2;
import app.control.RangeMode;
import app.db.entity.Action;
import app.db.entity.Account;
import app.db.entity.NorreLinSetting;
import app.db.entity.ButtonConfig;
import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Condition;
import app.db.entity.Device;
import app.db.entity.Gateway;
import app.db.entity.DeviceSetting;
import app.db.entity.Household;
import app.db.entity.SectorSchedule;
import app.db.entity.SensorSettings;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.Trigger;
import app.automation.dto.CircadianDto;
import app.automation.dto.DeviceSectorSlotAstroEntity;
import app.automation.dto.SectorCircadianDto;
import app.automation.dto.SectorScheduleEntity;
import app.automation.dto.SectorSlotDto;
import app.net.multipart.MultipartRequest;
import app.net.response.ActionTypeAdapter;
import app.net.response.AdaptiveHeatingModeAdapter;
import app.net.response.AutomationResultEvent;
import app.net.response.BooleanAdapter;
import app.net.response.ChangeTypeAdapter;
import app.net.response.CircadianUploadedEvent;
import app.net.response.ComparisonAdapter;
import app.net.response.ConditionEnumAdapter;
import app.net.response.ConditionTypeAdapter;
import app.net.response.ConnectCallback;
import app.net.response.ConnectFailedEvent;
import app.net.response.DateTimeAdapter;
import app.net.response.DeviceListEvent;
import app.net.response.DeviceStateAdapter;
import app.net.response.DownloadCallback;
import app.net.response.EmptyMarker;
import app.net.response.ExceptionEvent;
import app.net.response.FailureEvent2;
import app.net.response.FieldTypeAdapter;
import app.net.response.GatewayUploadCallback;
import app.net.response.PhotoSyncCallback;
import app.net.response.GroupTypeAdapter;
import app.net.response.GzipRequest;
import app.net.response.HexBytesAdapter;
import app.net.response.IndexedEnumAdapter;
import app.net.response.ItemKindAdapter;
import app.net.response.KeyedErrorEvent;
import app.net.response.KeyedFailureEvent;
import app.net.response.LoadFailedEvent;
import app.net.response.LocalDateAdapter;
import app.net.response.LocalTimeAdapter;
import app.net.response.MemberRoleAdapter;
import app.net.response.NamedErrorEvent;
import app.net.response.NetworkTaskRunnable;
import app.net.response.OnOffAdapter;
import app.net.response.RefreshTask;
import app.net.response.ResponseCodeAdapter;
import app.net.response.SaveTask;
import app.net.response.SceneTypeGsonAdapter;
import app.net.response.SectorClearRunnable;
import app.net.response.SectorListResponse;
import app.net.response.SectorLoadTask;
import app.net.response.ServerException;
import app.net.response.StatusGsonAdapter;
import app.net.response.StringEvent;
import app.net.response.SyncEvent;
import app.net.response.SyncStatusAdapter;
import app.net.response.TimeModeAdapter;
import app.net.response.TokenEvent;
import app.net.response.TriggerTypeAdapter;
import app.net.response.UploadFailedEvent;
import app.net.response.UploadTask;
import app.net.response.UuidEvent;
import app.model.response.BaseResponse;
import app.model.response.FullSyncResponse;
import app.model.response.GatewaySectorsResponse;
import app.model.response.GatewaysResponse;
import app.model.response.NotificationsResponse;
import app.model.response.SiteConfigResponse;
import app.model.response.SyncResponse;
import app.model.response.UuidResponse;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;


import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import compat.lang.LanguageUtils;

public class NetworkManager {
    /**
     * versionName and packageName are filled lazily by loadPackageInfo the first time
     * addCommonParams needs them, and stay null if the package lookup fails.
     */
    public String versionName;
    public String packageName;
    /**
     * Set by sync() to block overlapping syncs; sync() returns at once while it is true and never
     * clears it itself, so a later sync() runs only after something sets it back to false.
     */
    public boolean syncInProgress;
    /**
     * Set true by onSectorAdded on each EmptyMarker event and never reset in this class.
     */
    public boolean sectorAdded;
    public Context context;
    /**
     * Prefix for every cloud path, as in baseUrl + "api/logout", so it must end with a slash; the
     * constructor lets the sg.cloud.url system property override the value passed in.
     */
    public String baseUrl = null;
    public RequestQueue requestQueue;
    /**
     * Starts at a random value in 0..65535 and is post-incremented by enqueueRequest to build
     * request tags.
     */
    public int requestCounter;
    /**
     * Installed as the process-wide default CookieHandler, so cookies the servers set are kept
     * here and sent back by the HTTP connections Volley opens; logout and setAccount empty it.
     */
    public CookieManager cookieManager;
    public ResultCallback resultCallback;
    public String accessToken;
    // Servers: system properties read at start (tests and the start command point them at this
    // machine); the addresses the code gives are the defaults.
    public String routeServerUrl = System.getProperty("sg.route.url", "https://apps.example/sgroute/route-api/server");
    public String portalUrl = System.getProperty("sg.portal.url", "https://server.example/portal/");
    /**
     * Port of the HTTP server on the gateway itself, used for gw-reset, gw-info, gwDiagnostics and
     * gwcmd.
     */
    public int gatewayPort = Integer.getInteger("sg.gateway.port", 3567);

    public interface ActionCallback {
        void onError(Exception exception);
        void onComplete();
    }

    /**
     * Cloud calls report through this, with a null exception meaning success; the sync path also
     * calls it with both arguments null.
     */
    public interface ResultCallback<T> {
        void onResult(T result, Exception exception);
    }

    /**
     * Produced by buildException when the server body carries status 499;
     * SessionRetryErrorListener takes it as the signal to relogin and repeat the request.
     */
    public static class SessionExpiredException extends Exception {
        public SessionExpiredException(String message) {
            super(message);
        }
    }

    public interface GatewayCommandCallback {
        void onSuccess(JSONObject response);
        void onError(Exception exception);
    }

    /**
     * Server error carrying both the HTTP status and the numeric status field from the JSON body.
     */
    public static class SGNetworkException extends Exception {
        public final int statusCode;
        public final int apiStatus;

        /**
         * statusCode is the HTTP code, or 404 when the error has no response at all, as with
         * timeouts or no connection. apiStatus is the body's status field, read only for non-200
         * codes, and is -1 when the body is not JSON or has no status; for example HTTP 400 with
         * {"status":12} gives statusCode 400 and apiStatus 12.
         */
        public SGNetworkException(String message, VolleyError error) {
            super(message, error);
            int status = -1;
            if (error.networkResponse != null) {
                this.statusCode = error.networkResponse.statusCode;
                if (this.statusCode != 200) {
                    try {
                        String json = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        status = jsonObject.optInt("status", -1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                statusCode = 404;
            }
            apiStatus = status;
        }
    }

    public interface GatewayResetCallback {
        void onSuccess(int result);
        void onError(Exception exception);
    }

    /**
     * Used by fetchGatewayInfo; its methods are called straight from Volley's listeners, not
     * through deliverResult.
     */
    public interface GatewayInfoCallback {
        void onGatewayInfo(BridgeInfo info);
        void onError(Exception exception);
    }

    /**
     * Optional second receiver in fetchGatewayInfo: it gets the info on success but is never told
     * about a failure.
     */
    public interface GatewayInfoStepCallback {
        void onGatewayInfo(BridgeInfo info);
    }

    /**
     * Has no methods; uploadGroupPhoto casts it to PhotoSyncCallback, so callers must pass an
     * object that implements both.
     */
    public interface GroupPhotoCallback {
    }

    // Runs after the upload step of sync(): the download, then ConnectCallback.
    public class ConnectHandler implements ResultCallback<BaseResponse> {
        public final NetworkManager networkManager = NetworkManager.this;
        /**
         * Captured by sync() before the upload step; onResult reads the last-download preference
         * again for the query rather than using this value.
         */
        public final Date lastDownload;

        public ConnectHandler(Date lastDownload) {
            this.lastDownload = lastDownload;
        }

        /**
         * The upload step's result and error are ignored here; the download decision depends only
         * on the needsDownload preference.
         */
        public void onResult(BaseResponse response, Exception exception) {
            ConnectCallback connectCallback = new ConnectCallback(this);
            // No download wanted: ConnectCallback runs at once with null result and null error.
            if(!AppPreferences.instance.prefs.getBoolean("needsDownload", false)) {
                NetworkManager.this.deliverResult(connectCallback, null, null);
            } else {
                // With a stored last-download time the URL gets ?updated_at= followed by the time
                // in yyyy-MM-dd'T'HH:mm:ssZ, local time with a numeric offset such as +0100,
                // URL-encoded so + becomes %2B and : becomes %3A; without a stored time the query
                // is left off.
                String path = NetworkManager.this.baseUrl + "api/download";
                JsonObject params = new JsonObject();
                Date updatedAt = AppPreferences.instance.getLastDownload();
                if(updatedAt != null) {
                    try {
                        path = path + "?updated_at=" + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(updatedAt), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e("NetworkManager", "download params error: " + e.getLocalizedMessage());
                    }
                }

                // GET (Volley method 0) that requires login; the SiteConfigResponse goes to
                // DownloadCallback, which is also given the ConnectCallback.
                NetworkManager.this.request(0, path, params, true, SiteConfigResponse.class, new DownloadCallback(NetworkManager.this, connectCallback));
            }
        }
    }

    /**
     * Result handler for createSector: a successful SyncResponse is handed, together with this
     * handler and its sectorName, to SaveTask on a background thread; on failure the wrapped
     * callback gets the error straight away on the UI thread.
     */
    public class SyncHandler implements ResultCallback<SyncResponse> {
        public final NetworkManager manager = NetworkManager.this;
        public final String sectorName;
        public final ResultCallback<? super SyncResponse> callback;

        public SyncHandler(String sectorName, ResultCallback<? super SyncResponse> callback) {
            this.sectorName = sectorName;
            this.callback = callback;
        }

        public void onResult(SyncResponse result, Exception exception) {
            if (exception == null) {
                AppState.runInBackground(new SaveTask(this, result));
            } else {
                exception.getLocalizedMessage();
                NetworkManager.this.deliverResult((ResultCallback)callback, result, exception);
            }

        }
    }

    /**
     * Same pattern for acceptSector: a successful FullSyncResponse goes with this handler to
     * SectorLoadTask in the background, a failure to the wrapped callback.
     */
    public class SectorHandler implements ResultCallback<FullSyncResponse> {
        public final NetworkManager manager = NetworkManager.this;
        public final ResultCallback<BaseResponse> callback;

        public SectorHandler(ResultCallback<BaseResponse> callback) {
            this.callback = callback;
        }

        public void onResult(FullSyncResponse result, Exception exception) {
            if (exception == null) {
                AppState.runInBackground(new SectorLoadTask(this, result));
            } else {
                exception.getLocalizedMessage();
                NetworkManager.this.deliverResult((ResultCallback)callback, result, exception);
            }

        }
    }

    /**
     * Same pattern for leaveSector; uuid and email, which may be null, are kept on the handler for
     * NetworkTaskRunnable, which runs in the background on success.
     */
    public class SectorArgs implements ResultCallback<BaseResponse> {
        public final NetworkManager manager = NetworkManager.this;
        public final String uuid;
        public final String email;
        public final ResultCallback<BaseResponse> callback;

        public SectorArgs(String uuid, String email, ResultCallback<BaseResponse> callback) {
            this.uuid = uuid;
            this.email = email;
            this.callback = callback;
        }

        public void onResult(BaseResponse result, Exception exception) {
            if (exception == null) {
                AppState.runInBackground(new NetworkTaskRunnable( this, result));
            } else {
                exception.getLocalizedMessage();
                NetworkManager.this.deliverResult((ResultCallback)callback, result, exception);
            }

        }
    }

    /**
     * Handler for fetchUserSector with no caller callback: success goes to SectorClearRunnable in
     * the background and failure is posted as ConnectFailedEvent on the event bus.
     */
    public class SectorMembersArgs implements ResultCallback<SiteConfigResponse> {
        public final String uuid;

        public SectorMembersArgs(String uuid) {
            this.uuid = uuid;
        }

        public void onResult(SiteConfigResponse result, Exception exception) {
            if (exception == null) {
                AppState.runInBackground(new SectorClearRunnable( this,result));
            } else {
                exception.getMessage();
                app.eventbus.EventBus.getDefault().post(new ConnectFailedEvent(exception));
            }

        }
    }

    /**
     * Volley request used for every cloud call: the body is the JsonObject's text, gzipped, and
     * the reply is parsed into responseClass with the shared Gson.
     */
    public static class GzipJsonRequest<T> extends JsonRequest<T> {
        public String url;
        public Gson gson;
        public Class<T> responseClass;
        public final Response.Listener<T> listener;

        /**
         * Negative timeout or retry counts mean defaults: request() passes -1 and -1, which gives
         * a 30000 ms timeout and no retries. A null json gives no body.
         */
        public GzipJsonRequest(int method, String url, JsonObject json, int timeoutMs, int maxRetries, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, json == null?null:json.toString(), listener, errorListener);
            this.url = url;
            this.gson = NetworkManager.createGson();
            this.responseClass = responseClass;
            this.listener = listener;
            timeoutMs = timeoutMs < 0?30000:timeoutMs;
            maxRetries = maxRetries < 0?0:maxRetries;
            // With backoff multiplier 1.0, Volley's DefaultRetryPolicy adds the current timeout to
            // itself on each retry, so 30000 ms becomes 60000 ms for a single retry.
            this.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0F));
        }

        @Override
        public void deliverResponse(T response) {
            this.listener.onResponse(response);
        }

        @Override
        public byte[] getBody() {
            // super.getBody() is the UTF-8 bytes of the JSON text, or null when there is no body;
            // gzipCompress keeps null as null, so a bodiless request stays bodiless.
            try {
                return NetworkManager.gzipCompress(super.getBody());
            } catch (IOException e) {
                e.getMessage();
                return super.getBody();
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returns a fresh map holding only Content-Encoding; cookies are not set here but
            // added by the HTTP connection from the default CookieHandler.
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Encoding", "gzip");
            return headers;
        }

        @Override
        public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
            try {
                // The charset comes from the Content-Type header and falls back to ISO-8859-1 when
                // none is given.
                String str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "ISO-8859-1"));
                T obj = this.gson.fromJson(str, this.responseClass);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(obj, cacheEntry);
            } catch (Exception e) {
                e.printStackTrace();
                ParseError pe = new ParseError(e);
                return Response.error(pe);
            }
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }
    }

    /**
     * One RequestQueue per instance. CookieHandler.setDefault is process-wide, so the most
     * recently built NetworkManager decides which CookieManager every HTTP connection uses;
     * clearing another instance's cookieManager does not touch that store.
     */
    public NetworkManager(Context contextActivity, String baseUrl) {
        this.context = contextActivity;
        this.baseUrl = System.getProperty("sg.cloud.url", baseUrl);
        this.requestQueue = Volley.newRequestQueue(this.context);
        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService("connectivity");
        this.cookieManager = new CookieManager();
        CookieHandler.setDefault(this.cookieManager);
        // The tag counter starts at a random value in 0..65535, seeded from the clock.
        Random rand = new Random();
        rand.setSeed((new Date()).getTime());
        this.requestCounter = rand.nextInt(65536);
        // Registration lets onSectorAdded receive EmptyMarker events on the main thread; nothing
        // in this class unregisters it.
        app.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Maps a Volley failure to the exception callers see. If the body is JSON with an integer
     * status, its description becomes the message, or the server_error text when empty; status 499
     * gives SessionExpiredException and any other status gives SGNetworkException. For example
     * {"status":499,"description":""} yields a SessionExpiredException with the localized
     * server_error text. With no body, or a body lacking status or not JSON, the message is chosen
     * by error type.
     */
    public static Exception buildException(NetworkManager manager, VolleyError error) {
        if (error.networkResponse != null) {
            int httpStatus = error.networkResponse.statusCode;
            String responseString = new String(error.networkResponse.data);

            try {
                JSONObject responseObj = new JSONObject(responseString);
                // getInt throws when status is missing or not numeric, which sends control on to
                // the generic messages below.
                int errorCode = responseObj.getInt("status");
                String msg = responseObj.optString("description");
                if (msg.equals("")) {
                    msg = manager.context.getString(R.string.server_error);
                }

                return errorCode==499?new SessionExpiredException( msg):new SGNetworkException( msg, error);
            } catch (JSONException e) {
                Log.e("NetworkManager", e.getLocalizedMessage());
                Log.e("NetworkManager", "httpStatus: " + httpStatus + " responseString: " + responseString);
            }
        }

        String message = manager.context.getString(R.string.server_error);
        // Volley's NoConnectionError is a NetworkError, so a missing connection also gets the
        // network_error text; other errors, such as a ParseError or an HTTP error with a non-JSON
        // body, keep server_error.
        if (error instanceof TimeoutError) {
            message = manager.context.getString(R.string.time_out_message);
        } else if (error instanceof NetworkError) {
            message = manager.context.getString(R.string.network_error);
        }

        // The original VolleyError stays attached as the cause.
        return new Exception(message, error);
    }

    /**
     * Every ResultCallback in this class is invoked through here, so callbacks may touch UI state.
     * A null callback makes it a no-op; otherwise the call is handed to AppState.runOnUiThread
     * rather than made directly.
     */
    public final <T> void deliverResult(final ResultCallback<T> callback, final T data, final Exception exception) {
        if (callback != null) {
            AppState.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onResult(data, exception);
                }
            });
        }

    }

    /**
     * Download-only sync; it also clears needsUpload, so an upload that was pending is not run by
     * this sync.
     */
    public void requestDownload() {
        AppPreferences.instance.setNeedsUpload(Boolean.valueOf(false));
        AppPreferences.instance.setNeedsDownload(Boolean.valueOf(true));
        this.sync();
    }

    /**
     * Upload-only sync; needsDownload is cleared, so ConnectHandler skips the download step.
     */
    public void requestUpload() {
        AppPreferences.instance.setNeedsUpload(Boolean.valueOf(true));
        AppPreferences.instance.setNeedsDownload(Boolean.valueOf(false));
        this.sync();
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectorAdded(EmptyMarker event) {
        this.sectorAdded = true;
    }

    /**
     * Adds any Volley request and returns a tag made of the counter, then incremented, followed by
     * the current Date's hashCode, so counter 42 and hash -1234 give "42-1234". The tag is only
     * returned; the request itself is queued without it.
     */
    public String enqueueRequest(Request req) {
        String requestTag = String.format("%d%d", new Object[]{Integer.valueOf(this.requestCounter++), Integer.valueOf((new Date()).hashCode())});
        requestQueue.add(req);
        return requestTag;
    }

    /**
     * Shorthand for executeRequest with the default 30000 ms timeout and no retries, which the two
     * -1 values select.
     */
    public <T> void request(int method, String path, JsonObject params, boolean requiresLogin, Class<T> responseClass, ResultCallback<T> callback) {
        executeRequest(method, path, params, -1, -1, requiresLogin, responseClass, callback);
    }

    /**
     * path must be a full URL, which callers build as baseUrl plus the endpoint. method takes
     * Volley's constants: 0 is GET and 1 is POST.
     */
    public <T> void executeRequest(int method, String path, JsonObject params, int timeoutMs, int maxRetries, boolean requiresLogin, Class<T> responseClass, final ResultCallback<T> callback) {
        // A login-only call with no stored password fails at once, with no network traffic, with a
        // plain "Not logged in" exception delivered on the UI thread.
        if (requiresLogin && AppPreferences.instance.getPassword() == null) {
            Log.e("NetworkManager", "Not logged in when requesting: " + path);
            deliverResult(callback, null, new Exception("Not logged in"));
            return;
        }
        // Success goes to callback through deliverResult; the SessionRetryErrorListener keeps
        // every argument so the same request can be rebuilt after a relogin.
        GzipJsonRequest<T> jsonRequest = new GzipJsonRequest<>(method, path, params, timeoutMs, maxRetries, responseClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                NetworkManager.this.deliverResult(callback, response, null);
            }
        }, new SessionRetryErrorListener(this, requiresLogin, path, method, params, timeoutMs, maxRetries, responseClass, callback));
        requestQueue.add(jsonRequest);
    }

    public static Gson createGson() {
        return (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .registerTypeAdapter(Boolean.TYPE, new BooleanAdapter())
                .registerTypeAdapter(Date.class, new DateTimeAdapter())
                .registerTypeAdapter( Household.MemberRole.class, new MemberRoleAdapter())
                .registerTypeAdapter(byte[].class, new HexBytesAdapter())
                .registerTypeAdapter( LocalTime.class, new LocalTimeAdapter())
                .registerTypeAdapter( LocalDate.class, new LocalDateAdapter())
                .registerTypeAdapter( PowerState2.class, new OnOffAdapter())
                .registerTypeAdapter( Device.DeviceType.class, new ConditionTypeAdapter())
                .registerTypeAdapter( Account.AccountStatus.class, new SyncStatusAdapter())
                .registerTypeAdapter( ButtonConfig.ButtonType.class, new ChangeTypeAdapter())
                .registerTypeAdapter( Action.ActionType.class, new ActionTypeAdapter())
                .registerTypeAdapter( SectorSchedule.TimeMode.class, new TimeModeAdapter())
                .registerTypeAdapter( HeatingMode.class, new IndexedEnumAdapter())
                .registerTypeAdapter( RangeMode.class, new GroupTypeAdapter())
                .registerTypeAdapter( Device.RelayMode.class, new ResponseCodeAdapter())
                .registerTypeAdapter( Device.DeviceStatus.class, new ComparisonAdapter())
                .registerTypeAdapter( SensorSettings.PirMode.class, new DeviceStateAdapter())
                .registerTypeAdapter( SensorSettings.SensorMode.class, new FieldTypeAdapter())
                .registerTypeAdapter( Condition.ConditionType.class, new ConditionEnumAdapter())
                .registerTypeAdapter( Trigger.TriggerType.class, new TriggerTypeAdapter())
                .registerTypeAdapter( ThermostatSettings.OperatingMode.class, new ItemKindAdapter())
                .registerTypeAdapter( ThermostatSettings.SensorMode.class, new SceneTypeGsonAdapter())
                .registerTypeAdapter( ThermostatSettings.SwitchingCycle.class, new StatusGsonAdapter())
                .registerTypeAdapter( ThermostatSettings.AdaptiveHeatingMode.class, new AdaptiveHeatingModeAdapter()).create();
    }

    /**
     * Leaves versionName and packageName null if the lookup fails; addCommonParams then sends
     * "Unknown" and "1.0" instead.
     */
    public final void loadPackageInfo() {
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * POST to api/logout with the common params and, when one is stored, the push token. Whatever
     * the outcome, the cookie store is emptied afterwards, so the session ends locally even when
     * the server call failed.
     */
    public void logout(final ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/logout";
        JsonObject params = new JsonObject();
        this.addCommonParams(params);
        String token = AppPreferences.instance.getFcmToken();
        if(token != null) {
            params.addProperty("token", token);
        }

        this.request(1, path, params, true, BaseResponse.class, new ResultCallback<BaseResponse>() {
            public void onResult(BaseResponse result, Exception exception) {
                if (exception == null) {
                    NetworkManager.this.deliverResult(callback, result, (Exception)null);
                } else {
                    Log.e("NetworkManager", "logout onComplete error: " + exception.getLocalizedMessage());
                    // On failure needsDeregToken is set to true; deregisterToken, which does not
                    // require login, takes the token as an argument.
                    AppPreferences.instance.setNeedsDeregToken(Boolean.valueOf(true));
                    NetworkManager.this.deliverResult(callback, result, exception);
                }

                NetworkManager.this.cookieManager.getCookieStore().removeAll();
            }
        });
    }

    /**
     * Runs only when a push token exists, needsRegToken is true and DataModelManager reports a
     * login; otherwise it returns without doing anything. On success needsRegToken is cleared, so
     * later calls skip the request; on failure it stays true and the next call tries again.
     */
    public void registerToken(final ResultCallback<BaseResponse> callback) {
        String token = AppPreferences.instance.getFcmToken();
        if(token != null && ((Boolean)AppPreferences.instance.prefs.getBoolean("needsRegToken", false)).booleanValue()) {
            if(DataModelManager.INSTANCE.isLoggedIn()) {
                ResultCallback tokenCallback = new ResultCallback<BaseResponse>() {
                    public void onResult(BaseResponse result, Exception exception) {
                        if (exception == null) {
                            AppPreferences.instance.prefs.edit().putBoolean("needsRegToken", false).apply();
                        } else {
                            exception.getLocalizedMessage();
                        }

                        NetworkManager.this.deliverResult((ResultCallback)null, result, exception);
                    }
                };
                String path = this.baseUrl + "api/register-token";
                JsonObject json = new JsonObject();
                json.addProperty("token", token);
                // The language goes through LanguageUtils.toLanguageCode, whereas addCommonParams
                // uses Language.getShortCode; this body does not include the common params.
                json.addProperty("lang", LanguageUtils.toLanguageCode(AppPreferences.instance.getLanguage()));
                this.request(1, path, json, true, BaseResponse.class, tokenCallback);
            }
        }
    }

    /**
     * Sets both flags so sync() runs the upload step and then the download step.
     */
    public void requestFullSync() {
        AppPreferences.instance.setNeedsUpload(Boolean.valueOf(true));
        AppPreferences.instance.setNeedsDownload(Boolean.valueOf(true));
        this.sync();
    }

    /**
     * GET api/user-sector; the uuid is appended without URL-encoding and a null uuid leaves
     * sector_uuid empty. SectorMembersArgs handles the reply and reports through the event bus.
     */
    public void fetchUserSector(final String sectorUuid) {
        String url = this.baseUrl + "api/user-sector?sector_uuid=";
        if(sectorUuid != null) {
            url = url + sectorUuid;
        }

        this.request(0, url, null, true, SiteConfigResponse.class, new SectorMembersArgs(sectorUuid));
    }

    public void resetGateway(String gatewayIp, final GatewayResetCallback callback) {
        Request resetReq = prepareJsonRequest(String.format("http://%s:%d/gw-reset", new Object[]{gatewayIp, gatewayPort}), 0, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int result;
                try {
                    // A missing or non-integer result field is reported as 0, not as an error.
                    result = response.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 0;
                }

                if(callback != null) {
                    callback.onSuccess(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                if(callback != null) {
                    callback.onError(error);
                }
            }
        });
        resetReq.setShouldCache(false);
        requestQueue.add(resetReq);
    }

    /**
     * POST api/sector-share. role goes as its integer value, groups as a JSON array built with a
     * plain Gson, since strings need no adapters, and both flags as 0 or 1.
     */
    public void shareSector(String uuid, String email, Household.MemberRole role, List<String> groups, boolean forceCreateUser, boolean accessControlEnabled, ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/sector-share";
        Gson gson = new Gson();
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("email", email);
        data.addProperty("role", Integer.valueOf(role.getValue()));
        data.add("groups", gson.toJsonTree(groups));
        data.addProperty("force_create_user", Integer.valueOf(forceCreateUser ? 1 : 0));
        data.addProperty("access_control_enabled", Integer.valueOf(accessControlEnabled ? 1 : 0));
        this.request(1, path, data, true, BaseResponse.class, callback);
    }

    /**
     * Same fields as shareSector, except that access_control_enabled goes as a JSON boolean
     * instead of 0 or 1 and there is no force_create_user.
     */
    public void updateSectorAccess(String uuid, String email, Household.MemberRole role, boolean accessControlEnabled, List<String> groups, ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/update-sector-access";
        Gson gson = new Gson();
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("email", email);
        data.addProperty("role", Integer.valueOf(role.getValue()));
        data.addProperty("access_control_enabled", Boolean.valueOf(accessControlEnabled));
        data.add("groups", gson.toJsonTree(groups));
        this.request(1, path, data, true, BaseResponse.class, callback);
    }

    /**
     * POST gwapi/gateway; results go to the event bus, not to a callback. Success needs a non-null
     * gateway in the reply; a reply with a null gateway is posted as UploadFailedEvent carrying a
     * null exception.
     */
    public void fetchGatewayDetail(final String gwUuid, String accessCode) {
        JsonObject gwRequestParams = new JsonObject();
        gwRequestParams.addProperty("gateway_uuid", gwUuid);
        gwRequestParams.addProperty("access_code", accessCode);
        this.request(1, this.baseUrl + "gwapi/gateway", gwRequestParams, true, GatewaySectorsResponse.class, new ResultCallback<GatewaySectorsResponse>() {
            public void onResult(GatewaySectorsResponse result, Exception exception) {
                if (exception == null && result.gateway != null) {
                    app.eventbus.EventBus.getDefault().post(new AutomationResultEvent(result.gateway, result.sectors));
                } else {
                    Log.w("NetworkManager", "getGatewayDetail : error , uuid : " + gwUuid, exception);
                    app.eventbus.EventBus.getDefault().post(new UploadFailedEvent(exception));
                }

            }
        });
    }

    /**
     * POST api/sector-create with create_group fixed at 1; the SyncResponse is handled by
     * SyncHandler.
     */
    public void createSector(String uuid, String name, String networkPassphrase, int iconId, int householdId, final ResultCallback<? super SyncResponse> callback) {
        String path = this.baseUrl + "api/sector-create";
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("name", name);
        data.addProperty("network_passphrase", networkPassphrase);
        data.addProperty("icon_id", Integer.valueOf(iconId));
        data.addProperty("household_id", Integer.valueOf(householdId));
        data.addProperty("create_group", Integer.valueOf(1));
        this.request(1, path, data, true, SyncResponse.class, new SyncHandler(name, callback));
    }

    /**
     * The reply is parsed as FullSyncResponse even though callback is typed for BaseResponse;
     * SectorHandler passes it to SectorLoadTask on a background thread.
     */
    public void acceptSector(final String uuid, final ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/sector-accept";
        JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        this.request(1, path, params, true, FullSyncResponse.class, new SectorHandler(callback));
    }

    public void declineSector(String uuid, ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/sector-decline";
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        this.request(1, path, data, true, BaseResponse.class, callback);
    }

    /**
     * requiresLogin is false, so this works after logout or when no password is stored; the common
     * params are sent too.
     */
    public void deregisterToken(String token, ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/deregister-token";
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        this.addCommonParams(data);
        this.request(1, path, data, false, BaseResponse.class, callback);
    }

    /**
     * baseUrl is part of the format string, so it must not contain a %; a missing current sector
     * becomes the text "null" in the query, and neither value is URL-encoded.
     */
    public void fetchInboxMessages(ResultCallback<NotificationsResponse> callback) {
        this.request(0, String.format(this.baseUrl + "api/inbox-messages?lang=%s&sector_uuid=%s", LanguageUtils.toLanguageCode(AppPreferences.instance.getLanguage()),
                AppPreferences.instance.getCurrentSectorUuid()), null, true, NotificationsResponse.class, callback);
    }

    /**
     * email is sent only when non-null; SectorArgs handles a success in the background.
     */
    public void leaveSector(String uuid, String email, final ResultCallback<BaseResponse> callback) {
        String path = this.baseUrl + "api/sector-leave";
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        if(email != null) {
            data.addProperty("email", email);
        }

        this.request(1, path, data, true, BaseResponse.class, new SectorArgs(uuid, email, callback));
    }

    /**
     * Success with a non-null gateways list posts SectorListResponse; an error or a null list
     * posts ServerException, whose exception is null in the second case.
     */
    public void fetchUserGateways(String sectorUuid) {
        JsonObject params = new JsonObject();
        params.addProperty("sector_uuid", sectorUuid);
        this.request(1, this.baseUrl + "gwapi/user-gateways/", params, true, GatewaysResponse.class, new ResultCallback<GatewaysResponse>() {
            public void onResult(GatewaysResponse result, Exception exception) {
                if (exception == null && result.gateways != null) {
                    // 设备列表获取成功返回
                    app.eventbus.EventBus.getDefault().post(new SectorListResponse(result.gateways));
                } else {
                    Log.e("NetworkManager", "getUserGateway : error", exception);
                    app.eventbus.EventBus.getDefault().post(new ServerException(exception));
                }

            }
        });
    }

    /**
     * Uses the sector currently selected in preferences.
     */
    public void fetchUserGateways() {
        this.fetchUserGateways(AppPreferences.instance.getCurrentSectorUuid());
    }

    public void uploadGateway(String uuid, String accessCode) {
        Gateway gateway = new Gateway();
        gateway.uuid = uuid;
        JsonObject body = new JsonObject();
        body.addProperty("access_code", accessCode);
        body.add("gateway", NetworkManager.createGson().toJsonTree(gateway));
        this.request(1, this.baseUrl + "gwapi/upload-gateway", body, true, BaseResponse.class, new GatewayUploadCallback(this));
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    // The account's credentials and session; null after the account is removed.
    public void setAccount(String email) {
        // With the saved password removed, every requiresLogin call fails with "Not logged in"
        // until a password is stored again; the cookies are dropped so no earlier session is
        // reused.
        AppPreferences.instance.setEmail(email);
        AppPreferences.instance.prefs.edit().remove("password").apply();
        this.cookieManager.getCookieStore().removeAll();
    }

    /**
     * POST api/uuid for a scanned QR token. Both outcomes, UuidEvent or KeyedFailureEvent, are
     * posted with qrCodeText as their key, so a listener can match the answer to the scan that
     * asked for it.
     */
    public void fetchUuid(final String qrCodeText, String sectorUuid) {
        String path = this.baseUrl + "api/uuid";
        JsonObject params = new JsonObject();
        params.addProperty("qr_token", qrCodeText);
        params.addProperty("sector_uuid", sectorUuid);
        String log = "getUuid post data: " + params;
        this.request(1, path, params, true, UuidResponse.class, new ResultCallback<UuidResponse>() {
            public void onResult(UuidResponse result, Exception exception) {
                if (exception == null) {
                    String log = "getUuid onComplete for " + result;
                    app.eventbus.EventBus.getDefault().post(new UuidEvent(qrCodeText, result.uuid, result.mac, result.sectorUuid));
                } else {
                    exception.getLocalizedMessage();
                    app.eventbus.EventBus.getDefault().post(new KeyedFailureEvent(qrCodeText, exception));
                }

            }
        });
    }

    /**
     * ssid is sent as sector_uuid and is the key of the event posted for either outcome:
     * StringEvent on success, KeyedErrorEvent on failure.
     */
    public void addSectorToGateway(final String ssid, String gatewayUuid, String accessCode) {
        JsonObject params = new JsonObject();
        params.addProperty("gateway_uuid", gatewayUuid);
        params.addProperty("access_code", accessCode);
        params.addProperty("sector_uuid", ssid);
        this.request(1, this.baseUrl + "gwapi/add-sector", params, true, BaseResponse.class, new ResultCallback<BaseResponse>() {
            public void onResult(BaseResponse result, Exception exception) {
                if (exception == null) {
                    app.eventbus.EventBus.getDefault().post(new StringEvent(ssid));
                } else {
                    Log.e("NetworkManager", "addSectorToGateway failed", exception);
                    app.eventbus.EventBus.getDefault().post(new KeyedErrorEvent(ssid, exception));
                }

            }
        });
    }

    /**
     * Mirror of addSectorToGateway without an access code; it posts TokenEvent or NamedErrorEvent
     * keyed by ssid.
     */
    public void removeSectorFromGateway(final String ssid, String gatewayUuid) {
        JsonObject params = new JsonObject();
        params.addProperty("gateway_uuid", gatewayUuid);
        params.addProperty("sector_uuid", ssid);
        this.request(1, this.baseUrl + "gwapi/remove-sector", params, true, BaseResponse.class, new ResultCallback<BaseResponse>() {
            public void onResult(BaseResponse result, Exception exception) {
                if (exception == null) {
                    app.eventbus.EventBus.getDefault().post(new TokenEvent(ssid));
                } else {
                    Log.e("NetworkManager", "removeSectorFromGateway failed", exception);
                    app.eventbus.EventBus.getDefault().post(new NamedErrorEvent(ssid, exception));
                }

            }
        });
    }

    /**
     * GET /gw-info on the gateway at ipAddress. The JSON is parsed with the shared Gson into
     * BridgeInfo, and ipAddress is then set from the argument, overwriting any parsed value. On
     * success both callbacks get the same object; on failure only InfoCallback hears of it, built
     * through buildException, while stepCallback gets nothing.
     */
    public void fetchGatewayInfo(final String ipAddress, final GatewayInfoCallback InfoCallback, final GatewayInfoStepCallback stepCallback) {
        String targetUrl = String.format("http://%s:%d/gw-info", new Object[]{ipAddress, gatewayPort});

        Request stringReq = prepareJsonRequest(targetUrl, 0, null, new Response.Listener<JSONObject>() {
            @Override
             public void onResponse(JSONObject response){
                BridgeInfo info = NetworkManager.createGson().fromJson(response.toString(), BridgeInfo.class);

                info.ipAddress = ipAddress;
                if(InfoCallback != null) {
                    InfoCallback.onGatewayInfo(info);
                }
                if(stepCallback != null) {
                    stepCallback.onGatewayInfo(info);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("NetworkManager", "getGatewayInfo onErrorResponse: " + error.getMessage());
                Exception exception = NetworkManager.buildException(NetworkManager.this, error);
                if(InfoCallback != null) {
                    InfoCallback.onError(exception);
                }
                if(stepCallback != null) {
                    Log.e("GatewayResetStep1Fragme", "Cannot reach scanned gateway");
                }
            }
        });
        stringReq.setShouldCache(false);
        requestQueue.add(stringReq);
    }


    /**
     * POST to routeServerUrl asking which node serves the sector. The reply's host and path go to
     * AppState.socketManager.onRoomEvent with /socket.io/ appended to the path, so "/node1"
     * becomes "/node1/socket.io/". Returns the tag from enqueueRequest.
     */
    public String fetchRouteNodeServer(String sectorUuid) {
        final String getBaseUrl = routeServerUrl;
        JSONObject json = new JSONObject();

        try {
            json.put("sector_uuid", sectorUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request stringReq = this.prepareJsonRequest(getBaseUrl, 1, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                response.toString();
                try {
                    // A reply lacking host or path is only printed; no retry follows in that case.
                    String host = response.getString("host");
                    String path = response.getString("path");
                    path = path + "/socket.io/";
                    AppState.socketManager.onRoomEvent(host, path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NetworkManager", "getRouteNodeServer onErrorResponse: " + error.getMessage());
                // Retry
                Handler handler = new Handler();
                // Retries every 10000 ms for as long as it fails, with no limit. The retry goes
                // through AppState.gatewayNetworkManager with the sector currently selected in
                // preferences, not through this instance with sectorUuid. new Handler() binds to
                // the calling thread's Looper, which is the main thread because Volley delivers
                // errors there.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppState.gatewayNetworkManager.fetchRouteNodeServer(AppPreferences.instance.getCurrentSectorUuid());
                    }
                }, 10000L);
            }
        });

        stringReq.setShouldCache(false);
        return enqueueRequest(stringReq);
    }

    /**
     * GET /gwDiagnostics and turn the diagnostics object into readable text. version, ipAddress,
     * macAddress, timezone, currentTime, lat, lon, sunshineInformation and sectors are required,
     * and any missing one throws, so a LoadFailedEvent is posted instead. bridge and address are
     * optional and shown as "null" and "--" when absent.
     */
    public void fetchGatewayDiagnostics(final String gatewayIp) {
        String targetUrl = String.format("http://%s:%d/gwDiagnostics", new Object[]{gatewayIp, gatewayPort});


        Request stringReq = prepareJsonRequest(targetUrl, 0, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Gateway diagnostics
                    JSONObject info = response.getJSONObject("diagnostics");
                    String logMessage = "Gateway version : " + info.getString("version")+"\n";
                    logMessage += "IP Address : " + info.getString("ipAddress") + "\n";
                    logMessage += "Mac Address : " + info.getString("macAddress") + "\n";
                    logMessage += "Current bridge : " + info.optString("bridge", "null") + "\n\n";
                    logMessage += "Timezone : " + info.getString("timezone") + "\n";
                    logMessage += "Gateway current time : " + info.getString("currentTime") + "\n";
                    logMessage += "Coordinate : " + info.getDouble("lat") + ", " + info.getDouble("lon") + "\n";
                    logMessage += "Address : " + (info.has("address") ? info.getString("address") : "--") + "\n\n";

                    // Sunrise sunset list
                    JSONArray infoList = info.getJSONArray("sunshineInformation");
                    String log = logMessage;
                    if (infoList == null) {
                        log += "Sectors : ";
                    }
                    else {
                        for(int i = 0; i < infoList.length(); i++){
                            JSONObject object = infoList.getJSONObject(i);
                            // Each sunshine entry adds three lines: its date, sunrise time and
                            // sunset time.
                            log += "Sunshine hours for date: " + object.get("date") + "\n"
                                    + "   sunrise time : " + object.get("sunriseTime") + "\n"
                                    + "   sunset time : " + object.get("sunsetTime") + "\n";
                        }
                    }

                    // Sector list/Astro clocks
                    JSONArray sectorList = info.getJSONArray("sectors");
                    log += "\nSectors : \n";
                    if (sectorList == null) {
                    } else {
                        for(int i = 0; i < sectorList.length(); i++){
                            JSONObject object = sectorList.getJSONObject(i);
                            // Each sector must have name, uuid and a norreLinEvents array; every
                            // event adds its fireTime and type.
                            log += "Sector name: " + object.getString("name") + ", uuid : \n" + object.getString("uuid") + "\n";
                            JSONArray norreLinEvents = object.getJSONArray("norreLinEvents");
                            for(int j = 0; j < norreLinEvents.length(); j++){
                                JSONObject astroObject = norreLinEvents.getJSONObject(j);
                                log += "   NorreLin event at: " + astroObject.getString("fireTime") + ", type : " + astroObject.getString("type") + "\n";
                            }
                        }
                    }

                    // The assembled text and the raw sunshine array are posted together.
                    app.eventbus.EventBus.getDefault().post(new DeviceListEvent(log, infoList));
                } catch (Exception e) {
                    e.printStackTrace();
                    app.eventbus.EventBus.getDefault().post(new LoadFailedEvent(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.e("NetworkManager", "getGatewayInfo onErrorResponse: " + error.getMessage());
                Exception exception = NetworkManager.buildException(NetworkManager.this, error);
                app.eventbus.EventBus.getDefault().post(new LoadFailedEvent(exception));
            }
        });
        stringReq.setShouldCache(false);
        requestQueue.add(stringReq);
    }

    /**
     * Entry point for the two-step sync. If needsUpload is false, ConnectHandler runs at once as
     * if the upload had finished; otherwise UploadTask runs on a background thread with the
     * api/upload URL and the handler. Either way ConnectHandler then decides about the download.
     */
    public void sync() {
        // A call made while a sync is running is ignored, not queued; the preference flags set
        // before it stay set.
        if(!this.syncInProgress) {
            this.syncInProgress = true;
            Date lastDownload = AppPreferences.instance.getLastDownload();
            final ResultCallback syncCallback = new ConnectHandler(lastDownload);
            if (!AppPreferences.instance.prefs.getBoolean("needsUpload", false)) {
                this.deliverResult(syncCallback, null, null);
            } else {
                String api_upload = this.baseUrl + "api/upload";
                AppState.runInBackground(new UploadTask(this, syncCallback, api_upload));
            }
        }
    }

    /**
     * Multipart POST of a JPEG to api/upload-group-photo with the group uuid and the photo time in
     * yyyy-MM-dd'T'HH:mm:ssZ. photoUri's path is opened as a plain file, so it must point at a
     * file on disk. This request is not gzipped and gets no relogin retry.
     */
    public void uploadGroupPhoto( final String gen_uuid, Date photoDate, Uri photoUri, final GroupPhotoCallback resultCallback) {
        final String uploadPhotoUrl = this.baseUrl + "api/upload-group-photo";
        File file = new File(photoUri.getPath());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String photoCreatedAt = sdf.format(photoDate);
        Map<String, String> headers = new HashMap<>();
        MultipartRequest request = new MultipartRequest(uploadPhotoUrl, headers, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String log = "uploadImportLog onComplete " + response;
                String resultString = new String(response.data, StandardCharsets.UTF_8);

                try {
                    new JSONObject(resultString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // resultCallback is cast to PhotoSyncCallback here, so a GroupPhotoCallback that
                // is not also a PhotoSyncCallback throws ClassCastException on success. The parsed
                // reply is not used; RefreshTask runs whenever the server answered with success.
                AppState.runInBackground(new RefreshTask((PhotoSyncCallback)resultCallback));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getLocalizedMessage();
                // Failures are only inspected, not reported: the caller gets no callback when the
                // upload fails.
                if (error.networkResponse != null) {
                    String resultString = new String(error.networkResponse.data, StandardCharsets.UTF_8);

                    try {
                        new JSONObject(resultString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        request.addPart(new MultipartRequest.StringPart("GroupPhoto[group_uuid]", gen_uuid));
        request.addPart(new MultipartRequest.StringPart("GroupPhoto[photo_created_at]", photoCreatedAt));
        MultipartRequest.FilePart photoFilePart = new MultipartRequest.FilePart("GroupPhoto[photo]", "image/jpeg", "photo.jpeg", file);
        request.addPart(photoFilePart);

        this.enqueueRequest(request);
    }

    /**
     * Builds the upload on a background thread and POSTs it to gwapi/upload-circadian with the
     * common params. On success it posts CircadianUploadedEvent and calls requestDownload, which
     * clears needsUpload and starts a download; on failure an ExceptionEvent is posted.
     */
    public void uploadCircadian(final CircadianProfile circadian, final List<DeviceSetting> circadianSettings, final List<CircadianModeSetting> circadianModeSettings) {
        AppState.runInBackground(new Runnable() {
            public void run() {
                Gson gson = NetworkManager.createGson();
                ArrayList circadianSettingsList = new ArrayList();
                Iterator circadianModeSettingsList = circadianSettings.iterator();

                while(circadianModeSettingsList.hasNext()) {
                    DeviceSetting setting = (DeviceSetting)circadianModeSettingsList.next();
                    circadianSettingsList.add(new SectorSlotDto(setting));
                }

                ArrayList modeSettingsList = new ArrayList();
                Iterator modeIterator = circadianModeSettings.iterator();

                while(modeIterator.hasNext()) {
                    CircadianModeSetting modeSetting = (CircadianModeSetting)modeIterator.next();
                    // Mode settings flagged markDeleted are deleted locally and left out of the
                    // payload; this happens before the request is sent, so they are gone even if
                    // the upload then fails.
                    if(modeSetting.markDeleted) {
                        modeSetting.delete();
                    } else {
                        modeSettingsList.add(new CircadianDto(modeSetting));
                    }
                }

                JsonElement modeSettingsJson = SyncableEntity.toJsonList(gson, modeSettingsList);
                JsonElement settingsJson = SyncableEntity.toJsonList(gson, circadianSettingsList);
                JsonElement sflist = SyncableEntity.toJsonEntity(gson, new SectorCircadianDto(circadian));
                JsonObject params = new JsonObject();
                NetworkManager.this.addCommonParams(params);
                params.add("circadian", sflist);
                params.add("circadian_settings", settingsJson);
                params.add("circadian_mode_settings", modeSettingsJson);
                String path = NetworkManager.this.baseUrl + "gwapi/upload-circadian";
                String logLine = "upload circadian: " + params;
                NetworkManager.this.request(1, path, params, true, BaseResponse.class, new ResultCallback<BaseResponse>() {
                    public void onResult(BaseResponse result, Exception exception) {
                        if (exception == null) {
                            app.eventbus.EventBus.getDefault().post(new CircadianUploadedEvent());
                            NetworkManager.this.requestDownload();
                        } else {
                            Log.e("NetworkManager", "upload circadian failed", exception);
                            app.eventbus.EventBus.getDefault().post(new ExceptionEvent(exception));
                        }

                    }
                });
            }
        });
    }

    /**
     * Same flow as uploadCircadian for the schedule and its settings, sent as astro_clock and
     * astro_clock_settings to gwapi/upload-astro-clock; success posts SyncEvent and requests a
     * download, failure posts FailureEvent2. Nothing is deleted locally here.
     */
    public void uploadNorreLin(final SectorSchedule sch, final List<NorreLinSetting> settings) {
        AppState.runInBackground(new Runnable() {
            public void run() {
                Gson gson = NetworkManager.createGson();
                ArrayList settingsdtos = new ArrayList();
                Iterator settingsjson = settings.iterator();

                while(settingsjson.hasNext()) {
                    NorreLinSetting schjson = (NorreLinSetting)settingsjson.next();
                    settingsdtos.add(new DeviceSectorSlotAstroEntity(schjson));
                }

                JsonElement settingsJsonList = SyncableEntity.toJsonList(gson, settingsdtos);
                JsonElement scheduleJson = SyncableEntity.toJsonEntity(gson, new SectorScheduleEntity(sch));
                JsonObject params = new JsonObject();
                NetworkManager.this.addCommonParams(params);
                params.add("astro_clock", scheduleJson);
                params.add("astro_clock_settings", settingsJsonList);
                String logLine = "upload astro clock : " + params;
                String path = NetworkManager.this.baseUrl + "gwapi/upload-astro-clock";
                NetworkManager.this.request(1, path, params, true, BaseResponse.class, new ResultCallback<BaseResponse>() {
                    public void onResult(BaseResponse result, Exception exception) {
                        if (exception == null) {
                            app.eventbus.EventBus.getDefault().post(new SyncEvent());
                            NetworkManager.this.requestDownload();
                        } else {
                            Log.e("NetworkManager", "upload astro clock failed", exception);
                            app.eventbus.EventBus.getDefault().post(new FailureEvent2(exception));
                        }

                    }
                });
            }
        });
    }

    /**
     * Returns <filesDir>/OTA/<type value>_<version>_<uuid>.img and creates the OTA folder first;
     * type value 3, version "1.2" and uuid "abc" give .../OTA/3_1.2_abc.img. It uses
     * AppState.appContext, not this.context.
     */
    public String buildOtaPath(Device.DeviceType deviceType, String version, String uuid) {
        String fileName = String.format("%d_%s_%s.img", new Object[]{Integer.valueOf(deviceType.getValue()), version, uuid});
        StringBuilder sb = new StringBuilder();
        Context appContext = AppState.appContext;
        String dataPath = appContext.getFilesDir().getPath() + File.separator + "OTA";
        File file = new File(dataPath);
        file.mkdirs();
        return sb.append(dataPath).append(File.separator).append(fileName).toString();
    }

    /**
     * GET /gwcmd on the gateway with params as a query in the map's iteration order, without
     * URL-encoding and with a trailing &: {mode=1} gives .../gwcmd?mode=1& and an empty map gives
     * .../gwcmd?. A value holding &, = or a space therefore changes the query.
     */
    public void sendHiddenCommand(final String gateway, Map<String, String> params, final GatewayCommandCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("http://%s:%d/gwcmd?", new Object[]{gateway, gatewayPort}));
        Iterator entries = params.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry e = (Map.Entry)entries.next();
            sb.append(String.format("%s=%s&", new Object[]{e.getKey(), e.getValue()}));
        }

        String log = "gatewayHiddenCmd: " + sb;

        Request stringReq = prepareJsonRequest(sb.toString(), 0, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    String log = response.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback gets the raw JSON on success and the raw VolleyError on failure,
                // directly from Volley's listener.
                if(callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                if(callback != null) {
                    callback.onError(error);
                }
            }
        });
        stringReq.setShouldCache(false);
        requestQueue.add(stringReq);
    }

    /**
     * Adds platform, app id, app version, protocol_no 1 and language to params in place; logout,
     * deregisterToken, the two uploads and buildLoginParams rely on it. platform reads like
     * "android 13". Package info is loaded on first use, and if that fails "Unknown" and "1.0" are
     * sent.
     */
    public void addCommonParams(JsonObject params) {
        params.addProperty("platform", "android " + android.os.Build.VERSION.RELEASE);
        if (packageName == null) {
            this.loadPackageInfo();
        }

        params.addProperty("app_bundle_id", this.packageName == null ? "Unknown" : this.packageName);
        // Both fields are filled by the same lookup, so this repeats it only when the lookup above
        // failed.
        if (versionName == null) {
            this.loadPackageInfo();
        }

        params.addProperty("app_version", this.versionName == null ? "1.0" : this.versionName);
        params.addProperty("protocol_no", Integer.valueOf(1));
        Language lang = AppPreferences.instance.getLanguage();
        // English is used when no language has been chosen.
        if(lang == null) {
            lang = Language.English;
        }

        params.addProperty("lang", lang.getShortCode());
    }

    /**
     * Body for a login or relogin: email, password, the push token when one is stored, and the
     * common params. SessionRetryErrorListener uses it with the stored email and password.
     */
    public final JsonObject buildLoginParams(String email, String password) {
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("password", password);
        String token = AppPreferences.instance.getFcmToken();
        if(token != null) {
            params.addProperty("token", token);
        }

        this.addCommonParams(params);
        return params;
    }

    /**
     * null stays null, so a request without a body keeps none.
     */
    public static byte[] gzipCompress(byte[] content) throws IOException {
        if(content == null) {
            return null;
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream ous = null;

            try {
                ous = new GZIPOutputStream(byteArrayOutputStream);
                ous.write(content);
            } finally {
                // Closing the stream writes the gzip trailer; the bytes are read only after that,
                // because reading before close would return an incomplete stream.
                if(ous != null) {
                    ous.close();
                }

            }

            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Builds a GzipRequest for the gateway and route-server calls with a 10000 ms timeout and one
     * retry; with multiplier 1.0 the retry waits up to 20000 ms. Unlike executeRequest it takes a
     * full URL and an org.json body, and its listeners get the raw JSONObject with no relogin
     * handling.
     */
    public JsonObjectRequest prepareJsonRequest(String targetUrl, int method, JSONObject param, Response.Listener<JSONObject> succListener, Response.ErrorListener failListener) {
        String logLine = String.format("prepareJSONRequest url: %s", new Object[]{targetUrl});
        GzipRequest jsonReq = new GzipRequest(this, method, targetUrl, param, succListener, failListener);
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        return jsonReq;
    }
}
