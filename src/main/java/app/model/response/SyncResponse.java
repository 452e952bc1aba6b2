/*
 * Reuses every SiteConfigResponse field unchanged, and FullSyncResponse extends it in turn.
 */
package app.model.response;

public class SyncResponse extends SiteConfigResponse {
}
