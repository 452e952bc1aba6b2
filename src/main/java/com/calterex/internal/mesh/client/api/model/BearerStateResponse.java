/*
 * Wraps the reply to a bearer state query: a status, an optional status URL and a list of
 * BearerState entries, serialized by Jackson under the keys status, status_url and state. It is
 * the value handed to BearerStateResponseCallback.onAckReceived. Setters replace fields as given,
 * including replacing the list reference itself.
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
* Response Object of State API for model Bearer
**/
@ApiModel(description = "Response Object of State API for model Bearer")
public class BearerStateResponse extends CSRModelMessage {
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so NON_NULL keeps it in the JSON as an empty array
     * until setState is passed null.
     */
    public List<BearerState> state = new ArrayList<BearerState>();

    /**
    * The actual Bearer State response object
    **/
    @ApiModelProperty(required = false, value = "The actual Bearer State response object")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public List<BearerState> getState() {
        return state;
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

    public void setState(List<BearerState> val) {
        state = val;
    }

    public void setStatus(StatusEnum val) {
        status = val;
    }

    public void setStatusUrl(String val) {
        statusUrl = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class BearerStateResponse {\n", "  status: ");
        // StringBuilder.append of a null enum writes the text null, so an unset status still
        // prints.
        sb.append(status).append( "\n");
        sb.append("  status_url: ");
        MeshStringUtils.appendThreeStringsVoid(sb, statusUrl,  "\n", "  state: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, state, "\n", "}\n");
    }

    /**
    * Defines Status
    **/
public enum StatusEnum {
        /**
         * Jackson writes enums by constant name by default, so these exact spellings are the
         * status strings on the wire. This type is separate from the same-named enums in the other
         * response classes.
         */
        Pending, Completed, TimeOut,}
}
