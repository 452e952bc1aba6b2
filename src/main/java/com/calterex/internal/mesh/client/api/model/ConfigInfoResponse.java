/*
 * Wraps the reply to a Config Info query: a status, a status URL and a list of ConfigInfo entries,
 * serialized as status, status_url and info. It is passed to
 * ConfigInfoResponseCallback.onAckReceived. It shares its layout and toString order with the other
 * response wrappers in this package.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
* Response Object of Info API for model Config
**/
@ApiModel(description = "Response Object of Info API for model Config")
public class ConfigInfoResponse extends CSRModelMessage {
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * The JSON key info names the whole list, while each ConfigInfo inside has its own Info field,
     * so the two levels are separate.
     */
    public List<ConfigInfo> info = new ArrayList<ConfigInfo>();

    /**
    * The actual Config Info response object
    **/
    @ApiModelProperty(required = false, value = "The actual Config Info response object")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("info")
    public List<ConfigInfo> getInfo() {
        return info;
    }

    /**
    * Status of the request - Pending,Completed or TimeOut
    **/
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    public StatusEnum getStatus() {
        return status;
    }

    /**
    * Status check URL for pending responses.
    **/
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setInfo(List<ConfigInfo> val) {
        info = val;
    }

    public void setStatus(StatusEnum val) {
        status = val;
    }

    public void setStatusUrl(String val) {
        statusUrl = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ConfigInfoResponse {\n", "  status: ");
        // append on a null status writes the text null, so toString works before any status is
        // set.
        sb.append(status).append( "\n");
        sb.append("  status_url: ");
        MeshStringUtils.appendThreeStringsVoid(sb, statusUrl,  "\n", "  info: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, info, "\n", "}\n");
    }

    /**
    * Defines Status
    **/
public enum StatusEnum {
        /**
         * Jackson reads and writes these constant names as the status strings by default, matching
         * the Pending, Completed and TimeOut named in the getter's description.
         */
        Pending, Completed, TimeOut,}
}
