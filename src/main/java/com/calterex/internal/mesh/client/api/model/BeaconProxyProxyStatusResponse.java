/*
 * Holds the reply to a Beacon_proxy ProxyStatus call: a Pending, Completed or TimeOut status, a
 * URL to check while the request is pending, and a list of BeaconProxyProxyStatus entries. Jackson
 * maps each getter to the snake_case key named in @JsonProperty and leaves out null values.
 * toString renders the same three values for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of ProxyStatus API for model Beacon_proxy")
public class BeaconProxyProxyStatusResponse extends CSRModelMessage {
    /**
     * By default Jackson writes and reads these constants by name, so the JSON carries "Pending",
     * "Completed" or "TimeOut", and renaming a constant changes the wire value.
     */
    public enum StatusEnum{
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Stays null until set, so an unset status leaves the "status" key out of the JSON.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so getProxyStatus returns an empty list when
     * nothing was set and NON_NULL still writes "proxy_status": []. After setProxyStatus(null) the
     * key is omitted instead.
     */
    public List<BeaconProxyProxyStatus> proxyStatus = new ArrayList<BeaconProxyProxyStatus>();

    /**
     * The actual Beacon_proxy ProxyStatus response object
     *
     * @return proxyStatus
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("proxy_status")
	@ApiModelProperty(required = false, value = "The actual Beacon_proxy ProxyStatus response object")
    public List<BeaconProxyProxyStatus> getProxyStatus() {
        return proxyStatus;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     *
     * @return status
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     *
     * @return statusUrl
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up in
     * this response.
     */
    public void setProxyStatus(List<BeaconProxyProxyStatus> proxyStatus) {
        this.proxyStatus = proxyStatus;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }


    @Override
    public String toString()  {
        // Labels use the JSON key names. A null field prints as "null", and the list prints
        // through its own toString, e.g. "proxy_status: []" when empty.
        StringBuilder sb = new StringBuilder("class BeaconProxyProxyStatusResponse {\n");
        sb.append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n");
        sb.append("  proxy_status: ");
        sb.append(proxyStatus).append("\n");
        return sb.append("}\n").toString();
    }
}
