/*
 * Request body that tells a device to attract attention or stop, for a given duration. The
 * annotated getters map the fields to the JSON keys AttractAttention and Duration, and both are
 * marked required in the Swagger model only. The flag is an enum, not a boolean, so under
 * Jackson's default enum handling it travels as the string "True" or "False" rather than a JSON
 * boolean. Both fields start null, and the NON_NULL getters drop any unset one.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetState API for the Attention model")
public class AttentionSetStateRequest extends CSRModelMessage {

    /**
     * Attract attention
     **/
    public enum AttractAttentionEnum {

        /**
         * Constant names are the wire strings, so their exact capitalization has to match what the
         * receiver expects.
         */
        False,

        True
    }

    public AttractAttentionEnum attractAttention = null;


    /**
     * Attract attention
     * <p/>
     *
     * @return attractAttention
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("AttractAttention")
    @ApiModelProperty(required = true, value = "Attract attention")
    public AttractAttentionEnum getAttractAttention() {
        return attractAttention;
    }


    /**
     * Boxed Integer with no unit or range check here; a null value leaves Duration out of the
     * request.
     */
    public Integer duration = null;


    /**
     * Duration for attracting attention
     * <p/>
     *
     * @return duration
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Duration")
    @ApiModelProperty(required = true, value = "Duration for attracting attention")
    public Integer getDuration() {
        return duration;
    }


    public void setAttractAttention(AttractAttentionEnum attractAttention) {
        this.attractAttention = attractAttention;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }


    @Override
    public String toString() {
        // Prints both fields under their JSON key names, with null shown for any unset field.
        StringBuilder sb = new StringBuilder();
        sb.append("class AttentionSetStateRequest {\n").append("  AttractAttention: ");
        sb.append(attractAttention).append("\n");
        sb.append("  Duration: ").append(duration).append("\n").append("}\n");
        return sb.toString();
    }
}
