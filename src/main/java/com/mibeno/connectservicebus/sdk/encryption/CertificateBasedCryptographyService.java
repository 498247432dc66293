/*
 * Joins the byte-level encryption and decryption contracts into one interface without adding
 * methods.
 */
package com.mibeno.connectservicebus.sdk.encryption;

public interface CertificateBasedCryptographyService extends EncryptionService, DecryptionService {
}
