package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
 * Request Object of Message API for model Watchdog
 **/
@ApiModel(description = "Request Object of Message API for model Watchdog")
public class ActionSetActionRequest extends CSRModelMessage {

    /**
     * Every field starts null, so a fresh request writes none of these keys, not even the ones
     * marked required.
     */
    public Integer deviceId = null;
    public Integer actionId = null;
    /**
     * Typed as Object, so Jackson writes whatever runtime type is set here.
     */
    public Object action = null;
    /**
     * No unit or range is enforced; any Integer is sent as given.
     */
    public Integer startTime = null;
    /**
     * Required by the API doc, yet nothing here checks that it is set or positive.
     */
    public Integer repeatInterval = null;
    /**
     * The only optional field besides TimeType; when left null, "NumRepeats" is omitted.
     */
    public Integer numRepeats = null;
    public TimeTypeEnum timeType = null;

    /**
     * The actual Action Object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "The actual Action Object")
    @JsonProperty(value = "Action")
    public Object getAction() {
        return action;
    }

    /**
     * Unique Id for each action .
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Unique Id for each action .")
    @JsonProperty(value = "ActionID")
    public Integer getActionId() {
        return actionId;
    }

    /**
     * Device Id for which the action needs to be set .
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Device Id for which the action needs to be set .")
    @JsonProperty(value = "DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Number of times Action Needs to be repeated .
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Number of times Action Needs to be repeated .")
    @JsonProperty(value = "NumRepeats")
    public Integer getNumRepeats() {
        return numRepeats;
    }

    /**
     * Repeat Interval For the Action .
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Repeat Interval For the Action .")
    @JsonProperty(value = "RepeatInterval")
    public Integer getRepeatInterval() {
        return repeatInterval;
    }

    /**
     * Time for which Action is scheduled .
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Time for which Action is scheduled .")
    @JsonProperty(value = "StartTime")
    public Integer getStartTime() {
        return startTime;
    }

    /**
     * 0&#x3D;ABSOLUTE_NO_REPEAT, 1&#x3D;ABSOLUTE_REPEAT, 2&#x3D;RELATIVE_NO_REPEAT, 3&#x3D;RELATIVE_REPEAT
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "0=ABSOLUTE_NO_REPEAT, 1=ABSOLUTE_REPEAT, 2=RELATIVE_NO_REPEAT, 3=RELATIVE_REPEAT")
    @JsonProperty(value = "TimeType")
    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    /**
     * The actual Action Object
     **/
    public void setAction(Object action) {
        // No type check; any object, or null, is accepted.
        this.action = action;
    }

    /**
     * Unique Id for each action .
     **/
    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    /**
     * Device Id for which the action needs to be set .
     **/
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Number of times Action Needs to be repeated .
     **/
    public void setNumRepeats(Integer numRepeats) {
        this.numRepeats = numRepeats;
    }

    /**
     * Repeat Interval For the Action .
     **/
    public void setRepeatInterval(Integer repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    /**
     * Time for which Action is scheduled .
     **/
    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    /**
     * 0&#x3D;ABSOLUTE_NO_REPEAT, 1&#x3D;ABSOLUTE_REPEAT, 2&#x3D;RELATIVE_NO_REPEAT, 3&#x3D;RELATIVE_REPEAT
     **/
    public void setTimeType(TimeTypeEnum timeType) {
        this.timeType = timeType;
    }

    @Override
    public String toString() {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActionSetActionRequest {\n", "  DeviceID: ");
        MeshStringUtils.appendBoxedTwo(sb, deviceId, "\n", "  ActionID: ");
        MeshStringUtils.appendBoxedTwo(sb, actionId, "\n", "  Action: ");
        // Uses the action's own toString; null prints "null".
        sb.append(action).append("\n");
        sb.append("  StartTime: ");
        MeshStringUtils.appendBoxedTwo(sb, startTime, "\n", "  RepeatInterval: ");
        MeshStringUtils.appendBoxedTwo(sb, repeatInterval, "\n", "  NumRepeats: ");
        MeshStringUtils.appendBoxedTwo(sb, numRepeats, "\n", "  TimeType: ");
        sb.append(timeType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Constant order matches the numbering in the TimeType doc: ordinal 0 is ABSOLUTE_NO_REPEAT
     * and 3 is RELATIVE_REPEAT. Jackson writes the name, not the number, by default, so keep both
     * the order and the spelling.
     */
    public enum TimeTypeEnum {
        ABSOLUTE_NO_REPEAT, ABSOLUTE_REPEAT, RELATIVE_NO_REPEAT, RELATIVE_REPEAT,
    }
}
