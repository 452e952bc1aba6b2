/*
 * One device's answer to how many group ids a model holds: the model number, the count and the
 * replying device's id, each an optional Integer on a CSRModelMessage.
 * GroupNumberOfModelGroupidsResponse gathers these in its number_of_model_groupids list. Jackson
 * uses the annotated getters to write Model, NumGroups and DeviceID and skips null values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Group NumberOfModelGroupids response object
 */
@ApiModel(description = "The actual Group NumberOfModelGroupids response object")
public class GroupNumberOfModelGroupids extends CSRModelMessage {

    /**
     * Fields start null, and the setters store any value, including null, without range checks.
     */
    public Integer model = null;
    public Integer numGroups = null;
    public Integer deviceId = null;

    /**
     * Id of the responding device
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Model number
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    @ApiModelProperty(required = false, value = "Model number")
    public Integer getModel() {
        return model;
    }

    /**
     * Number of model groups
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumGroups")
    @ApiModelProperty(required = false, value = "Number of model groups")
    public Integer getNumGroups() {
        // Null means the count was not present, which differs from a count of zero.
        return numGroups;
    }

    /**
     * Id of the responding device
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Model number
     */
    public void setModel(Integer model) {
        this.model = model;
    }

    /**
     * Number of model groups
     */
    public void setNumGroups(Integer numGroups) {
        this.numGroups = numGroups;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GroupNumberOfModelGroupids {\n");

        // Prints the JSON names in declaration order, and null fields appear as the text null.
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  NumGroups: ").append(numGroups).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
