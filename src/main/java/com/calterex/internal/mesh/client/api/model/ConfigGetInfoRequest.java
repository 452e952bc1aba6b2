package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
* Request Object for GetInfo API for the Config model
**/
@ApiModel(description = "Request Object for GetInfo API for the Config model")
public class ConfigGetInfoRequest extends CSRModelMessage {
    /**
     * Marked required, but info starts null and the getter is NON_NULL. A request sent without
     * setInfo therefore carries no Info key.
     */
    public InfoEnum info = null;

    /**
    * The type of information being requested. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined: 0x00 = UUID Low, 0x01 UUID High, 0x02 = Model Low, 0x03 = Model High, 0x04 = VID_PID_Version, 0x05 = Appearance, 0x06 = LastETag, 0x07 = Conformance, 0x08 = Stack Version.
    **/
    @ApiModelProperty(required = true, value = "The type of information being requested. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined: 0x00 = UUID Low, 0x01 UUID High, 0x02 = Model Low, 0x03 = Model High, 0x04 = VID_PID_Version, 0x05 = Appearance, 0x06 = LastETag, 0x07 = Conformance, 0x08 = Stack Version.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Info")
    public InfoEnum getInfo() {
        return info;
    }

    public void setInfo(InfoEnum val) {
        info = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb =  MeshStringUtils.newBuilderTwo("class ConfigGetInfoRequest {\n", "  Info: ");
        // Appended directly, so an unset info prints as "null".
        sb.append(info).append( "\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
    * Defines Info
    **/
public enum InfoEnum {
        /**
         * The constants follow the listed Info codes, from UUID_low at 0x00 to LastETag at 0x06.
         * Only these seven codes have a constant here.
         */
        UUID_low, UUID_high, Model_low, Model_high, VID_PID_Version, Appearance, LastETag,}
}
