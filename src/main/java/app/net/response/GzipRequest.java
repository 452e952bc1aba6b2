/*
 * JSON request whose body is gzip-compressed through NetworkManager.gzipCompress and whose headers
 * declare Content-Encoding gzip. Construction is the plain JsonObjectRequest one, and the
 * networkManager argument is not stored.
 */
package app.net.response;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import no.elletor.core.network.NetworkManager;

import org.json.JSONObject;

/**
 * Extended JSON request that allows including gzip in the headers
 */
public class GzipRequest extends JsonObjectRequest {
    /**
     * Creates a new request with the given method.
     *
     * @param networkManager network manager
     * @param method         the request method to use
     * @param url            URL to fetch the JSON at
     * @param body           The JSONObject to post with the request. Null is
     *                       allowed and indicates no parameters will be posted along with
     *                       request.
     * @param listener       Listener to receive the JSONObject response
     * @param errorListener  Error listener
     */
    public GzipRequest(NetworkManager networkManager, int method, String url,
        JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public byte[] getBody() {
        try {
            // The parent serializes the JSON body and the bytes are then compressed. If
            // compression throws IOException, the body is serialized again and sent uncompressed.
            return NetworkManager.gzipCompress(super.getBody());
        } catch (IOException e) {
            e.getMessage();
            return super.getBody();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map holding only the encoding header is returned, so it replaces the parent's
        // headers rather than merging with them; any other header has to be added here.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        return headers;
    }
}
