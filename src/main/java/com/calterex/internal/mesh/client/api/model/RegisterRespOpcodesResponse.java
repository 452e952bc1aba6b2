/*
 * Reports the status of an opcode registration request in one enum field, written under the JSON
 * key status and omitted while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegisterRespOpcodesResponse extends CSRModelMessage {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public StatusEnum status = null;

    /**
     * Adds Failure to the Pending, Completed and TimeOut values used by the other response classes
     * here. A switch over this enum needs a fourth case to cover every value.
     */
    public enum StatusEnum {
        Pending, Completed, TimeOut, Failure
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RegisterRespOpcodesResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
