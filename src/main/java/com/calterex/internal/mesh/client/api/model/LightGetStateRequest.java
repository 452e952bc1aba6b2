/*
 * Describes a GetState request for the Light model that adds no fields of its own, so its toString
 * prints only the class name inside braces.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetState API for the Light model")
public class LightGetStateRequest   extends CSRModelMessage {
	
	
	
	

	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightGetStateRequest {\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
