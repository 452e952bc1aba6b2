package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of ActionStatus API for model Action
 */

@ApiModel(description = "Response Object of ActionStatus API for model Action")
public class ActionActionStatusResponse extends CSRModelMessage {

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    public enum StatusEnum {
        /**
         * Pending responses carry statusUrl, the address for a later status check.
         */
        Pending, Completed, TimeOut
    }
    /**
     * status and statusUrl start null and are left out of the JSON until set.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list, not null, so it is serialized even with no entries;
     * setActionStatus(null) removes it from the JSON.
     */
    public List<ActionActionStatus> actionStatus = new ArrayList<ActionActionStatus>();

    /**
     * Array of Action Status
     * 
     * @return the list of Action Status
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("action_status") @ApiModelProperty(required = false, value = "The actual Action ActionStatus response object")
    public List<ActionActionStatus> getActionStatus() {
      // Returns the live list, not a copy, so callers adding to it change this response.
      return actionStatus;
    }

    /**
     * Status of the Action Status request. Pending,Completed or TimeOut
     * 
     * @return the status of the Action Status request
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("status") @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
      return status;
    }

    /**
     * Status URL for the Action Status request
     * 
     * @return the URL string for the Action Status request
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("status_url") @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
      return statusUrl;
    }

    public void setActionStatus(List<ActionActionStatus> actionStatus) {
      this.actionStatus = actionStatus;
    }

    public void setStatus(StatusEnum status) {
      this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
      this.statusUrl = statusUrl;
    }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionActionStatusResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  action_status: ").append(actionStatus).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
