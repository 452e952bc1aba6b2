/*
 * Builds a Volley POST whose body is multipart/form-data, assembled from parts added with addPart
 * before getBody runs. Each part is framed by a boundary taken from the creation time in hex;
 * string parts carry their bytes inline and file parts are read whole into memory. The raw
 * NetworkResponse is handed to the listener without further parsing, with a cache entry derived
 * from its headers.
 */
package app.net.multipart;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Request for multipart support in volley
 */
public class MultipartRequest extends Request {

    /**
     * Hex of System.currentTimeMillis; 1700000000000 ms gives "18bcfe56800". Multipart framing
     * requires that this string not appear inside any part's content.
     */
    public final String boundary;
    public List<Part> parts = new ArrayList<>();
    public Map<String, String> params;
    public Response.Listener<NetworkResponse> listener;

    public MultipartRequest(String url, Map<String, String> params,
                            Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.boundary = Long.toHexString(System.currentTimeMillis());
        this.params = params;
        this.listener = listener;
    }

    /**
     * The cast holds because parseNetworkResponse only produces successes that wrap the
     * NetworkResponse itself.
     */
    @Override
    public void deliverResponse(Object response) {
        listener.onResponse((NetworkResponse) response);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Each part is written as a "--boundary" line, a Content-Disposition header, a blank
            // line, the payload and a CRLF; StringPart("a", "1") yields --B, then
            // Content-Disposition: form-data; name="a", an empty line, 1, each ending in CRLF.
            for (Part part : parts) {
                //write part start
                dos.writeBytes("--" + boundary + "\r\n");

                //write part header
                if (part instanceof StringPart) {
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + part.name + "\"\r\n");
                    dos.writeBytes("\r\n");
                    dos.write(part.getBytes());
                    dos.writeBytes("\r\n");
                } else if (part instanceof FilePart) {
                    FilePart p = (FilePart) part;
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + p.fileName + "\"\r\n");
                    dos.writeBytes("Content-type: " + part.contentType + "\r\n");
                    dos.writeBytes("\r\n");

                    //read and write file
                    byte[] fileData;
                    File f = ((FilePart) part).file;
                    // If the file cannot be read, the request fails instead of being sent without
                    // the file data.
                    try {
                        // The whole file is loaded into memory before writing, so memory use grows
                        // with the file size.
                        fileData = IOUtils.toByteArray(new FileInputStream(f));
                        dos.write(fileData);
                    } catch (IOException e) {
                        // Wrapping the IOException in an unchecked exception lets it escape the
                        // outer catch, which handles only IOException.
                        throw new RuntimeException("Cannot read file part " + part.name, e);
                    }

                    dos.writeBytes("\r\n");
                }
            }

            // The closing delimiter carries a trailing "--"; with no parts the body is only this
            // line.
            dos.writeBytes("--" + boundary + "--\r\n");

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The boundary here must equal the one getBody writes; both read the same final field.
        return new StringBuilder("multipart/form-data;boundary=").append(boundary).toString();
    }

    @Override
    public Map<String, String> getParams() {
        if (params != null) {
            return params;
        }
        return Collections.emptyMap();
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCacheHeaders derives a cache entry from the response headers; any exception
            // becomes a ParseError for the error listener.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(response, cacheEntry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Parts are written in insertion order; add them before the request is queued, since getBody
     * reads the list when the body is built.
     */
    public void addPart(Part part) {
        parts.add(part);
    }

    public static class FilePart extends Part {

        public File file;

        public String fileName;

        public FilePart(String name, String contentType, String mFileName, File file) {
            super(name, contentType);
            this.file = file;
            this.fileName = mFileName;
        }

        @Override
        @Deprecated
        public byte[] getBytes() {
            return new byte[0];
        }
    }

    public static class StringPart extends Part {
        public String value;

        public StringPart(String name, String value) {
            // String parts pass an empty content type, which getBody never writes for them.
            super(name, "");
            this.value = value;
        }

        @Override
        public byte[] getBytes() {
            // Uses the platform default charset; a null value throws NullPointerException when the
            // body is built.
            return value.getBytes();
        }
    }

    public abstract static class Part {
        public String name;
        public String contentType;

        public Part(String name, String contentType) {
            this.name = name;
            this.contentType = contentType;
        }

        public abstract byte[] getBytes();
    }
}
