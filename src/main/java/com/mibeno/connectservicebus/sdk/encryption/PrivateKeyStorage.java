/*
 * Exposes the latest private key and a collection of previous keys; either lookup may fail with
 * CryptographyException.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;

import java.security.PrivateKey;
import java.util.Collection;

public interface PrivateKeyStorage {
    PrivateKey getLatestKey() throws CryptographyException;

    Collection<PrivateKey> getPreviousKeys() throws CryptographyException;
}
