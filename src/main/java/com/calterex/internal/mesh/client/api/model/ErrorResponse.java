/*
 * Reports a failed call as an optional status code plus a list of ErrorInfo entries. The callback
 * interfaces in this package pass one as their error argument alongside the response object.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 *ErrorResponse
 */
@ApiModel(description = "")

public class ErrorResponse {


  /**
   * Status code for the response error.
   **/


  public Integer statusCode = null;
  /**
   * Starts empty, so a fresh response serializes "errors": []. setErrors can replace it with any
   * list, including null.
   */
  public List<ErrorInfo> errors = new ArrayList<ErrorInfo>();

  /**
   * Array of errors that occurred on server.
   **/
  @JsonProperty("errors")
  @ApiModelProperty(required = false,
      value = "Array of errors that occurred on server.")
  public List<ErrorInfo> getErrors() {
    return errors;
  }

  /**
   * Status code for the response error.
   **/
  @JsonProperty("status_code")
  @ApiModelProperty(required = false,
      value = "Status code for the response error.")
  public Integer getStatusCode() {
    return statusCode;
  }

  public void setErrors(List<ErrorInfo> errors) {
    this.errors = errors;
  }

  public void setStatusCode(Integer statusCode) {
    this.statusCode = statusCode;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorResponse {\n");
    sb.append("  status_code: ").append(statusCode).append("\n");
    // List.toString calls each ErrorInfo.toString, so every entry appears as its own multi-line
    // block inside the brackets.
    sb.append("  errors: ").append(errors).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
