/*
 * Describes a request sent in encrypted form: url, method, body text and a header map. getHeader
 * reshapes the map into a list of single-entry maps under JSON key "header", skipping entries
 * whose value is null. toString prints all four fields, including null-valued headers.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ApiModel(description = "Request Object for Encrypted body")

public class EncryptedBody {

  public String body;
  public Map<String, String> header = new HashMap<String, String>();
  public String method;
  public String url;

  @JsonProperty("body")
  @ApiModelProperty(required = true, value = "request body")
  public String getBody() {
    return body;
  }

  @JsonProperty("header")
  @ApiModelProperty(required = true, value = "request headers")
  public List<HashMap> getHeader() {
    ArrayList<HashMap> list = new ArrayList<HashMap>();
    // Counts only the entries added, so it always equals the list size and add(i, hm) appends at
    // the end.
    int i = 0;
    for (String key : header.keySet()) {
      String value = header.get(key);
      if (value != null) {
        HashMap hm = new HashMap();
        hm.put(key, value);
        list.add(i, hm);
        i++;
      }
    }

    return list;
  }

  @JsonProperty("method")
  @ApiModelProperty(required = true, value = "request method")
  public String getMethod() {
    return method;
  }

  @JsonProperty("url")
  @ApiModelProperty(required = true, value = "request url")
  public String getUrl() {
    return url;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setHeader(Map<String, String> header) {
    this.header = header;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class EncryptedBody {\n");
    sb.append("  url: ").append(url).append("\n");
    sb.append("  body: ").append(body).append("\n");
    sb.append("  header: ");
    // A null map prints "null". Otherwise every entry, null values included, prints as "key :
    // value, ", leaving a trailing comma after the last one.
    if (header != null) {
      for (String key : header.keySet()) {
        sb.append(key).append(" : ").append(header.get(key)).append(", ");

      }
    } else {
      sb.append("null");
    }
    sb.append("\n").append("  method: ").append(method).append("\n").append("}\n");
    return sb.toString();
  }
}
