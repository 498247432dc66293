package com.mibeno.connectservicebus.sdk.logging;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Defines the default behavior for the logger.
 */
public abstract class BaseLogger implements Logger
{
    public void debug(String format, Object... arg)
    {
        debug(formatMessage(format, arg));
    }

    public void debug(Exception ex, String format, Object... arg)
    {
        // The stack trace follows " Stack trace:" directly, with no line break.
        debug(formatMessage(format, arg) + " Stack trace:" + ExceptionUtils.getStackTrace(ex));
    }

    public void error(String format, Object... arg)
    {
        error(formatMessage(format, arg));
    }

    public void error(Exception ex, String format, Object... arg)
    {
        error(formatMessage(format, arg) + " Stack trace:" + ExceptionUtils.getStackTrace(ex));
    }

    /**
     * Writes the debug message.
     * @param message - the message to display
     */
    protected abstract void debug(String message);

    /**
     * Writes the error message.
     * @param message - the message to display
     */
    protected abstract void error(String message);

    /**
     * Formats the message; if the format is invalid, appends the non-null arguments to the raw format instead.
     */
    protected String formatMessage(String format, Object... arg)
    {
        String resultString;

        try
        {
            // Any exception here, such as from a bad format or a null format, falls back to plain
            // concatenation.
            resultString = String.format(format, arg);
        }
        catch (Exception ex)
        {
            // start with the original string
            resultString = format;

            // Null arguments are skipped. For example, format "id %d" with argument "x" cannot be
            // formatted and becomes "id %d x".
            for (Object o : arg)
            {
                if (o != null)
                {
                    resultString += " " + o.toString();
                }
            }
        }

        return resultString;
    }
}
