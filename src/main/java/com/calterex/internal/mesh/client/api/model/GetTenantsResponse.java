package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Get Tenants Call
 */
@ApiModel(description = "Response Object for Get Tenants Call")
public class GetTenantsResponse extends CSRModelMessage {

    /**
     * Initialised empty, so "tenants" serializes as [] when nothing matched; only a list set to
     * null is dropped by NON_NULL.
     */
    public List<TenantInfoResponse> tenants = new ArrayList<TenantInfoResponse>();
    /**
     * Boxed Integers: null means the value was not set and the key is left out, which 0 could not
     * express.
     */
    public Integer page = null;
    public Integer pageSize = null;
    public Integer maximumResults = null;

    /**
     * Maximum number of results in the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("maximum_results")
    @ApiModelProperty(required = false, value = "Maximum number of results in the response.")
    public Integer getMaximumResults() {
        return maximumResults;
    }

    /**
     * Page number of the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("page")
    @ApiModelProperty(required = false, value = "Page number of the response.")
    public Integer getPage() {
        return page;
    }

    /**
     * Page size of the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("page_size")
    @ApiModelProperty(required = false, value = "Page size of the response.")
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Array of Tenants retrieved as per the query parameters.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tenants")
    @ApiModelProperty(required = false, value = "Array of Tenants retrieved as per the query parameters.")
    public List<TenantInfoResponse> getTenants() {
        // Returns the live list rather than a copy, so edits by callers change this response.
        return tenants;
    }

    /**
     * Maximum number of results in the response.
     */
    public void setMaximumResults(Integer maximumResults) {
        this.maximumResults = maximumResults;
    }

    /**
     * Page number of the response.
     */
    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * Page size of the response.
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Array of Tenants retrieved as per the query parameters.
     */
    public void setTenants(List<TenantInfoResponse> tenants) {
        // Keeps the caller's list reference; a null here makes toString print "tenants: null" and
        // drops the key from the JSON.
        this.tenants = tenants;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GetTenantsResponse {\n");

        // Labels are the snake_case JSON names, e.g. page_size and maximum_results, not the Java
        // field names.
        sb.append("  tenants: ").append(tenants).append("\n");
        sb.append("  page: ").append(page).append("\n");
        sb.append("  page_size: ").append(pageSize).append("\n");
        sb.append("  maximum_results: ").append(maximumResults).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
