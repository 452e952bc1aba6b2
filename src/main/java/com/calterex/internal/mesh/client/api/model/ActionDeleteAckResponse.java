package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of DeleteAck API for model Action
 */

@ApiModel(description = "Response Object of DeleteAck API for model Action")
public class ActionDeleteAckResponse extends CSRModelMessage {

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
     * Starts empty rather than null, so it is always serialized; only setDeleteAck(null) drops it
     * from the JSON.
     */
    public List<ActionDeleteAck> deleteAck = new ArrayList<ActionDeleteAck>();

    /**
     * Array of Action delete acknowledgements
     * 
     * @return the list of Action delete acknowledgements
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("delete_ack") @ApiModelProperty(required = false, value = "The actual Action DeleteAck response object")
    public List<ActionDeleteAck> getDeleteAck() {
      // Returns the live list, so changes made by callers change this response.
      return deleteAck;
    }

    /**
     * Status of the Action  request. Pending,Completed or TimeOut
     * 
     * @return the status of the Action request
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("status") @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
      return status;
    }

    /**
     * Status URL for the Action request
     * 
     * @return the URL string for the Action request
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("status_url") @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
      return statusUrl;
    }

    public void setDeleteAck(List<ActionDeleteAck> deleteAck) {
      this.deleteAck = deleteAck;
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
    sb.append("class ActionDeleteAckResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  delete_ack: ").append(deleteAck).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
