/*
 * Carries only the inherited status and description, with nothing added.
 */
package app.model.response;

public class StatusResponse extends BaseResponse {
}
