/*
 * Holds two shared, preconfigured Jackson mappers so callers reuse them instead of building their
 * own; both getters just return the static instances.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON mappers of the REST client. Both ignore unknown properties when reading. The
 * "ignorance" mapper writes no nulls and leaves out the model and message names of a model
 * message, which travel in the URL of a plain request; the plain mapper keeps them (an action
 * carries the messages it sets).
 */
public class JsonUtil {

    /**
     * Applied as a mix-in, this annotation acts as if it were on CSRModelMessage, so that mapper
     * drops the two properties both when writing and when reading.
     */
    @JsonIgnoreProperties({"modelname", "messagename"})
    private abstract static class WithoutModelNames {
    }

    private static final ObjectMapper sJsonMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * NON_NULL keeps unset fields out of the written JSON, so a request carries only the values
     * that were set.
     */
    private static final ObjectMapper sIgnoranceSerializerJsonMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .addMixIn(CSRModelMessage.class, WithoutModelNames.class);

    public static ObjectMapper getJsonMapper() {
        return sJsonMapper;
    }

    public static ObjectMapper getIgnoranceSerializerJsonMapper() {
        return sIgnoranceSerializerJsonMapper;
    }
}
