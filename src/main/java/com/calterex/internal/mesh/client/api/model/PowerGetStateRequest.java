/*
 * Carries a Power GetState request that adds no fields of its own, so toString yields only the
 * class header and closing brace.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetState API for the Power model
 **/
@ApiModel(description = "Request Object for GetState API for the Power model")
public class PowerGetStateRequest extends CSRModelMessage {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerGetStateRequest {\n");

        sb.append("}\n");
        return sb.toString();
    }
}
