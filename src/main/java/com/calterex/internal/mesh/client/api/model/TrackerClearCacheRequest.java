/*
 * Request body for the Tracker ClearCache call. It declares no fields of its own, so toString
 * returns a fixed empty block.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * TrackerClearCacheRequest
 */
@ApiModel(description = "Request Object for ClearCache API for the Tracker model")
public class TrackerClearCacheRequest extends CSRModelMessage {
 @Override
  public String toString()  {
    return "class TrackerClearCacheRequest {\n}\n";
  }
}
