/*
 * Reports a decryption failure and carries the message being decrypted, so a handler can inspect
 * it; both constructors store it, and one also keeps a cause.
 */
package com.mibeno.connectservicebus.sdk;

public class DecryptionException extends CryptographyException
{
    /**
     * Stored as passed, without a null check, so the getter may return null.
     */
    private final Message serviceBusMessage;

    public DecryptionException(String message, Throwable cause, Message serviceBusMessage)
    {
        super(message, cause);

        this.serviceBusMessage = serviceBusMessage;
    }

    public DecryptionException(String message, Message serviceBusMessage)
    {
        super(message);

        this.serviceBusMessage = serviceBusMessage;
    }

    public Message getServiceBusMessage()
    {
        return this.serviceBusMessage;
    }
}
