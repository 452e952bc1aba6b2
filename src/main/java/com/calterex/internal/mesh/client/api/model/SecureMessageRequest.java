/*
 * Pairs a string body with an integer sequence number, serialized under Body and SequenceNumber.
 * Unlike the classes beside it, this class extends nothing and has no NON_NULL rule.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetLevel API for the Light model")
public class SecureMessageRequest {

    @JsonProperty("Body")
    @ApiModelProperty(required = true, value = "Body")
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Has no NON_NULL rule, so under default mapper settings an unset body is still written to the
     * JSON as null rather than omitted.
     */
    public String body;


    @JsonProperty("SequenceNumber")
    @ApiModelProperty(required = true, value = "Sequence Number")
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Defaults to 0, so a request sent without setting it carries SequenceNumber 0.
     */
    public Integer sequenceNumber = 0;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SecureMessageRequest {\n");

        sb.append("  sequenceNumber: ").append(sequenceNumber).append("\n");
        sb.append("  body: ").append(body).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
