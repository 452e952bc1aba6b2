package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Get Sites Call.
 */
@ApiModel(description = "Response Object for Get Sites Call.")
public class GetSitesResponse extends CSRModelMessage {

    /**
     * Initialised empty, so "sites" serializes as [] even with no results; only a null list set
     * through setSites is omitted.
     */
    public List<SiteInfoResponse> sites = new ArrayList<SiteInfoResponse>();
    /**
     * Paging numbers are boxed, so an unset value stays null and is omitted from the JSON instead
     * of being sent as 0.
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
     * The page number of the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("page")
    @ApiModelProperty(required = false, value = "The page number of the response.")
    public Integer getPage() {
        return page;
    }

    /**
     * The page size of the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("page_size")
    @ApiModelProperty(required = false, value = "The page size of the response.")
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Array of all sites.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("sites")
    @ApiModelProperty(required = false, value = "Array of all sites.")
    public List<SiteInfoResponse> getSites() {
        // Returns the live list; changes made through it show up in this response and in its
        // toString.
        return sites;
    }

    /**
     * Maximum number of results in the response.
     */
    public void setMaximumResults(Integer maximumResults) {
        this.maximumResults = maximumResults;
    }

    /**
     * The page number of the response.
     */
    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * The page size of the response.
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Array of all sites.
     */
    public void setSites(List<SiteInfoResponse> sites) {
        // Stores the given reference as is, so later changes the caller makes to that list are
        // seen here.
        this.sites = sites;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class GetSitesResponse {\n");

        sb.append("  sites: ").append(sites).append("\n");
        sb.append("  page: ").append(page).append("\n");
        sb.append("  page_size: ").append(pageSize).append("\n");
        sb.append("  maximum_results: ").append(maximumResults).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
