/*
 * Wraps a single status URL under the JSON key status_url, which is left out of the serialized
 * JSON while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Structure to hole Hateos link.
 **/
@ApiModel(description = "Structure to hole Hateos link.")
public class ResponseLink extends CSRModelMessage {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status URL for rest api")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * A public field initialized to null, so code can read or write it directly without going
     * through the setter.
     */
    public String statusUrl = null;

    /**
     * With no URL set, this prints the body line status_url: null between the header and the
     * closing brace.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ResponseLink {\n");

        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
