/*
 * Holds encrypted bytes together with string properties; toString renders only the properties as
 * JSON and leaves out the data.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.ObjectFormatter;

import java.util.HashMap;
import java.util.Map;

public class EncryptionResult {
    public byte[] data;
    public Map<String, String> properties;

    /**
     * The properties map starts empty rather than null, so callers can add entries directly.
     */
    public EncryptionResult() {
        this.properties = new HashMap<>();
    }

    @Override
    public String toString() {
        return ObjectFormatter.toJson(this.properties);
    }

}
