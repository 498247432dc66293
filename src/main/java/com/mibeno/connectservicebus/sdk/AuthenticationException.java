package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * An Authentication Exception of Fifa Connect Service Bus
 *
 */
public class AuthenticationException extends FifaConnectServiceBusException {

    /**
     * Initializes a new instance of the AuthenticationException class.
     *
     * @param message         the exception message or the response content if a message is not available
     * @param serviceResponse the HTTP response for the exception
     */
    public AuthenticationException(String message, ServiceResponse<Object> serviceResponse) {
        super(message, serviceResponse);
    }

    /**
     * Used when no HTTP response exists, such as when token acquisition fails before a request is
     * sent.
     */
    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
