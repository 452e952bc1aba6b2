/*
 * Carries the parameters of a firmware transfer to mesh devices: target device ids, the name and
 * type of a previously uploaded file, a company code, major and minor versions, and a timeout.
 * Each getter sets a snake_case JSON key and omits null values. The required=true flag on the
 * Swagger annotations only documents which keys callers must send; nothing in this class checks
 * that they are present.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for updating firmware of devices in mesh network.
 */
@ApiModel(description = "Request Object for updating firmware of devices in mesh network.")
public class ObjectTransferRequest extends CSRModelMessage {
	public Integer companyCode = null;
	public Integer timeout = null;

	/**
	 * Starts empty, so devices is written as [] until filled. Per the getter's description, an
	 * entry may be a device id, a group id, or 0 for all devices.
	 */
	public List<Integer> devices = new ArrayList<Integer>();
	/**
	 * Starts null, so file_type is omitted from the JSON unless a value is set here.
	 */
	public FileTypeEnum fileType = null;

	/**
	 * Lower-case constant names double as the JSON values for file_type under Jackson's default
	 * enum mapping.
	 */
	public enum FileTypeEnum {
		partial_image, full_image, others,
	};

	public String fileName = null;
	/**
	 * Major and minor versions are separate nullable Integers. Each is sent under its own key, and
	 * no combined check is made.
	 */
	public Integer majorVersion = null;
	public Integer minorVersion = null;

	/**
	 * Bluetooth Company Code to be used for LOT_Annouce by the mesh.
	 **/
	@ApiModelProperty(required = true, value = "Bluetooth Company Code to be used for LOT_Annouce by the mesh.")
	@JsonProperty("company_code")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getCompanyCode() {
		return companyCode;
	}

	/**
	 * List of device-ids. Device-id can either be device-id or group-id or '0'
	 * for all devices.
	 **/
	@ApiModelProperty(required = true, value = "List of device-ids. Device-id can either be device-id or group-id or '0' for all devices.")
	@JsonProperty("devices")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public List<Integer> getDevices() {
		return devices;
	}

	/**
	 * Firmware file name, which has been previously uploaded using generic file
	 * upload API.
	 **/
	@ApiModelProperty(required = true, value = "Firmware file name, which has been previously uploaded using generic file upload API.")
	@JsonProperty("file_name")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public String getFileName() {
		return fileName;
	}

	/**
	 * String representing the type of firmware image.Possible values are
	 * partial_image, full_image and others. Default value is full_image
	 **/
	@ApiModelProperty(value = "String representing the type of firmware image.Possible values are partial_image, full_image and others. Default value is full_image")
	@JsonProperty("file_type")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public FileTypeEnum getFileType() {
		return fileType;
	}

	/**
	 * Firmware major version.
	 **/
	@ApiModelProperty(required = true, value = "Firmware major version.")
	@JsonProperty("major_version")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Firmware minor version.
	 **/
	@ApiModelProperty(required = true, value = "Firmware minor version.")
	@JsonProperty("minor_version")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Timeout in seconds.
	 **/
	@ApiModelProperty(required = true, value = "Timeout in seconds.")
	@JsonProperty("timeout")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getTimeout() {
		return timeout;
	}

	public void setCompanyCode(Integer companyCode) {
		this.companyCode = companyCode;
	}

	/**
	 * Holds the caller's list reference rather than a copy, so later edits through that list
	 * change this request.
	 */
	public void setDevices(List<Integer> devices) {
		this.devices = devices;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(FileTypeEnum fileType) {
		this.fileType = fileType;
	}

	public void setMajorVersion(Integer majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorVersion(Integer minorVersion) {
		this.minorVersion = minorVersion;
	}

	/**
	 * Stores the value as given. The getter documents it as seconds, and no unit conversion or
	 * bounds check happens here.
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ObjectTransferRequest {\n");
		// Prints devices first and company_code after file_type, which differs from the field
		// declaration order. Only this method's text depends on that order.
		sb.append("  devices: ").append(devices).append("\n");
		sb.append("  file_type: ");
		sb.append(fileType).append("\n");
		sb.append("  company_code: ");
		sb.append(companyCode).append("\n");
		sb.append("  timeout: ").append(timeout).append("\n");
		sb.append("  file_name: ").append(fileName).append("\n");
		sb.append("  major_version: ").append(majorVersion).append("\n");
		sb.append("  minor_version: ").append(minorVersion).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
