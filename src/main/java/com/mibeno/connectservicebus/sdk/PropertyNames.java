package com.mibeno.connectservicebus.sdk;

/**
 * Names of custom message properties shared across the SDK.
 */
public class PropertyNames {

    /**
     * <p>Key used for specifying encryption version custom property.</p>
     */
    public static final String encryptionVersionKey = "EncryptionVersion";
}
