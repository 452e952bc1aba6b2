/*
 * Wraps the result of a Tracker Report request. It holds a status from StatusEnum, an optional
 * status URL for pending replies, and a list of TrackerReport entries. Jackson writes these under
 * status, status_url and report and skips nulls, and TrackerReportResponseCallback receives an
 * instance of this class.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackerReportResponse
 */
@ApiModel(description = "Response Object of Report API for model Tracker")
public class TrackerReportResponse extends CSRModelMessage {
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Begins as an empty list, so a reply with no entries still serializes as report: []. The key is
   * dropped only if setReport(null) has been called.
   */
  public List<TrackerReport> report = new ArrayList<>();


  /**
   * Jackson matches these constants by name, case-sensitively. They are independent of the
   * StatusEnum types in the other response classes.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  /**
   * The actual Tracker Report response object
   **/
  @ApiModelProperty(required = false, value = "The actual Tracker Report response object")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("report")
  public List<TrackerReport> getReport() {
    return report;
  }
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  public StatusEnum getStatus() {
    return status;
  }
  /**
   * Status check URL for pending responses.
   **/
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  public String getStatusUrl() {
    return statusUrl;
  }

  public void setReport(List<TrackerReport> report) {
    this.report = report;
  }

  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerReportResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // The nested TrackerReport texts appear inside square brackets, joined by commas, through the
    // list's own toString.
    sb.append("  report: ").append(report).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
