package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Action Get transaction api
 */

@ApiModel(description = "Response Object for Action Get transaction api")
public class ActionGetActionAckResponse extends CSRModelMessage {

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
     * status and statusUrl start null and stay out of the JSON until set.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Holds Get Action acknowledgements under the JSON name set_action; it starts empty, so it is
     * serialized even with no entries.
     */
    public List<ActionGetActionAck> setAction = new ArrayList<ActionGetActionAck>();

    /**
     * Array of Action
     * 
     * @return the list of Action
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("set_action") @ApiModelProperty(required = false, value = "The actual Action Get response object")
    public List<ActionGetActionAck> getSetAction() {
      // Returns the live list, so caller changes show in this response.
      return setAction;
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

    /**
     * Setting null drops set_action from the JSON.
     */
    public void setSetAction(List<ActionGetActionAck> setAction) {
      this.setAction = setAction;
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
    sb.append("class ActionGetActionAckResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  set_action: ").append(setAction).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
