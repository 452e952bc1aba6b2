package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
* Request Object for GetMessageParams API for the Config model
**/
@ApiModel(description = "Request Object for GetMessageParams API for the Config model")
public class ConfigGetMessageParamsRequest extends CSRModelMessage {
    @Override
    public String toString()  {
        // Has no fields of its own. Its JSON holds only the inherited messagename and modelname.
        return "class ConfigGetMessageParamsRequest {\n}\n";
    }
}
