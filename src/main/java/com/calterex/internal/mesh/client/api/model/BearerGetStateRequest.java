/*
 * Request for the Bearer GetState call, which carries no values; toString therefore gives just
 * "class BearerGetStateRequest {\n}\n".
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetState API for the Bearer model")
public class BearerGetStateRequest extends CSRModelMessage {
    

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder("class BearerGetStateRequest {\n");
        
        return sb.append("}\n").toString();
    }
}
