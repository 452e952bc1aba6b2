package com.calterex.internal.mesh.client.api.common;

import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * Represents the configuration for API toolkit implementation including the server URL and 
 * API messaging channel to be used.
 */
public class Config {

    /**
     * Communication Channel.
     */
    public enum Channel {

        /**
         * Communication to the supported Gateway.
         */
        CHANNEL_GATEWAY,

        /**
         * Communication to the mesh cloud service.
         */
        CHANNEL_CLOUD
    }

    /**
     * Server Component of the mesh cloud.
     */
    public enum ServerComponent {
        /**
         * Selects which set of scheme, host, port, base path and URL fields setServerInfo
         * rewrites.
         */
        CNC,
        CONFIG,
        AUTH
    }

    /**
     * CNC server
     */
    public static String cncServerUrl = "http://null/csrmesh/cnc";
    /**
     * CNC server URL scheme
     */
    public static String uriSchemeCnc = "http";
    /**
     * CNC server connection host name
     */
    public static String hostCnc = "null";
    /**
     * CNC server connection port
     */
    public static String portCnc = "";
    /**
     * CNC server base path
     */
    public static String basePathCnc = "/csrmesh/cnc";
    
    /**
     * Configuration server URL
     */
    public static String configServerUrl = "http://null/csrmesh/config";
    /**
     * Configuration URL scheme
     */
    public static String uriSchemeConfig = "http";
    /**
     * Configuration server connection host name
     */
    public static String hostConfig = "null";
    /**
     * Configuration server connection port
     */
    public static String portConfig = "";
    /**
     * Configuration server base path
     */
    public static String basePathConfig = "/csrmesh/config";
    
    /**
     * Authentication server URL
     */
    public static String authServerUrl = "http://null/csrmesh/security";
    /**
     * Authentication server URL scheme
     */
    public static String uriSchemeAuth = "http";
    /**
     * Authentication server connection host name
     */
    public static String hostAuth = "null";
    /**
     * Authentication server connection port
     */
    public static String portAuth = "";
    /**
     * Authentication server base path
     */
    public static String basePathAuth = "/csrmesh/security";
    
    /** Default communication channel to be used */
    public static Channel channel = Channel.CHANNEL_GATEWAY;
    
    /** Server certificates. */
    public static HashMap<String, X509Certificate> certificates = new HashMap<String, X509Certificate>();
    
    /**
     * API Status enquiry, minimum waiting time for ACK response.
     */
    public static Integer minWaitingTimeAckResponse = 2;
    
    /**
     * API Status enquiry, maximum retry attempts for invoking the status check API.
     */
    public static Integer maxRetryAttempts = 5;
    
    /**
     * API Status enquiry, retry interval for invoking the status check API.
     */
    public static Integer retryInterval = 12000;

    /**
     * Nothing is stored in Config; the header is handed to the shared ApiInvoker instance and kept
     * there.
     */
    public static void addExtraHeader(String key, String value) {
        ApiInvoker.getInstance().addDefaultHeader(key, value);
    }

    /**
     * Returns the URL last built by setServerInfo for AUTH, or the default built from the AUTH
     * field defaults.
     */
    public static String getAUTHServerUrl() {
        return authServerUrl;
    }

    public static String getBasePathAUTH() {
        return basePathAuth;
    }

    public static String getBasePathCNC() {
        return basePathCnc;
    }

    public static String getBasePathCONFIG() {
        return basePathConfig;
    }

    /**
     * Fixed path; setServerInfo has no component for it, so it cannot be changed at runtime.
     */
    public static String getBasePathSecureMessage() {
        return "/session";
    }

    public static String getCNCServerUrl() {
        return cncServerUrl;
    }

    public static String getCONFIGServerUrl() {
        return configServerUrl;
    }

    public static Channel getChannel() {
        return channel;
    }

    public static String getHostAUTH() {
        return hostAuth;
    }

    public static String getHostCNC() {
        return hostCnc;
    }

    public static String getHostCONFIG() {
        return hostConfig;
    }

