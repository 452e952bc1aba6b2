/*
 * Unchecked exception holding an int code and message in its own public fields; getMessage returns
 * that field, so the no-argument constructor yields code 0 and null.
 */
package com.calterex.internal.mesh.client.api;

@SuppressWarnings("serial")
public class ApiException extends RuntimeException{
  public int code = 0;
  public String message = null;

  public ApiException(){}
  public int getCode() {
    return code;
  }
  @Override
  public String getMessage() {
    return message;
  }
  public void setCode(int code) {
    this.code = code;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public ApiException(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
