/*
 * Base of all model messages here: it adds messagename and modelname to every serialized subclass
 * by looking them up in ModelMetaInfo with the runtime class's simple name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.impl.ModelMetaInfo;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModelProperty;

public class CSRModelMessage {



    public static ModelMetaInfo modelMetaInfo;



    @ApiModelProperty(required = true, value = "Message to fetch. The Message field is a string that determines " +
            "the Message Name that can be returned in the corresponding CSR_MESH_MESSAGE message.")
    @JsonProperty("messagename")
    public String getMessageName() {
        // getClass() is the concrete subclass, so renaming a model class changes the key passed to
        // ModelMetaInfo.
        return ModelMetaInfo.getMessageName(getClass().getSimpleName());
    }

    @ApiModelProperty(required = true, value = "Model to fetch. The Model field is a string that determines " +
            "the Model Name that can be returned in the corresponding CSR_MESH_MESSAGE message.")
    @JsonProperty("modelname")
    public String getModelName() {
        return ModelMetaInfo.getModelName(getClass().getSimpleName());
    }
}
