package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * An Unauthorized Exception of Fifa Connect Service Bus, thrown when the service answers 401.
 *
 */
public class UnauthorizedException extends FifaConnectServiceBusException {

    /**
     * Initializes a new instance of the UnauthorizedException class.
     *
     * @param message         the exception message or the response content if a message is not available
     * @param serviceResponse the HTTP response for the exception
     */
    public UnauthorizedException(String message, ServiceResponse<Object> serviceResponse) {
        super(message, serviceResponse);
    }
}
