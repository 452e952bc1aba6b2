/*
 * Describes a hypermedia link: a relation name, an HTTP method from MethodEnum, and a target URI.
 * Each is written under its lowercase key and omitted when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Hateoas Link Object.
 */
@ApiModel(description = "Hateoas Link Object.")
public class Link extends CSRModelMessage {
	/**
	 * All three fields start null and stay null until a setter runs or the public field is
	 * assigned directly.
	 */
	public String rel = null;
	public MethodEnum method = null;
	public String href = null;

	/**
	 * Jackson's default enum mapping uses these constant names, so JSON values for method must
	 * match this exact upper-case spelling.
	 */
	public enum MethodEnum {
		GET, POST, PUT, PATCH, DELETE,
	};

	/**
	 * Actual URI String.
	 **/
	@ApiModelProperty(value = "Actual URI String.")
	@JsonProperty("href")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public String getHref() {
		return href;
	}

	/**
	 * HTTP Method
	 **/
	@ApiModelProperty(value = "HTTP Method")
	@JsonProperty("method")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public MethodEnum getMethod() {
		return method;
	}

	/**
	 * Relation to the resource.
	 **/
	@ApiModelProperty(value = "Relation to the resource.")
	@JsonProperty("rel")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public String getRel() {
		return rel;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setMethod(MethodEnum method) {
		this.method = method;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	@Override
	public String toString() {
		// Lists the fields in rel, method, href order, printing null for any unset one.
		StringBuilder sb = new StringBuilder();
		sb.append("class Link {\n");
		sb.append("  rel: ").append(rel).append("\n");
		sb.append("  method: ").append(method).append("\n");
		sb.append("  href: ").append(href).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
