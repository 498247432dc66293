/*
 * Walks an exception's cause chain to tell whether any wrapped cause is an instance of a given
 * class.
 */
package com.mibeno.connectservicebus.sdk.enhancements;

/**
 * Extension methods for exceptions.
 */
public class ExceptionExtensions
{
    public static boolean containsSpecificInnerException(Exception e, Class<?> expectedInnerException)
    {
        // Starts at the cause, so e itself is never matched.
        Throwable inner = e.getCause();
        while(inner != null) {
            if(expectedInnerException.isInstance(inner))
                return true;
            inner = inner.getCause();
        }
        return false;
    }
}
