package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
* Request Object for DiscoverDevice API for the Config model
**/
@ApiModel(description = "Request Object for DiscoverDevice API for the Config model")
public class ConfigDiscoverDeviceRequest extends CSRModelMessage {
    @Override
    public String toString()  {
        // Has no fields of its own. Its JSON holds only the inherited messagename and modelname.
        return "class ConfigDiscoverDeviceRequest {\n}\n";
    }
}
