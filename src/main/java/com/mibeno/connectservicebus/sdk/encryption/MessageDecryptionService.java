package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.Message;

public interface MessageDecryptionService {
    /**
     * Decrypts the message content and returns it.
     * @param message The message need to be decrypted.
     * @return Decripted content.
     */
    byte[] decrypt(Message message) throws CryptographyException;
}
