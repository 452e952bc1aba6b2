/*
 * Describes the result of a file upload: bytes written, revision number, MIME type and delete
 * policy. The annotated getters give the JSON keys size, revision, mime_type and delete_policy,
 * and serialization leaves out any field that is still null. Every setter is a direct assignment
 * with no validation.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object for file created
 **/
@ApiModel(description = "Response Object for file created")
public class CreateFileResponse extends CSRModelMessage {
	
	/**
	 * Every field starts as null, so a response that is only partly filled drops the missing keys
	 * when it is written.
	 */
	public Integer size = null;
	public Integer revision = null;
	public String mimeType = null;
	public String deletePolicy = null;
	
	/**
	 * delete policy of the file
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("delete_policy")
	@ApiModelProperty(required = false, value = "delete policy of the file")
	public String getDeletePolicy() {
		return deletePolicy;
	}
	
	/**
	 * Mime-type of the file, as supplied in ContentType header
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("mime_type")
	@ApiModelProperty(required = false, value = "Mime-type of the file, as supplied in ContentType header")
	public String getMimeType() {
		return mimeType;
	}
	
	/**
	 * Revision of the file created or uploaded
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("revision")
	@ApiModelProperty(required = false, value = "Revision of the file created or uploaded")
	public Integer getRevision() {
		return revision;
	}
	
	/**
	 * Number of bytes written
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("size")
	@ApiModelProperty(required = false, value = "Number of bytes written")
	public Integer getSize() {
		return size;
	}

	/**
	 * The snake_case parameter names match the JSON keys but carry no annotation of their own;
	 * only the getter's JsonProperty sets the key.
	 */
	public void setDeletePolicy(String delete_policy) {
		this.deletePolicy = delete_policy;
	}
	
	public void setMimeType(String mime_type) { 
		this.mimeType = mime_type;
	}
	
	public void setRevision(Integer revision) {
		this.revision = revision;
	}

	public void setSize(Integer size) { 
		this.size = size;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		// The output order here is size, revision, mime_type, delete_policy, which is not the
		// order of the getters in the class; unset fields print as null.
		strBuilder.append("class CreateFileResponse {\n" )
        .append("  size: ")
        .append(size).append("\n")
        .append("  revision: ")
        .append(revision).append("\n")
        .append("  mime_type: ")
        .append(mimeType).append("\n")
        .append("  delete_policy: ")
        .append(deletePolicy).append("\n")
        .append("}\n");
        
        return strBuilder.toString();
	}
}
