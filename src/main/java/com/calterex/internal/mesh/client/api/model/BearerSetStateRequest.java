/*
 * Request body for the Bearer SetState call, holding three integers: two bit fields selecting
 * enabled bearers and relay bearers, and a promiscuous-relay setting. Each starts as null, and
 * Jackson writes only the values that were set, under the keys given in @JsonProperty. The Swagger
 * required flags do not stop a null from being sent. toString lists the three values for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetState API for the Bearer model")
public class BearerSetStateRequest extends CSRModelMessage {
    
    /**
     * Bit field held in a plain Integer: a value of 3 has bits 0 and 1 set, selecting two bearers
     * for relaying.
     */
    public Integer bearerRelayActive = null;
    /**
     * Also a bit field; each set bit enables one bearer, so 0 sets no bits at all.
     */
    public Integer bearerEnabled = null;
    /**
     * Stored as an Integer like the bit fields, with no range check here.
     */
    public Integer bearerPromiscuous = null;

    /**
     * Bit field of enabled bearers.
     * @return bearerEnabled
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BearerEnabled")
	@ApiModelProperty(required = true, value = "Bit field of enabled bearers.")
    public Integer getBearerEnabled() {
        return bearerEnabled;
    }

    /**
     * Relay all messages, regardless of MAC
     * @return bearerPromiscuous
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BearerPromiscuous")
	@ApiModelProperty(required = true, value = "Relay all messages, regardless of MAC")
    public Integer getBearerPromiscuous() {
        return bearerPromiscuous;
    }

    /**
     * Bit field of active relay bearers that are used to relay messages to.
     * @return bearerRelayActive
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BearerRelayActive")
	@ApiModelProperty(required = true, value = "Bit field of active relay bearers that are used to relay messages to.")
    public Integer getBearerRelayActive() {
        return bearerRelayActive;
    }

    /**
     * Replaces the whole mask; to enable one more bearer, OR its bit into the current value before
     * calling this.
     */
    public void setBearerEnabled(Integer bearerEnabled) {
        this.bearerEnabled = bearerEnabled;
    }

    public void setBearerPromiscuous(Integer bearerPromiscuous) {
        this.bearerPromiscuous = bearerPromiscuous;
    }

    public void setBearerRelayActive(Integer bearerRelayActive) {
        this.bearerRelayActive = bearerRelayActive;
    }


    @Override
    public String toString()  {
        // Fields print in declaration order, not getter order, with null shown as "null".
        StringBuilder sb = new StringBuilder("class BearerSetStateRequest {\n");
        sb.append("  BearerRelayActive: ");
        sb.append(bearerRelayActive).append("\n");
        sb.append("  BearerEnabled: ");
        sb.append(bearerEnabled).append("\n");
        sb.append("  BearerPromiscuous: ");
        sb.append(bearerPromiscuous).append("\n");
        return sb.append("}\n").toString();
    }
}
