/*
 * Carries a gateway's UUID and CGI base path as plain strings on a CSRModelMessage. Jackson maps
 * them through the annotated getters to gw_uuid and gw_cgi_basepath and omits either one when it
 * is null. toString prints both under those same JSON names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object get gateway uuid response
 */
@ApiModel(description = "Response Object get gateway uuid response")
public class GetGatewayProfileResponse extends CSRModelMessage {

    /**
     * Both fields start null and are public, so callers may set them directly or through the
     * setters, with no checks either way.
     */
    public String gwUuid = null;
    public String gwCgiBasepath = null;

    /**
     * Base path url for CGI.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("gw_cgi_basepath")
    @ApiModelProperty(required = false, value = "Base path url for CGI.")
    public String getGwCgiBasepath() {
        return gwCgiBasepath;
    }

    /**
     * Gateway UUID
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("gw_uuid")
    @ApiModelProperty(required = false, value = "Gateway UUID")
    public String getGwUuid() {
        return gwUuid;
    }

    /**
     * Base path url for CGI.
     */
    public void setGwCgiBasepath(String gwCgiBasepath) {
        this.gwCgiBasepath = gwCgiBasepath;
    }

    /**
     * Gateway UUID
     */
    public void setGwUuid(String gwUuid) {
        this.gwUuid = gwUuid;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GetGatewayProfileResponse {\n");

        // Null fields print here as the text null, whereas JSON output skips them.
        sb.append("  gw_uuid: ").append(gwUuid).append("\n");
        sb.append("  gw_cgi_basepath: ").append(gwCgiBasepath).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
