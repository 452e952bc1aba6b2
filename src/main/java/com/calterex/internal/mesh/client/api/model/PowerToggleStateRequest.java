/*
 * Carries a Power ToggleState request with no fields of its own. toString returns only the class
 * header and closing brace, so any two instances print identically.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for ToggleState API for the Power model
 **/
@ApiModel(description = "Request Object for ToggleState API for the Power model")
public class PowerToggleStateRequest extends CSRModelMessage {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerToggleStateRequest {\n");

        sb.append("}\n");
        return sb.toString();
    }
}
