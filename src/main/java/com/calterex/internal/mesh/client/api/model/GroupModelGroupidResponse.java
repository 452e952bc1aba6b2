package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of ModelGroupid API for model Group
 */
@ApiModel(description = "Response Object of ModelGroupid API for model Group")
public class GroupModelGroupidResponse extends CSRModelMessage {

    // Status of the request - Pending,Completed or TimeOut
    public enum StatusEnum {
        /**
         * Constant names double as the JSON values under Jackson's default enum handling, so
         * renaming one changes the serialized text.
         */
        Pending, Completed, TimeOut,
    }

    public StatusEnum status = null;
    /**
     * Described for pending responses; while null it is left out of the JSON by NON_NULL.
     */
    public String statusUrl = null;
    /**
     * Starts as an empty list, so model_groupid serializes as [] by default; NON_NULL omits it
     * only after setModelGroupid(null).
     */
    public List<GroupModelGroupid> modelGroupid = new ArrayList<GroupModelGroupid>();

    /**
     * The actual Group ModelGroupid response object
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("model_groupid")
    @ApiModelProperty(required = false, value = "The actual Group ModelGroupid response object")
    public List<GroupModelGroupid> getModelGroupid() {
        // Returns the list itself, not a copy; adding entries through it changes this response.
        return modelGroupid;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * The actual Group ModelGroupid response object
     */
    public void setModelGroupid(List<GroupModelGroupid> modelGroupid) {
        this.modelGroupid = modelGroupid;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL for pending responses.
     */
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GroupModelGroupidResponse {\n");

        // Labels follow the JSON keys, so the list appears under model_groupid, with nulls printed
        // as "null".
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  model_groupid: ").append(modelGroupid).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
