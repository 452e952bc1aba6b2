package com.calterex.internal.mesh.client.api.model;

/**
 * The callback object provides notification of the response of the input request.
 */
public interface ErrorResponseCallback {

  /**
   * Here the response object is itself an ErrorResponse, passed alongside the separate error
   * argument.
   */
  public void onAckReceived(ErrorResponse ResponseObject, int transactionId, int statusCode,
      ErrorResponse error);
}
