/*
 * Carries one status URL, written to JSON as status_url, which its property doc ties to a device
 * association flow; it is null and omitted until set. toString shows it even when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class AssociationStatusLink extends CSRModelMessage {

    /**
     * Null by default, so the JSON object is empty until a URL is set.
     */
    public String statusUrl = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Current status URL for MASP new device association flow.")
    public String getStatusUrl() {
        return statusUrl;
    }


    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AssociationStatusLink {\n").append("  status_url: ");
        sb.append(statusUrl).append("\n").append("}\n");
        return sb.toString();
    }


}
