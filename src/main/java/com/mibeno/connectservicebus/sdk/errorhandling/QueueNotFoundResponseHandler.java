/*
 * Maps an HTTP 404 response to a QueueNotFoundException with a fixed message and the response
 * attached; every other status returns without throwing, and the body is never read.
 */
package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.QueueNotFoundException;
import com.microsoft.rest.ServiceResponse;

public class QueueNotFoundResponseHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        if(response.response().code() != 404)
            return;

        throw new QueueNotFoundException("Queue not found", response);
    }
}
