package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.DecryptionException;
import com.mibeno.connectservicebus.sdk.Message;
import com.mibeno.connectservicebus.sdk.logging.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CertificateBasedCryptographyAlgorithm implements CryptographyAlgorithm {

    private final CertificateBasedCryptographyService cryptographyService;
    private final Logger logger;

    /**
     * Creates instance of new type of the CertificateBasedCryptographyAlgorithm.
     *
     * @param cryptographyService instance of type CertificateBasedCryptographyService.
     * @param logger instance of Logger.
     */
    public CertificateBasedCryptographyAlgorithm(CertificateBasedCryptographyService cryptographyService, Logger logger) {
        this.cryptographyService = cryptographyService;
        this.logger = logger;
    }

    /**
     * defines current algorithm version.
     * @return versionNumber
     */
    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * defines key size.
     * @return keysize
     */
    public int getKeySize() {
        return 128;
    }

    /**
     * defines cipher mode.
     * @return cipherMode
     */
    public String getCipherMode() {
        return "CBC";
    }

    /**
     * defines padding.
     * @return padding
     */
    public String getPadding() {
        return "PKCS5PADDING";
    }

    /**
     * gets encriptionKey value.
     * @return encriptionKey
     */
    public static String getEncryptionKey() {
        return "EncryptionKey";
    }

    /**
     * get EncryptionInitializationVectorKey.
     * @return EncryptionInitializationVectorKey
     */
    public static String getEncryptionInitializationVectorKey() {
        return "EncryptionInitializationVector";
    }

    /**
     * .Encrypts the provided input.
     * @param data to be encrypted
     * @param queueIdentifier UserId@Organization
     * @return result encrypted data
     */
    @Override
    public EncryptionResult encrypt(byte[] data, String queueIdentifier)
            throws CryptographyException, PublicCertificateNotFoundException {

        try {
            logger.debug("Started encryption of message content for queue '%s' using symmetric algorithm", queueIdentifier);

            // Version 1 carries no integrity check (no MAC over IV and content), so a changed
            // message is not reliably detected. An authenticated mode would not read the version 1
            // messages that other parties send, so it needs a new version agreed on the bus.
            // 1. get the cipher to encrypt of the given type or algorithm
            Cipher cipher = Cipher.getInstance(String.format("AES/%s/%s", getCipherMode(), getPadding()));

            // 2. get the instance of the key generator generating symmetric
            // keys based on the AES algorithm
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            // 3. initialize key generator
            kgen.init(getKeySize());

            // 4. generate a secret key using the key generator
            SecretKey key = kgen.generateKey();

            // The initialization vector (IV) for the CBC mode needs to be
            // exactly the size of the cipher block.
            SecureRandom randomSecureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] iv = new byte[cipher.getBlockSize()];
            randomSecureRandom.nextBytes(iv);
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            // 5. initialize cypher with the key
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);

            // 6. encrypt the the message using the initialized cipher
            logger.debug("Encrypting provided content using generated key and vector for queue '%s'", queueIdentifier);
            byte[] encrypted = cipher.doFinal(data);
            logger.debug("Message content encrypted successfully for queue '%s'", queueIdentifier);

            logger.debug("Encrypting generated key using asymmetric algorithm for queue '%s'", queueIdentifier);

            byte[] encryptedKey = this.cryptographyService.encrypt(key.getEncoded(), queueIdentifier);
            logger.debug("Key encrypted successfully queue '%s'", queueIdentifier);

            EncryptionResult result = new EncryptionResult();
            result.data = encrypted;
            result.properties.put(
                    this.getEncryptionKey(),
                    Base64.getEncoder().encodeToString(encryptedKey));
            result.properties.put(
                    this.getEncryptionInitializationVectorKey(),
                    Base64.getEncoder().encodeToString(iv));

            return result;

        } catch (InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchAlgorithmException
                | IllegalBlockSizeException
                | BadPaddingException
                | NoSuchPaddingException e) {

            throw new CryptographyException(
                    String.format("Unable to encrypt content for queue %s", queueIdentifier), e);
        }
    }

    /**
     * Decrypts provided message.
     * @param message One of the parameters required to perform decryption
     * @return decryptedContent result
     */
    @Override
    public byte[] decrypt(Message message) throws CryptographyException {

        final Map<String, String> properties = message.getProperties();

        // Validate that encryption key exists
        if (!properties.containsKey(this.getEncryptionKey())) {
            throw new DecryptionException(
                    String.format(
                            "Parameter 'properties' does not contain %s encryption key",
                            this.getEncryptionKey()),
                    message);
        }

        // Validate that initialization vector exists
        if (!properties.containsKey(this.getEncryptionInitializationVectorKey())) {
            throw new DecryptionException(
                    (String.format(
                            "Parameter 'properties' does not contain %s initialization vector",
                            this.getEncryptionInitializationVectorKey())),
                    message);
        }

        String encryptedKeyAsString = properties.get(this.getEncryptionKey());
        String initializationVectorAsString = properties.get(this.getEncryptionInitializationVectorKey());

        logger.debug(
                "Staring decryption of message with provided parameters key: '%s', vector: '%s'",
                encryptedKeyAsString,
                initializationVectorAsString);

        byte[] encryptedKeyAsByteArray = Base64.getDecoder().decode(encryptedKeyAsString);
        IvParameterSpec iv = new IvParameterSpec(Base64.getDecoder().decode(initializationVectorAsString));

        try {
            logger.debug("Decrypting provided key.");
            byte[] key = this.cryptographyService.decrypt(encryptedKeyAsByteArray, message);
            logger.debug("Key decrypted successfully.");

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            logger.debug("Decrypting message content using symmetric algorithm");
            Cipher cipher = Cipher.getInstance(String.format("AES/%s/%s", getCipherMode(), getPadding()));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(message.getContent());
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException e) {

            throw new DecryptionException(
                    String.format(
                            "Unable to decrypt content for provided key: '%s' and vector: '%s'",
                            encryptedKeyAsString,
                            initializationVectorAsString), e, message);
        }
    }
}
