package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.DataNotFoundException;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.microsoft.rest.ServiceResponse;

/**
 * The handler that is executed in case the HTTP response with 404 status code is returned.
 */
public class DataNotFoundResponseHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        // Any 404 throws, whatever the body holds; every other status returns without throwing.
        if (response.response().code() != 404)
            return;

        throw new DataNotFoundException("Not found", response);
    }
}
