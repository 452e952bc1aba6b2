package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**Request Object for GetStats API for the Tuning model*/
@ApiModel(description = "Request Object for GetStats API for the Tuning model")
public class TuningGetStatsRequest extends CSRModelMessage {
  
  /**
   * Bitset of missing reply parts (0 means send all)
   **/
  public List<Integer> missingReplyParts = new ArrayList<Integer>();

  
  /**
   * Bitset of missing reply parts (0 means send all)
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("MissingReplyParts")
  @ApiModelProperty(required = true, value = "Bitset of missing reply parts (0 means send all)")
  public List<Integer> getMissingReplyParts() {
    // Starts as an empty list, so it serializes as an empty array. Only a null set through the
    // setter drops it under NON_NULL.
    return missingReplyParts;
  }

  
  /**
   * Bitset of missing reply parts (0 means send all)
   **/
  public void setMissingReplyParts(List<Integer> missingReplyParts) {
    // Keeps the caller's list by reference, so later changes to that list show up in this request.
    this.missingReplyParts = missingReplyParts;
  }

  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningGetStatsRequest {\n");
    
    sb.append("  MissingReplyParts: ").append(missingReplyParts).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
