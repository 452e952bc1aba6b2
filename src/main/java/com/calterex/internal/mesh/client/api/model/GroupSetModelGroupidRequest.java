/*
 * Carries the four integer values of a SetModelGroupid request for the Group model. The getters
 * give them capitalized JSON names and Swagger marks them required. Each getter is marked
 * NON_NULL, so a value left at its null default is omitted from the JSON rather than sent as null.
 * The setters only store values and check no ranges.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetModelGroupid API for the Group model")
public class GroupSetModelGroupidRequest   extends CSRModelMessage {
	
	
	/**
	 * All four fields start null and are public, so callers may set them directly or through the
	 * setters; either way the getters read the same field.
	 */
	public Integer model = null;
	public Integer groupIndex = null;
	public Integer instance = null;
	public Integer groupId = null;
	
	/**
	 * Group identifier
	 **/
	@JsonProperty("GroupID")	
	@ApiModelProperty(required = true, value = "Group identifier")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getGroupId() {
		return groupId;
	}
	/**
	 * Index of the group
	 **/
	@JsonProperty("GroupIndex")	
	@ApiModelProperty(required = true, value = "Index of the group")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getGroupIndex() {
		return groupIndex;
	}
	/**
	 * Instance of the group
	 **/
	@JsonProperty("Instance")	
	@ApiModelProperty(required = true, value = "Instance of the group")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getInstance() {
		return instance;
	}
	/**
	 * Model number
	 **/
	@JsonProperty("Model")	
	@ApiModelProperty(required = true, value = "Model number")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getModel() {
		return model;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}
	public void setInstance(Integer instance) {
		this.instance = instance;
	}
	public void setModel(Integer model) {
		this.model = model;
	}
	
	

	/**
	 * Prints each value under its JSON name, in field order rather than getter order; a null field
	 * prints as the text null.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class GroupSetModelGroupidRequest {\n")
				.append("  Model: ").append(model).append("\n")
				.append("  GroupIndex: ").append(groupIndex).append("\n")
				.append("  Instance: ").append(instance).append("\n")				
				.append("  GroupID: ").append(groupId).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
