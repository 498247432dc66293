package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.Message;

public interface CryptographyAlgorithm {
    /**
     * get Algorithm version.
     * @return versionNumber
     */
    int getVersion();

    /**
     * encrypt message.
     * @param data is data to encrypt.
     * @param queueIdentifier represents the queue number.
     * @return data encrypted.
     * @throws CryptographyException in case of encryption failed.
     */
    EncryptionResult encrypt(byte[] data, String queueIdentifier) throws CryptographyException, PublicCertificateNotFoundException;

    /**
     * decript message.
     * @param message to be decripted
     * @return data decripted
     * @throws CryptographyException in case of decription failed.
     */
    byte[] decrypt(Message message) throws CryptographyException;
}
