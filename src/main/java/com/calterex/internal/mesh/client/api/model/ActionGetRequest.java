/*
 * Carries the single ActionID that a get request for an action needs. Jackson exposes it under the
 * JSON key ActionID, and toString prints it as a short multi-line block for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
 * Request Object of Get API for model Action
 **/
@ApiModel(description = "Request Object of Get API for model Action")
public class ActionGetRequest extends CSRModelMessage {

    /**
     * Stays null until set. The getter's NON_NULL rule then leaves ActionID out of the JSON, even
     * though Swagger lists it as required, because nothing in this class enforces that.
     */
    public Integer actionId = null;

    /**
     * Unique action ID
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "")
    @JsonProperty(value = "ActionID")
    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActionGetRequest {\n", "  ActionID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb, actionId, "\n", "}\n");
    }
}
