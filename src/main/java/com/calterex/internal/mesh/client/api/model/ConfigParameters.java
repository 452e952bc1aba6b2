package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Config Parameters response object
 **/
@ApiModel(description = "The actual Config Parameters response object")
public class ConfigParameters extends CSRModelMessage{
	
	/**
	 * Each field is public, so code can assign it without the setter. All start null, and NON_NULL
	 * leaves any unset one out of the JSON.
	 */
	public Integer txInterval = null;
	/**
	 * TxDuration and TxInterval are 16-bit unsigned milliseconds, 0 to 65535, so at most about
	 * 65.5 s.
	 */
	public Integer txDuration = null;
	/**
	 * Units of 1/255 s: 51 means 51/255 = 0.2 s. 0 never listens and 255 always does.
	 */
	public Integer rxDutyCycle = null;
	/**
	 * Signed 8-bit decibels, -128 to 127. An Integer holds far wider values and nothing here
	 * narrows them.
	 */
	public Integer txPower = null;
	/**
	 * 8-bit unsigned, 0 to 255. Its accessors are named getttl and setttl. The getter maps it to
	 * the JSON key TTL, while ConfigSetParametersRequest sends the same setting as TimeToLive.
	 */
	public Integer ttl = null;
	public Integer deviceId = null;
	
	/**
	 * Id of the responding device 
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("DeviceID")
	@ApiModelProperty(required = false, value = "Id of the responding device")
	public Integer getDeviceId() {
		return deviceId;
	}
	
	/**
	 * How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("RxDutyCycle")
	@ApiModelProperty(required = false, value = "How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.")
	public Integer getRxDutyCycle() {
		return rxDutyCycle;
	}
	
	/**
	 * How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxDuration")
	@ApiModelProperty(required = false, value = "How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.")
	public Integer getTxDuration() {
		return txDuration;
	}
	
	/**
	 * The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxInterval")
	@ApiModelProperty(required = false, value = "The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.")
	public Integer getTxInterval() {
		return txInterval;
	}
	
	/**
	 * How loud should this device transmit messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxPower")
	@ApiModelProperty(required = false, value = "How loud should this device transmit messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.")
	public Integer getTxPower() {
		return txPower;
	}
	
	/**
	 * The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.   
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TTL")
	@ApiModelProperty(required = false, value = "The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.")
	public Integer getttl() {
		return ttl;
	}

	/**
	 * Sets the identification value of the device.
	 * @param The actual Device ID of the responsive device.
	 */
    public void setDeviceId(final Integer deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Sets how often the device listens for messages, in 1/255ths of a second. 
	 * @param The 8-bit unsigned receiver duty cycle.
	 */
	public void setRxDutyCycle(final Integer rxDutyCycle) {
		// Stored as given; keeping it within 0 to 255 is left to the caller.
		this.rxDutyCycle = rxDutyCycle;
	}

	/**
	 * Sets the transmission time of a single message. 
	 * @param The transmission time of a single message.
	 */
	public void setTxDuration(final Integer txDuration) {
		this.txDuration = txDuration;
	}

	/**
	 * Sets the interval between two transmissions measured in milliseconds.
	 * @param The interval between two transmissions measured in milliseconds.  
	 */
	public void setTxInterval(final Integer txInterval) {
		this.txInterval = txInterval;
	}

	/**
	 * Sets the transmission power of the device. 
	 * @param An 8-bit signed integer in decibels that determines the radio transmit power for a device.
	 */
	public void setTxPower(final Integer txPower) {
		// Stored as given; a value outside -128 to 127 does not fit the 8-bit field the
		// description names.
		this.txPower = txPower;
	}

	/**
	 * Sets the time_to_live for messages.     
	 * @param An 8-bit unsigned integer that determines the default value for the TTL packet field.
	 */
	public void setttl(final Integer ttl) {

		this.ttl = ttl;
	}
	
	/**
	 * Labels match the JSON keys; unset fields print as "null" rather than being skipped.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("class ConfigParameters {\n" )
		.append("  TxInterval: ")
		.append(txInterval).append("\n")
		.append("  TxDuration: ")
		.append(txDuration).append("\n")
		.append("  RxDutyCycle: ")
		.append(rxDutyCycle).append("\n")
		.append("  TxPower: ")
		.append(txPower).append("\n")
		.append("  TTL: ")
		.append(ttl).append("\n")
		.append("  DeviceID: ")
		.append(deviceId).append("\n")
		.append("}\n");

		return strBuilder.toString();
	}
}
