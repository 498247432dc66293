package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.DecryptionException;
import com.mibeno.connectservicebus.sdk.Message;
import com.mibeno.connectservicebus.sdk.enhancements.IntegerExtensions;
import com.mibeno.connectservicebus.sdk.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageCryptographyServiceImpl implements MessageCryptographyService {

    private final List<CryptographyAlgorithm> algorithms;
    private final Logger logger;
    public static String encryptionVersionKey = "EncryptionVersion";

    /**
     * Creates instance of new type of the MessageCryptographyServiceImpl.
     *
     * @param algorithms list cryptographyAlgorithms.
     * @param logger instance of Logger.
     */
    public MessageCryptographyServiceImpl(List<CryptographyAlgorithm> algorithms, Logger logger) {

        if (algorithms == null || algorithms.size() == 0) {
            throw new IllegalArgumentException("Parameter 'algorithms' need to have at least one item");
        }

        if (getUniqueAlgorithmsVersionsCount(algorithms) != algorithms.size()) {
            throw new IllegalArgumentException("Collection of 'algorithms' cannot contain items with the same version need to have at least one item");
        }

        if (logger == null) {
            throw new IllegalArgumentException("Parameter 'logger' can not be null");
        }

        this.logger = logger;
        this.algorithms = algorithms;

        // Sorting algorithm by version from higher to lover versions.
        Collections.sort(this.algorithms, new Comparator<CryptographyAlgorithm>() {
            @Override
            public int compare(CryptographyAlgorithm o1, CryptographyAlgorithm o2) {
                return Integer.compare(o1.getVersion(), o2.getVersion()) * -1;
            }
        });
    }

    /**
     * encript message.
     * @param data to be encript.
     * @param queueIdentifier Identifier of the given queue
     * @return encryptonResult encripted message.
     */
    @Override
    public EncryptionResult encrypt(byte[] data, String queueIdentifier)
            throws CryptographyException, PublicCertificateNotFoundException {

        // Pick algorithm with highest available version and use it for encryption
        // Since the algorithms collection is sorter the first item is available with highest version
        logger.debug("Starting selection of algorithm used for encryption for '%s'", queueIdentifier);
        CryptographyAlgorithm selectedAlgorithm = algorithms.get(0);

        logger.debug(
                "Encrypting content for '%s' using selected algorithm version '%d'",
                queueIdentifier,
                selectedAlgorithm.getVersion());

        EncryptionResult result = selectedAlgorithm.encrypt(data, queueIdentifier);
        result.properties.put(encryptionVersionKey, Integer.toString(selectedAlgorithm.getVersion()));
        logger.debug(
                "Encrypting was done successfully for '%s' using selected algorithm version '%d'",
                queueIdentifier,
                selectedAlgorithm.getVersion());

        return result;
    }

    /**
     * decript message.
     * @param message to be decript.
     * @return dataDescripted encripted message.
     */
    @Override
    public byte[] decrypt(Message message) throws CryptographyException {

        Map<String, String> properties = message.getProperties();

        // Validate that the encryption version parameter is provided
        if (!properties.containsKey(encryptionVersionKey)) {
            throw new DecryptionException(
                    String.format("There is no '%s' parameter provided in 'properties' collection.",
                            encryptionVersionKey),
                    message);
        }

        // Parse provided version to int type.
        Integer version = IntegerExtensions.tryParse(properties.get(encryptionVersionKey));

        if (version == null) {
            throw new DecryptionException(
                    String.format("Unable to parse algorithm version from '%s'", properties.get(encryptionVersionKey)),
                    message);
        }

        // Find algorithm that is compatible with the version from the message and use it for decryption
        logger.debug("Looking for algorithm for decryption with version '%s'", version.toString());
        CryptographyAlgorithm algorithm = getCryptographyAlgorithm(version);

        if (algorithm == null) {
            throw new DecryptionException(
                    String.format("There is no cryptography algorithm that can support '%s' version.", version),
                    message);
        }

        logger.debug("Decrypting content using algorithm for version '%s'", version.toString());
        return algorithm.decrypt(message);
    }

    private CryptographyAlgorithm getCryptographyAlgorithm(int version) {
        for (CryptographyAlgorithm algorithm : algorithms) {
            if (algorithm.getVersion() == version) {
                return algorithm;
            }
        }

        return null;
    }

    private int getUniqueAlgorithmsVersionsCount(List<CryptographyAlgorithm> algorithms) {
        ArrayList<String> values = new ArrayList<>();

        for (CryptographyAlgorithm algorithm : algorithms) {
            String version = Integer.toString(algorithm.getVersion());
            if (!values.contains(version)) {
                values.add(version);
            }
        }

        return values.size();
    }
}
