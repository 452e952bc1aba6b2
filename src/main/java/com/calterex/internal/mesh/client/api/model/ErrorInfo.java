/*
 * Pairs an error code with its description, serialized as "error_code" and "message". No NON_NULL
 * is declared here. ErrorResponse collects these in its errors list, and its toString embeds the
 * text built here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 *ErrorInfo
 */
@ApiModel(description = "")

public class ErrorInfo {


  /**
   * Specific error code.
   **/


  public String errorCode = null;

  /**
   * Detailed description of the error code.
   **/


  public String message = null;

  /**
   * Specific error code.
   **/
  @JsonProperty("error_code")
  @ApiModelProperty(required = false,
      value = "Specific error code.")
  public String getErrorCode() {
    return errorCode;
  }

  /**
   * Detailed description of the error code.
   **/
  @JsonProperty("message")
  @ApiModelProperty(required = false,
      value = "Detailed description of the error code.")
  public String getMessage() {
    return message;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorInfo {\n");
    // Both fields print even when null, for example "error_code: null".
    sb.append("  error_code: ").append(errorCode).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
