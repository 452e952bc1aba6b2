/*
 * Carries the data to send as a list of integers under the JSON key "DataOctets". The field starts
 * as an empty list, so a fresh request serializes an empty array instead of dropping the key. Only
 * setting it to null makes NON_NULL omit it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object of send data API for model Data
 */
@ApiModel(description = "Request Object of send data API for model Data")

public class DataSendRequest extends CSRModelMessage {

  /**
   * Arbitrary stream of data.
   **/

  public List<Integer> dataOctets = new ArrayList<Integer>();

  /**
   * Arbitrary stream of data.
   **/
  @JsonProperty("DataOctets")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true,
      value = "Arbitrary stream of data.")
  public List<Integer> getDataOctets() {
    return dataOctets;
  }

  /**
   * Keeps the caller's list reference itself, so later changes the caller makes to that list show
   * up in this request.
   */
  public void setDataOctets(List<Integer> dataOctets) {
    this.dataOctets = dataOctets;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DataSendRequest {\n");
    // List.toString renders the values in order, for example "[1, 2, 3]", or "[]" for the initial
    // empty list.
    sb.append("  DataOctets: ").append(dataOctets).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
