package com.calterex.internal.mesh.client.api.common;

/**
 * API Status Codes.
 * 
 */
public interface ApiStatusCode {
    // Standard HTTP Status codes.
    
    /** A request has succeeded. It indicates that the operation has been performed. */
    int STATUS_OK = 0;
    /** A request cannot be fulfilled due to bad syntax. */
    int STATUS_BAD_REQUEST = 400;
    /** A server has rejected the request from a client for reasons other than bad syntax. */
    int STATUS_FORBIDDEN_REQUEST	 = 403;
    /** A server has rejected a request from a client due to lack of authentication credentials. */
    int STATUS_UNAUTHORIZED_REQUEST	 = 401;
    /** A client request refers to a resource or page that does not exist on the server. */
    int STATUS_NOT_FOUND = 404;
    /** A client has made a request for an action not allowed on the server */
    int STATUS_METHOD_NOT_ALLOWED = 405;
    /** A fatal error on the server. */
    int STATUS_INTERNAL_SERVER_ERROR = 500;
    /** A server does not recognise the request; for example, if it cannot recognise any requested methods. */
    int STATUS_NOT_IMPLEMENTED = 501;
    /** A server has received an invalid response from an upstream server. */
    int STATUS_BAD_GATEWAY = 502;
    /** Server is temporarily unable to handle your request because it is either overloaded or down for maintenance. */
    int STATUS_SERVICE_UNAVAILABLE = 503;
    /** A gateway did not receive a timely response from an upstream server. */
    int STATUS_GATEWAY_TIMEOUT = 504;
    /** The server does not support the HTTP protocol version that was used in the request message. */
    int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;
    
    // Custom error codes.
    
    /**
     * The client cannot connect to the server.
     */ 
    int STATUS_CONNECTION_ERROR = -1002;
    
    /** A request sent to an invalid host name. */
    int STATUS_INVALID_HOST = -1003;
    /** Server did not send a response in the allotted time */
    int STATUS_REQUEST_TIMEOUT = 408;
}
