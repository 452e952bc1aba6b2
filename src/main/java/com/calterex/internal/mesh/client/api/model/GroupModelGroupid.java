/*
 * One device's reply entry describing a group id slot in a model: the model number, the slot's
 * group index, an instance, the group id and the replying device's id, all optional Integers. It
 * extends CSRModelMessage and is collected in lists by GroupModelGroupidResponse under
 * model_groupid. Jackson maps each field through its annotated getter to a capitalized JSON name
 * such as GroupIndex or DeviceID and omits nulls. toString prints all five in declaration order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Group ModelGroupid response object
 */
@ApiModel(description = "The actual Group ModelGroupid response object")
public class GroupModelGroupid extends CSRModelMessage {

    /**
     * All five fields start null and are public; any left null is dropped from JSON, so readers
     * must treat each one as possibly absent.
     */
    public Integer model = null;
    public Integer groupIndex = null;
    public Integer instance = null;
    public Integer groupId = null;
    public Integer deviceId = null;

    /**
     * Id of the responding device
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        // DeviceID marks which device sent this entry, so one response list can hold entries from
        // several devices.
        return deviceId;
    }

    /**
     * Group identifier
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupID")
    @ApiModelProperty(required = false, value = "Group identifier")
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * Index of the GroupID in this model
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupIndex")
    @ApiModelProperty(required = false, value = "Index of the GroupID in this model")
    public Integer getGroupIndex() {
        return groupIndex;
    }

    /**
     * Instance of the group
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Instance")
    @ApiModelProperty(required = false, value = "Instance of the group")
    public Integer getInstance() {
        return instance;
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
     * Id of the responding device
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Group identifier
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * Index of the GroupID in this model
     */
    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Instance of the group
     */
    public void setInstance(Integer instance) {
        this.instance = instance;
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
        sb.append("class GroupModelGroupid {\n");

        // Labels match the JSON property names, not the Java field names; for example, groupId
        // prints as GroupID.
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("  Instance: ").append(instance).append("\n");
        sb.append("  GroupID: ").append(groupId).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
