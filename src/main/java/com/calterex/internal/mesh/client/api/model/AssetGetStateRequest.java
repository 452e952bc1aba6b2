/*
 * Empty request for reading an asset's state; it adds no fields, so its toString prints only the
 * header and closing brace.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetState API for the Asset model")
public class AssetGetStateRequest extends CSRModelMessage {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AssetGetStateRequest {\n");


        sb.append("}\n");
        return sb.toString();
    }
}