    /**
     * These getters return the boxed fields as they are; a null stored through a setter comes back
     * as null, and a caller unboxing it gets a NullPointerException.
     */
    public static Integer getMaxRetryAttempts() {
        return maxRetryAttempts;
    }

    public static Integer getMinWaitingTimeAckResponse() {
        return minWaitingTimeAckResponse;
    }

    public static String getPortAUTH() {
        return portAuth;
    }

    public static String getPortCNC() {
        return portCnc;
    }

    public static String getPortCONFIG() {
        return portConfig;
    }

    public static Integer getRetryInterval() {
        return retryInterval;
    }

    public static String getUriSchemeAUTH() {
        return uriSchemeAuth;
    }

    public static String getUriSchemeCNC() {
        return uriSchemeCnc;
    }

    public static String getUriSchemeCONFIG() {
        return uriSchemeConfig;
    }

    /**
     * No null check, and the field is static, so setChannel(null) makes getChannel return null for
     * every later caller.
     */
    public static void setChannel(Channel channel) {
        Config.channel = channel;
    }

    /**
     * Stored without range checks; zero or negative counts and intervals are kept as given.
     */
    public static void setMaxRetryAttempts(Integer maxRetryAttempts) {
        Config.maxRetryAttempts = maxRetryAttempts;
    }

    public static void setMinWaitingTimeAckResponse(
            Integer minWaitingTimeAckResponse) {
        Config.minWaitingTimeAckResponse = minWaitingTimeAckResponse;
    }

    public static void setRetryInterval(Integer retryInterval) {
        Config.retryInterval = retryInterval;
    }

    /**
     * Sets server information for server component.
     * 
     * @param component mesh cloud server component
     * @param uriScheme protocol to use
     * @param host hostname/ip address of server
     * @param port port to be used for communication
     * @param basePath api base path
     */
    public static void setServerInfo(ServerComponent component, String uriScheme, String host, String port, String basePath) {
        if (component == ServerComponent.CNC) {
            uriSchemeCnc = (uriScheme == null) ? uriSchemeCnc : uriScheme;
            hostCnc = (host == null) ? hostCnc : host;
            portCnc = (port == null) ? portCnc : port;
            basePathCnc = (basePath == null) ? basePathCnc : basePath;
            // The port test uses the argument, not the stored field: a null or empty port argument
            // builds the URL with no ":port" part, even when portCnc still holds an earlier port.
            if (port == null || port.length() <= 0) {
                cncServerUrl = uriSchemeCnc + "://" + hostCnc + basePathCnc;
            } else {
                cncServerUrl = uriSchemeCnc + "://" + hostCnc + ":" + portCnc + basePathCnc;
            }
        } else if (component == ServerComponent.CONFIG) {
            uriSchemeConfig = (uriScheme == null) ? uriSchemeConfig : uriScheme;
            hostConfig = (host == null) ? hostConfig : host;
            portConfig = (port == null) ? portConfig : port;
            basePathConfig = (basePath == null) ? basePathConfig : basePath;
            // Same port rule as CNC, tested on the port argument.
            if (port == null || port.length() <= 0) {
                configServerUrl = uriSchemeConfig + "://" + hostConfig + basePathConfig;
            } else {
                configServerUrl = uriSchemeConfig + "://" + hostConfig + ":" + portConfig + basePathConfig;
            }
        } else if (component == ServerComponent.AUTH) {
            uriSchemeAuth = (uriScheme == null) ? uriSchemeAuth : uriScheme;
            hostAuth = (host == null) ? hostAuth : host;
            portAuth = (port == null) ? portAuth : port;
            basePathAuth = (basePath == null) ? basePathAuth : basePath;
            // Same port rule as CNC, tested on the port argument.
            if (port == null || port.length() <= 0) {
                authServerUrl = uriSchemeAuth + "://" + hostAuth + basePathAuth;
            } else {
                authServerUrl = uriSchemeAuth + "://" + hostAuth + ":" + portAuth + basePathAuth;
            }
        }
    }
}
