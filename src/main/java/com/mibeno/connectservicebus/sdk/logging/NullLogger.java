package com.mibeno.connectservicebus.sdk.logging;

/**
 * Implements the {@link Logger} interface for NULL / no logging
 */
public class NullLogger implements Logger {

  /**
   * Every method ignores its arguments, so nothing is formatted or written.
   */
  @Override
  public void debug(String format, Object... args) {
    //do nothing 
  }

  @Override
  public void debug(Exception exception, String message, Object... args) {
    //do nothing
  }

  @Override
  public void error(String format, Object... args) {
    //do nothing
  }

  @Override
  public void error(Exception exception, String message, Object... args) {
    //do nothing
  }
}
