package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of NumberOfModelGroupids API for model Group
 */
@ApiModel(description = "Response Object of NumberOfModelGroupids API for model Group")
public class GroupNumberOfModelGroupidsResponse extends CSRModelMessage {

    // Status of the request - Pending,Completed or TimeOut
    public enum StatusEnum {
        /**
         * Constant names are the serialized status text under Jackson's default enum mapping, so
         * renaming one changes the JSON.
         */
        Pending, Completed, TimeOut,
    }

    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Initialised to an empty list, so number_of_model_groupids is sent as [] until replaced; only
     * a null list is dropped.
     */
    public List<GroupNumberOfModelGroupids> numberOfModelGroupids = new ArrayList<GroupNumberOfModelGroupids>();

    /**
     * The actual Group NumberOfModelGroupids response object
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("number_of_model_groupids")
    @ApiModelProperty(required = false, value = "The actual Group NumberOfModelGroupids response object")
    public List<GroupNumberOfModelGroupids> getNumberOfModelGroupids() {
        // Returns the live list; entries added by a caller become part of this response.
        return numberOfModelGroupids;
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
     * The actual Group NumberOfModelGroupids response object
     */
    public void setNumberOfModelGroupids(List<GroupNumberOfModelGroupids> numberOfModelGroupids) {
        // Stores the given reference without copying, so the caller and this object share one
        // list.
        this.numberOfModelGroupids = numberOfModelGroupids;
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
        sb.append("class GroupNumberOfModelGroupidsResponse {\n");

        // A null status or statusUrl prints as "null" here, e.g. "  status_url: null", while the
        // JSON omits it.
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  number_of_model_groupids: ").append(numberOfModelGroupids).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
