package com.calterex.internal.mesh.client.api.model;

/**
 * The callback object passes on a DataReceivedResponse.
 */
public interface DataReceivedResponseCallback {

  /**
   * This hands over the parsed response with its transaction id, status code and error details.
   */
  public void onAckReceived(DataReceivedResponse ResponseObject, int transactionId, int statusCode,
      ErrorResponse error);
}
