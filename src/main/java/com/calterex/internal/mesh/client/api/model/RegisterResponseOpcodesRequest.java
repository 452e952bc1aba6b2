/*
 * Carries two boxed Integers, ProposedOpCode and Range, for a request about response opcodes. Both
 * are marked required for Swagger but start as null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for Requesting Response for Opcodes .
 **/
@ApiModel(description = "Request Object for Requesting Response for Opcodes .")
public class RegisterResponseOpcodesRequest extends CSRModelMessage {

    /**
     * If either value is left null, NON_NULL removes its key from the JSON, so a caller must set
     * both before sending to have them included.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ProposedOpCode")
    @ApiModelProperty(required = true, value = "")
    public Integer getProposedOpCode() {
        return proposedOpCode;
    }

    public void setProposedOpCode(Integer proposedOpCode) {
        this.proposedOpCode = proposedOpCode;
    }

    /**
     * No bounds or sign checks are made here. Any Integer, including a negative one, is accepted
     * and serialized as given.
     */
    public Integer proposedOpCode = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Range")
    @ApiModelProperty(required = true, value = "")
    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        this.range = range;
    }

    public Integer range = null;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RegisterResponseOpcodesRequest {\n");

        sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
        sb.append("  Range: ").append(range).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
