/*
 * Requests a change to the time model's state. It carries only the interval between time
 * broadcasts, under the JSON key Interval.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Time model
*/
@ApiModel(description = "Request Object for SetState API for the Time model")
public class TimeSetStateRequest  extends CSRModelMessage {

  /**
   * A boxed Integer so that it can be unset. While it is null, Interval is left out of the JSON
   * even though it is marked required, and no unit or range is checked here.
   */
  public Integer interval = null;
  
  /**
   * Interval between time broadcasts
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Interval")
  @ApiModelProperty(required = true, value = "Interval between time broadcasts")
  public Integer getInterval() {
    return interval;
  }
  public void setInterval(Integer interval) {
    this.interval = interval;
  }
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TimeSetStateRequest {\n");
    
    sb.append("  Interval: ").append(interval).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
