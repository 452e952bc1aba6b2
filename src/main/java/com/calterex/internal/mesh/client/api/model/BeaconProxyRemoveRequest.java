package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes devices from a proxy. NumDevices is not derived from DeviceAddresses, so the caller must
 * keep the two consistent.
 */
@ApiModel(description = "Request Object for Remove API for the Beacon_proxy model")
public class BeaconProxyRemoveRequest extends CSRModelMessage {
    
    /**
     * Only bits 0..2 are described as meaningful, so the value runs 0..7. For example, three
     * addresses means 3.
     */
    public Integer numDevices = null;
    /**
     * Address 0 stands for all devices, so [0] with NumDevices 1 ends proxying for every device.
     */
    public List<Integer> deviceAddresses = new ArrayList<Integer>();

    /**
     * Device addresses to remove. These can be group addresses. Also, the special address &#39;0&#39; can be used to cease making this a proxy for all devices.
     * @return deviceAddresses
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("DeviceAddresses")
	@ApiModelProperty(required = true, value = "Device addresses to remove. These can be group addresses. Also, the special address '0' can be used to cease making this a proxy for all devices.")
    public List<Integer> getDeviceAddresses() {
        return deviceAddresses;
    }

    /**
     * Bits 0..2 How many device are in this message. Queued messages for these devices will be cleared.
     * @return numDevices
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("NumDevices")
	@ApiModelProperty(required = true, value = "Bits 0..2 How many device are in this message. Queued messages for these devices will be cleared.")
    public Integer getNumDevices() {
        return numDevices;
    }

    public void setDeviceAddresses(List<Integer> deviceAddresses) {
        this.deviceAddresses = deviceAddresses;
    }

    public void setNumDevices(Integer numDevices) {
        this.numDevices = numDevices;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder("class BeaconProxyRemoveRequest {\n");
        sb.append("  NumDevices: ");
        sb.append(numDevices).append("\n");
        sb.append("  DeviceAddresses: ");
        sb.append(deviceAddresses).append("\n");
        return sb.append("}\n").toString();
    }
}
