package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.Message;

public interface DecryptionService {
    /**
     * Decrypts provided data.
     * @param encryptionKey One of the parameters required to perform decryption
     * @param originalMessage One of the parameters required to perform decryption
     * @return the decrypted data.
     */
    byte[] decrypt(byte[] encryptionKey, Message originalMessage) throws CryptographyException;
}
