/*
 * Request carrying only a model number, marked required, as a CSRModelMessage. Jackson writes it
 * as Model through the annotated getter and omits it while null. toString lists it under that same
 * name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetNumberOfModelGroupids API for the Group model
 */
@ApiModel(description = "Request Object for GetNumberOfModelGroupids API for the Group model")
public class GroupGetNumberOfModelGroupidsRequest extends CSRModelMessage {

    /**
     * Starts null and nothing checks it, so an unset model disappears from the serialized request.
     */
    public Integer model = null;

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
     * Model number
     */
    public void setModel(Integer model) {
        this.model = model;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GroupGetNumberOfModelGroupidsRequest {\n");

        sb.append("  Model: ").append(model).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
