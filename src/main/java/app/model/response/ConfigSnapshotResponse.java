/*
 * Adds nothing to SiteConfigResponse and carries exactly the same fields.
 */
package app.model.response;

public class ConfigSnapshotResponse extends SiteConfigResponse{
}
