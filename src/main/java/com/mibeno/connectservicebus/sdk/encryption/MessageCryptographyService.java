/*
 * Joins message-level encryption and decryption into one interface without adding methods.
 */
package com.mibeno.connectservicebus.sdk.encryption;

public interface MessageCryptographyService extends MessageEncryptionService, MessageDecryptionService {
}
