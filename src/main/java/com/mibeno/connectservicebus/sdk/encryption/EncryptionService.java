/*
 * Declares encryption of raw bytes for a queue identifier, which may fail when no public
 * certificate is found.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;

public interface EncryptionService {
    byte[] encrypt(byte[] data, String queueIdentifier) throws CryptographyException, PublicCertificateNotFoundException;
}
