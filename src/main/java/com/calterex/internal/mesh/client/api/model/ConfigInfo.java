package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
* The actual Config Info response object
**/
@ApiModel(description = "The actual Config Info response object")
public class ConfigInfo extends CSRModelMessage {
    /**
     * info decides what information holds. UUID_low and UUID_high give the low or high 64 bits of
     * the DeviceUUID, and Model_low and Model_high do the same for the ModelsSupported bit-field.
     * information arrives as a list of integers rather than one 64-bit number, and it is written
     * as [] until set. deviceId and info are left out while null.
     */
    public InfoEnum info = null;
    public List<Integer> information = new ArrayList<Integer>();
    public Integer deviceId = null;

    /**
    * Id of the responding device
    **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
    * The type of information. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined:0x00 = UUID Low, 0x01 = UUID High, 0x02 = Model Low, 0x03 = Model High.
    **/
    @ApiModelProperty(required = false, value = "The type of information. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined:0x00 = UUID Low, 0x01 = UUID High, 0x02 = Model Low, 0x03 = Model High.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Info")
    public InfoEnum getInfo() {
        return info;
    }

    /**
    * Information requested. The Information field is a 64-bit value that contains information determined by the Info field. If the Info field is 0x00, the Information field contains the least significant 64-bits of the DeviceUUID. If the Info field is 0x01, the Information field contains the most significant 64-bits of the DeviceUUID. If the Info field is 0x02, the Information field contains the least significant 64-bits of the ModelsSupported bit-field. If the Info field is 0x03, the Information field contains the most significant 64-bits of the ModelsSupported bit-field.
    **/
    @ApiModelProperty(required = false, value = "Information requested. The Information field is a 64-bit value that contains information determined by the Info field. If the Info field is 0x00, the Information field contains the least significant 64-bits of the DeviceUUID. If the Info field is 0x01, the Information field contains the most significant 64-bits of the DeviceUUID. If the Info field is 0x02, the Information field contains the least significant 64-bits of the ModelsSupported bit-field. If the Info field is 0x03, the Information field contains the most significant 64-bits of the ModelsSupported bit-field.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Information")
    public List<Integer> getInformation() {
        return information;
    }

    public void setDeviceId(Integer val) {
        deviceId = val;
    }

    public void setInfo(InfoEnum val) {
        info = val;
    }

    /**
     * Stores the list by reference. Passing null drops the Information key.
     */
    public void setInformation(List<Integer> val) {
        information = val;
    }


    @Override
    public String toString()  {
        // info is appended directly and prints "null" when unset. The Information label is added
        // before the list call, which carries the DeviceID label.
        StringBuilder sb =  MeshStringUtils.newBuilderTwo("class ConfigInfo {\n", "  Info: ");
        sb.append(info).append( "\n");
        sb.append("  Information: ");
        MeshStringUtils.appendListAndStrings(sb, information, "\n", "  DeviceID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb,    deviceId,  "\n", "}\n");
    }

    /**
    * Defines Info
    **/
public enum InfoEnum {
        /**
         * This is its own type, separate from ConfigGetInfoRequest.InfoEnum. A value cannot be
         * passed across directly, but the names match, so valueOf on name() converts it.
         */
        UUID_low, UUID_high, Model_low, Model_high, VID_PID_Version, Appearance, LastETag,}
}
