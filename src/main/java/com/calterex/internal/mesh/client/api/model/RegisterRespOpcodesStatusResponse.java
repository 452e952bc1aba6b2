/*
 * Holds only the status URL for an opcode registration request, written as status_url and dropped
 * from the JSON when null. It carries no status enum of its own.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegisterRespOpcodesStatusResponse extends CSRModelMessage {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status URL for the request.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String statusUrl = null;

    /**
     * Prints status_url even when it is null, so the log shows the literal text null rather than
     * leaving the line out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RegisterRespOpcodesStatusResponse {\n");

        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
