/*
 * Holds the ActionID returned in one acknowledgement of a set-action call, written under the JSON
 * key ActionID. ActionSetActionAckResponse collects these objects in its set_action_ack list, and
 * each entry prints its own block inside that response's toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
 * The actual Set Action Ack response object
 **/
@ApiModel(description = "The actual Set Action Ack response object")
public class ActionSetActionAck extends CSRModelMessage {

    /**
     * Null means no ID was received or set. The getter's NON_NULL rule then omits the ActionID key
     * when this object is serialized.
     */
    public Integer actionId = null;

    /**
     * Unique action ID
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Unique Id for each action")
    @JsonProperty(value = "ActionID")
    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActionSetActionAck {\n", "  ActionID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb, actionId, "\n", "}\n");
    }
}
