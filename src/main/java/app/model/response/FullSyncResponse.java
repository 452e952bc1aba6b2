/*
 * Subclass of SyncResponse with no added fields, so its output is identical.
 */
package app.model.response;

public class FullSyncResponse extends SyncResponse {

}
