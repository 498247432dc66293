package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.DecryptionException;
import com.mibeno.connectservicebus.sdk.Message;
import com.mibeno.connectservicebus.sdk.logging.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSACryptographyService implements CertificateBasedCryptographyService {

    private final PublicCertificateProvider publicCertificateProvider;
    private final PrivateKeyStorage privateKeyStorage;
    private final Logger logger;

    /**
     * Create new instance of the RSACryptographyService class.
     *
     * @param publicCertificateProvider provider of type PublicCertificateProvider.
     * @param privateKeyStorage private key type PrivateKeyStorage.
     * @param logger instance of Logger.
     */
    public RSACryptographyService(
            PublicCertificateProvider publicCertificateProvider,
            PrivateKeyStorage privateKeyStorage,
            Logger logger) {

        if (publicCertificateProvider == null) {
            throw new IllegalArgumentException("Parameter 'publicCertificateProvider' can not be null");
        }

        if (privateKeyStorage == null) {
            throw new IllegalArgumentException("Parameter 'privateKeyStorage' can not be null");
        }

        if (logger == null) {
            throw new IllegalArgumentException("Parameter 'logger' can not be null");
        }

        this.publicCertificateProvider = publicCertificateProvider;
        this.privateKeyStorage = privateKeyStorage;
        this.logger = logger;
    }

    /**
     * Encrypt data.
     * @param data to encrypt
     * @param queueIdentifier Represents a queue identifier to be retrieving the encription certificate.
     * @return encriptedData data encripted
     */
    @Override
    public byte[] encrypt(byte[] data, String queueIdentifier)
            throws CryptographyException, PublicCertificateNotFoundException {
        try {
            // get certificate using provided queueIdentifier
            X509Certificate certificate = publicCertificateProvider.get(queueIdentifier);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, certificate);

            return rsa.doFinal(data);

        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException e) {
            throw new CryptographyException(
                    String.format(
                            "Unable to encrypt content using RSA algorithm for queue : '%s'",
                            queueIdentifier),
                    e);
        }
    }

    /**
     * Decripted message.
     * @param data to decrypt
     * @param originalMessage Represents a message from the Connect messaging service.
     * @return result result data
     */
    @Override
    public byte[] decrypt(byte[] data, Message originalMessage) throws CryptographyException {

        // First try to use latest key (that is we expect the decryption to succeed).
        PrivateKey currentKey = this.privateKeyStorage.getLatestKey();
        byte[] decryptedContent = this.tryDecrypt(currentKey, data);
        if (decryptedContent != null) {
            return decryptedContent;
        }

        // Try with all previous keys after key rotation
        Collection<PrivateKey> previousPrivateKeys = this.privateKeyStorage.getPreviousKeys();
        for (PrivateKey key : previousPrivateKeys) {
            decryptedContent = this.tryDecrypt(key, data);
            if (decryptedContent != null) {
                return decryptedContent;
            }
        }

        throw new DecryptionException("Could not decrypt the data with any of the private keys.\"", originalMessage);
    }

    private byte[] tryDecrypt(PrivateKey key, byte[] data) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            return rsa.doFinal(data);
        } catch (Exception ex) {
            return null;
        }
    }
}
