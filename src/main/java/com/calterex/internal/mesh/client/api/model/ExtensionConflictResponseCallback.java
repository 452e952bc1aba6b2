package com.calterex.internal.mesh.client.api.model;

/**
 * The callback object passes on an ExtensionConflictResponse.
 */
public interface ExtensionConflictResponseCallback {

  /**
   * This hands over the parsed response with its transaction id, status code and error details.
   */
  public void onAckReceived(ExtensionConflictResponse ResponseObject, int transactionId,
      int statusCode, ErrorResponse error);
}
