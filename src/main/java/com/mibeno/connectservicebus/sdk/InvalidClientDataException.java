/*
 * Signals rejected client data by keeping the parsed bad-request body beside the raw service
 * response that the base exception holds.
 */
package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.api.models.BadRequestResponseType;
import com.microsoft.rest.ServiceResponse;

public class InvalidClientDataException extends FifaConnectServiceBusException {
    private BadRequestResponseType badRequestResponse;

    public BadRequestResponseType getBadRequestResponse() {
        return badRequestResponse;
    }

    /**
     * The message and response go to the base class; the body is stored unchecked.
     */
    public InvalidClientDataException(String message, BadRequestResponseType badRequestResponse,  ServiceResponse<Object> serviceResponse) {
        super(message, serviceResponse);
        this.badRequestResponse = badRequestResponse;
    }
}
