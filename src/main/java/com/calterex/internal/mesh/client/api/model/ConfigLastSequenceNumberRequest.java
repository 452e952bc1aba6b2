/*
 * Requests with a single field, LastSequenceNumber, which Swagger marks required but the class
 * itself never enforces; while it is null, NON_NULL drops the key from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
* Request Object for LastSequenceNumber API for the Config model
**/
@ApiModel(description = "Request Object for LastSequenceNumber API for the Config model")
public class ConfigLastSequenceNumberRequest extends CSRModelMessage {
    /**
     * A boxed Integer, so null means not set; the setter accepts any int value, including
     * negatives.
     */
    public Integer lastSequenceNumber = null;

    /**
    * The last sequence number seen by the source device from the destination device.
    **/
    @ApiModelProperty(required = true, value = "The last sequence number seen by the source device from the destination device.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("LastSequenceNumber")
    public Integer getLastSequenceNumber() {
        return lastSequenceNumber;
    }

    public void setLastSequenceNumber(Integer val) {
        lastSequenceNumber = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb =  MeshStringUtils.newBuilderTwo("class ConfigLastSequenceNumberRequest {\n", "  LastSequenceNumber: ");
        // The field's label was already passed to newBuilderTwo, so this call passes only the
        // value, a newline and the closing brace.
        return MeshStringUtils.appendBoxedAndTwo(sb, lastSequenceNumber, "\n", "}\n");
    }
}
