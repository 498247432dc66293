package com.mibeno.connectservicebus.sdk;

/**
 * Stateless helpers for strings.
 */
public class StringUtils {

    /**
     * Checks if the given text is null or empty.
     * @param value the text to check
     * @return True if the text is null or has no characters, false otherwise.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
