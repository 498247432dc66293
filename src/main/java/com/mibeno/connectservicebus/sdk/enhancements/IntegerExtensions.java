package com.mibeno.connectservicebus.sdk.enhancements;

/**
 * Extension methods for integers.
 */
public class IntegerExtensions
{
    /**
     * Parses the given text as a decimal integer.
     * @param value the text to parse
     * @return the parsed value, or null when the text is null or no integer.
     */
    public static Integer tryParse(String value)
    {
        try {
            return Integer.parseInt(value);
        } catch(NumberFormatException e) {
            return null;
        }
    }
}
