/*
 * Holds a decrypted reply as status and body text plus a map of extra values. getValue exposes the
 * map under the JSON key "header", wrapped in a one-element list. None of the getters carries
 * NON_NULL, unlike the request models.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ApiModel(description = "Response Object for Encrypted body")

public class DecryptedBody {

  public String status;
  public String body;
  public Map<String, Object> map = new HashMap<String, Object>();

  @JsonProperty("body")
  @ApiModelProperty(required = true, value = "response body")
  public String getBody() {
    return body;
  }

  public Map<String, Object> getMap() {
    return map;
  }

  @JsonProperty("status")
  @ApiModelProperty(required = true, value = "response body")
  public String getStatus() {
    return status;
  }

  @JsonProperty("header")
  @ApiModelProperty(required = true, value = "request headers")
  public List<HashMap> getValue() {
    ArrayList list = new ArrayList();
    list.add(0, map);
    return list;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setMap(Map<String, Object> map) {
    this.map = map;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public String toString() {
    // Only body and status are printed; the map is not part of this text.
    StringBuilder sb = new StringBuilder();
    sb.append("class DecryptedBody {\n");
    sb.append("  body: ").append(body).append("\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
