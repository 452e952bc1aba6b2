/*
 * Carries a blacklist request whose only payload is the signature, a list of Integer values
 * serialized as the JSON array signature; the message and model names come from CSRModelMessage.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
* Request Object for taking action pertaining to blacklisting of a device.
**/
@ApiModel(description = "Request Object for taking action pertaining to blacklisting of a device.")
public class BlacklistDeviceRequest extends CSRModelMessage {
    /**
     * Empty by default, so an unset signature serializes as an empty array. getSignature returns
     * this same list, so callers can add to it in place.
     */
    public List<Integer> signature = new ArrayList<Integer>();

    /**
    * Device DHM key encrypted using Gateway's DHM key
    **/
    @ApiModelProperty(required = false, value = "Device DHM key encrypted using Gateway's DHM key")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("signature")
    public List<Integer> getSignature() {
        return signature;
    }

    public void setSignature(List<Integer> val) {
        signature = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class BlacklistDeviceRequest {\n", "  signature: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, signature, "\n", "}\n");
    }
}
