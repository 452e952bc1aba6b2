/*
 * Wraps the bytes of a file to upload in a ByteArrayInputStream, exposed under the key content.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayInputStream;

/**
 * Request Object for Uploading a file.
 **/
@ApiModel(description = "Request Object for Uploading a file.")
public class CreateFileRequest extends CSRModelMessage {

  /**
   * Null until setContent is called. The stream is held by reference, so reading it elsewhere
   * moves the same position this object holds.
   */
  public ByteArrayInputStream content = null;

  /**
   * Content of a file
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("content")
  @ApiModelProperty(required = true, value = "Content of a file")
  public ByteArrayInputStream getContent() {
    return content;
  }
  public void setContent(ByteArrayInputStream content) {
    this.content = content;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder strBuilder = new StringBuilder();

    // ByteArrayInputStream does not override toString, so this prints the stream's class name and
    // hash code, not the file bytes.
    strBuilder.append("class CreateFileRequest {\n")
      .append("  content: ")
      .append(content).append("\n")
      .append("}\n");
  
    return strBuilder.toString();
  }
}
