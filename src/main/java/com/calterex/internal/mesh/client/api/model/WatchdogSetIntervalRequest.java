package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object of Watchdog related messages on CSRMesh
 **/
@ApiModel(description = "Request Object for SetInterval API for the Watchdog model")
public class WatchdogSetIntervalRequest extends CSRModelMessage {

    /**
     * Both values are in seconds and start null. Under NON_NULL their "Interval" and
     * "ActiveAfterTime" keys are omitted until set, although the API model marks both required.
     */
    public Integer interval = null;
    public Integer activeAfterTime = null;


    /**
     * The watchdog ActiveAfterTime being set in seconds that indicates the period of time that a device will listen for responses after sending a watchdog message.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "The watchdog ActiveAfterTime being set in seconds that indicates the period of time that a device will listen for responses after sending a watchdog message.")
    @JsonProperty("ActiveAfterTime")
    public Integer getActiveAfterTime() {
        return activeAfterTime;
    }

    /**
     * The watchdog Interval being set in seconds and indicates the maximum interval that watchdog messages should be sent.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "The watchdog Interval being set in seconds and indicates the maximum interval that watchdog messages should be sent.")
    @JsonProperty("Interval")
    public Integer getInterval() {
        return interval;
    }

    public void setActiveAfterTime(Integer activeAfterTime) {
        this.activeAfterTime = activeAfterTime;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }


    /**
     * Null values print as "null". The output has the same shape as the other model classes'
     * toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogSetIntervalRequest {\n");
        sb.append("  Interval: ");

        sb.append(interval).append("\n").append("  ActiveAfterTime: ");

        sb.append(activeAfterTime).append("\n").append("}\n");

        return sb.toString();
    }
}
