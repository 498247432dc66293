package com.mibeno.connectservicebus.sdk.logging;

/**
 * Defines logging mechanism.
 */
public interface Logger
{
    /**
     * Writes the given debug message.
     * @param format - the debug message to display (possibly with a format string).
     */
    void debug(String format, Object... arg);

    /**
     * Writes the given debug message.
     * @param ex   - the exception to log
     * @param format - the debug message to display (possibly with a format string).
     */
    void debug(Exception ex, String format, Object... arg);

    /**
     * Writes the error message.
     * @param format - the message to display
     */
    void error(String format, Object... arg);

    /**
     * Writes the error message.
     * @param ex   - the exception to log
     * @param format - the error message to display (possibly with a format string).
     */
    void error(Exception ex, String format, Object... arg);

}
