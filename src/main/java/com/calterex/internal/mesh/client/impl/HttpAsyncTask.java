/*
 * Runs one blocking HttpURLConnection exchange on a background thread and delivers the filled
 * ApiResponse to the callback on the UI thread. doInBackground reads its positional parameters,
 * writes headers and an optional body, and records the status and text in the shared mResponse.
 * onPostExecute then hands that same object over, so nothing reads it before the exchange ends.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.AsyncTask;

import com.calterex.internal.mesh.client.api.model.CreateFileRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends one HTTP request off the main thread and hands the answer to the callback on the main
 * thread. Parameters: server base, full URL, method, content type, headers, body, callback and
 * request id. A 2xx body goes to ApiResponse.response, any other to errResponse; a request that
 * does not reach the server answers 503.
 */
public class HttpAsyncTask extends AsyncTask<Object, String, Void> {

    private ApiInvoker.ApiResponseCallback mCallback;
    /**
     * Filled in the background and read only in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private final ApiInvoker.ApiResponse mResponse = new ApiInvoker.ApiResponse();

    @Override
    @SuppressWarnings("unchecked")
    protected Void doInBackground(Object... params) {
        // Parameters are read by position, so callers must pass the URL at index 1, method 2,
        // content type 3, headers 4, body 5, callback 6 and request id 7.
        String url = (String) params[1];
        String method = (String) params[2];
        String contentType = (String) params[3];
        Map<String, String> headers = (Map<String, String>) params[4];
        Object body = params[5];
        mCallback = (ApiInvoker.ApiResponseCallback) params[6];
        mResponse.requestID = (Integer) params[7];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                byte[] content;
                // A file upload sends its content stream as raw bytes; any other body is
                // serialized to JSON and sent as UTF-8.
                if (body instanceof CreateFileRequest) {
                    content = readAll(((CreateFileRequest) body).getContent());
                } else {
                    content = ApiInvoker.serialize(body).getBytes(StandardCharsets.UTF_8);
                }
                // Content-Type is set only when there is a body and a non-empty type is given.
                if (contentType != null && contentType.length() > 0) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                // Output must be enabled before getOutputStream. Writing the body before
                // getResponseCode sends it with the request.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(content);
                out.close();
            }
            mResponse.status = connection.getResponseCode();
            boolean success = mResponse.status >= 200 && mResponse.status < 300;
            // A success reads the input stream and any other status reads the error stream, which
            // may be null when the server sent no body; that case becomes empty text.
            InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (success) {
                mResponse.response = text;
            } else {
                // An empty error body leaves errResponse null, so callers get no ErrorResponse to
                // deserialize.
                mResponse.errResponse = text.length() > 0 ? text : null;
            }
            connection.disconnect();
        } catch (Exception e) {
            CSRLog.d("HttpAsyncTask", e.toString());
            // Any exception, from a malformed URL to a dropped connection, is reported as 503 with
            // no body, the same as a server answering 503 without text.
            mResponse.status = HttpURLConnection.HTTP_UNAVAILABLE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread, so callbacks may touch views directly.
        mCallback.onResponse(mResponse);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read reports the end of the stream, then closes the
        // stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
