package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetVersion API for the Firmware model
 */
@ApiModel(description = "Request Object for GetVersion API for the Firmware model")

public class FirmwareGetVersionRequest extends CSRModelMessage {


    @Override
    public String toString()  {
        // The class has no fields of its own, so its text form is just the empty class wrapper.
        return "class FirmwareGetVersionRequest {\n" + "}\n";
    }
}
