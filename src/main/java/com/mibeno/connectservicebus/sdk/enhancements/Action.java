package com.mibeno.connectservicebus.sdk.enhancements;

/**
 * Defines an encapsulated method that takes a single parameter and does not return a value.
 * @param <T> the type of the parameter
 */
public interface Action<T>
{
    /**
     * Executes specific action on the given object.
     * @param entry - object
     */
    void invoke(T entry);
}
