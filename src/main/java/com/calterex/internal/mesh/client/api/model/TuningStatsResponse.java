package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**Response Object of Stats API for model Tuning*/
@ApiModel(description = "Response Object of Stats API for model Tuning")
public class TuningStatsResponse extends CSRModelMessage {
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public StatusEnum status = null;
  
  /**
   * Status check URL for pending responses.
   **/
  public String statusUrl = null;
  
  /**
   * The actual Tuning Stats response object
   **/
  public List<TuningStats> stats = new ArrayList<TuningStats>();

  
  /**
   * The actual Tuning Stats response object
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("stats")
  @ApiModelProperty(required = false, value = "The actual Tuning Stats response object")
  public List<TuningStats> getStats() {
    // Returns the live list. It starts empty, so the JSON carries an empty stats array unless the
    // list is set to null.
    return stats;
  }
  
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus() {
    return status;
  }
  
  /**
   * Status check URL for pending responses.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  public String getStatusUrl() {
    // Serialized as status_url. It starts null and is left out of the JSON until set.
    return statusUrl;
  }

  
  /**
   * The actual Tuning Stats response object
   **/
  public void setStats(List<TuningStats> stats) {
    // Keeps the caller's list by reference rather than copying it.
    this.stats = stats;
  }
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public void setStatus(StatusEnum status) {
    this.status = status;
  }
  
  /**
   * Status check URL for pending responses.
   **/
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningStatsResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  stats: ").append(stats).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Matched by constant name in JSON, so Pending, Completed and TimeOut must keep this exact case.
   * This enum is a separate type from the other responses' StatusEnum.
   */
  public enum StatusEnum {
     Pending, Completed, TimeOut,  
  };
}
