/*
 * Named integer status values for cloud responses. Most match standard HTTP status codes,
 * alongside 0 for success and a negative value for an invalid host.
 */
package com.calterex.csrmesh2;

/**
 * Used to handle specific HTTPStatusCodes received from the cloud
 */
public final class CloudStatusCode {
    /**
     * Zero marks success, which lies outside the HTTP status range.
     */
    public static final int STATUS_OK = 0;
    /**
     * A negative value that cannot collide with any HTTP status code.
     */
    public static final int STATUS_INVALID_HOST = -1003;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED_REQUEST = 401;
    public static final int STATUS_FORBIDDEN_REQUEST = 403;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_METHOD_NOT_ALLOWED = 405;
    public static final int STATUS_REQUEST_TIMEOUT = 408;
    public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final int STATUS_BAD_GATEWAY = 502;
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;
    public static final int STATUS_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;
}
