/*
 * Checked exception for crypto failures. A wrapped exception is kept in its own field, not as the
 * standard cause, and toString prints it on a line before this exception's own text.
 */
package com.galvano.platform.common.utils;

public class CryptoException extends Exception {
  private Exception exception;

  public CryptoException() {
    super();
  }

  public CryptoException(String message) {
    super(message);
  }

  public CryptoException(String message, Exception e) {
    super(message);
    this.exception = e;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(exception == null ? "" : exception.toString() + "\n");
    sb.append(super.toString());
    return sb.toString();
  }
}
