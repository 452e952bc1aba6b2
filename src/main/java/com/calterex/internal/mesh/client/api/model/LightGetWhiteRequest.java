/*
 * Describes a GetWhite request for the Light model with no fields beyond what it inherits;
 * toString prints only the class name inside braces.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetWhite API for the Light model")
public class LightGetWhiteRequest   extends CSRModelMessage {
	
	
	
	

	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightGetWhiteRequest {\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
