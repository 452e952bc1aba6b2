package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetParameters API for the Config model
 **/
@ApiModel(description = "Request Object for SetParameters API for the Config model")
public class ConfigSetParametersRequest extends CSRModelMessage {

	/**
	 * These are the same radio settings as ConfigParameters without DeviceID, but TTL goes out
	 * under the key TimeToLive, so one JSON mapping does not fit both classes. Every property is
	 * marked required in the Swagger metadata, yet all start null and NON_NULL drops any left
	 * unset, so the caller sets all five.
	 */
	public Integer txInterval = null;
	/**
	 * TxDuration and TxInterval range over 0 to 65535 ms, about 65.5 s at most.
	 */
	public Integer txDuration = null;
	/**
	 * Units of 1/255 s: 128 gives about 128/255 ≈ 0.5 s. 0 means the device never listens and 255
	 * means it always does.
	 */
	public Integer rxDutyCycle = null;
	/**
	 * Signed, so negative decibel values are valid, down to -128.
	 */
	public Integer txPower = null;
	/**
	 * Unsigned 8-bit, 0 to 255.
	 */
	public Integer timeToLive = null;
	
	/**
	 * How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("RxDutyCycle")
	@ApiModelProperty(required = true, value = "How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.")
	public Integer getRxDutyCycle() {
		return rxDutyCycle;
	}
	/**
	 * The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TimeToLive")
	@ApiModelProperty(required = true, value = "The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.")
	public Integer getTimeToLive() {
		return timeToLive;
	}
	/**
	 * How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxDuration")
	@ApiModelProperty(required = true, value = "How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.")
	public Integer getTxDuration() {
		return txDuration;
	}
	/**
	 * The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxInterval")
	@ApiModelProperty(required = true, value = "The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.")
	public Integer getTxInterval() {
		return txInterval;
	}
	/**
	 * How loud the device transmits messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TxPower")
	@ApiModelProperty(required = true, value = "How loud the device transmits messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.")
	public Integer getTxPower() {
		return txPower;
	}
	
	/**
	 * Setters store any Integer; the 8- and 16-bit ranges in the getter descriptions are not
	 * enforced here.
	 */
	public void setRxDutyCycle(Integer rxDutyCycle) {
		this.rxDutyCycle = rxDutyCycle;
	}
	
	public void setTimeToLive(Integer timeToLive) {
		this.timeToLive = timeToLive;
	}
	
	public void setTxDuration(Integer txDuration) {
		this.txDuration = txDuration;
	}
	
	public void setTxInterval(Integer txInterval) {
		this.txInterval = txInterval;
	}
	
	public void setTxPower(Integer txPower) {
		this.txPower = txPower;
	}
	
	@Override
	public String toString()  {
		StringBuilder strBuilder = new StringBuilder();

		// Labels match the JSON keys, including TimeToLive.
		strBuilder.append("class ConfigSetParametersRequest {\n")
		.append("  TxInterval: ")
		.append(txInterval).append("\n")
		.append("  TxDuration: ")
		.append(txDuration).append("\n")
		.append("  RxDutyCycle: ")
		.append(rxDutyCycle).append("\n")
		.append("  TxPower: ")
		.append(txPower).append("\n")
		.append("  TimeToLive: ")
		.append(timeToLive).append("\n")
		.append("}\n");
			
		return strBuilder.toString();
	}
}
