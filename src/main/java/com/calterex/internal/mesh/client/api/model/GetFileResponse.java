/*
 * Holds downloaded file content as an in-memory byte stream on a CSRModelMessage. Jackson reads
 * the content through the annotated getter under the name content and leaves it out when null.
 * toString gives a readable dump.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayInputStream;

/**
 * Response Object for downloading a file.
 */
@ApiModel(description = "Response Object for downloading a file.")
public class GetFileResponse extends CSRModelMessage {

    public ByteArrayInputStream content = null;

    /**
     * Content of a file
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("content")
    @ApiModelProperty(required = true, value = "Content of a file")
    public ByteArrayInputStream getContent() {
        return content;
    }

    /**
     * Content of a file
     */
    public void setContent(ByteArrayInputStream content) {
        this.content = content;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GetFileResponse {\n");

        // Appends the stream object's own toString, not the file bytes, so building this text does
        // not read from the content.
        sb.append("  content: ").append(content).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
