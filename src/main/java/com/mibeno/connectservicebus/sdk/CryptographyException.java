package com.mibeno.connectservicebus.sdk;

/**
 * A Cryptography Exception of Fifa Connect Service Bus, thrown when message content cannot be
 * encrypted or decrypted.
 */
public class CryptographyException extends FifaConnectServiceBusException {

    /**
     * Initializes a new instance of the CryptographyException class.
     *
     * @param message the exception message
     * @param cause   the inner exception
     */
    public CryptographyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the CryptographyException class.
     *
     * @param message the exception message
     */
    public CryptographyException(String message) {
        super(message);
    }
}
