/*
 * Request holding a model number and a group index, both Integer and both marked required in the
 * API model, sent as a CSRModelMessage. Jackson serializes them as Model and GroupIndex via the
 * annotated getters and skips any that are null. Nothing here enforces the required flag, so an
 * unset value simply vanishes from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetModelGroupid API for the Group model
 */
@ApiModel(description = "Request Object for GetModelGroupid API for the Group model")
public class GroupGetModelGroupidRequest extends CSRModelMessage {

    /**
     * Boxed Integer fields start null, meaning unset; the setters accept null and store it
     * unchanged.
     */
    public Integer model = null;
    public Integer groupIndex = null;

    /**
     * Index of the group
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupIndex")
    @ApiModelProperty(required = true, value = "Index of the group")
    public Integer getGroupIndex() {
        return groupIndex;
    }

    /**
     * Model number
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    @ApiModelProperty(required = true, value = "Model number")
    public Integer getModel() {
        return model;
    }

    /**
     * Index of the group
     */
    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Model number
     */
    public void setModel(Integer model) {
        this.model = model;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GroupGetModelGroupidRequest {\n");

        // Labels use the JSON names Model and GroupIndex rather than the Java field names, and
        // null values print as the text null.
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
