/*
 * Declares encryption of raw bytes for a queue, returning the ciphertext and its string properties
 * as an EncryptionResult.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;

public interface MessageEncryptionService {
    EncryptionResult encrypt(byte[] data, String queueIdentifier) throws CryptographyException, PublicCertificateNotFoundException;
}
