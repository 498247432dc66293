/*
 * Maps an HTTP 409 response to a QueueExistsException with a fixed message and the response
 * attached; every other status returns without throwing.
 */
package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.QueueExistsException;
import com.microsoft.rest.ServiceResponse;

public class QueueAlreadyExistsResponseHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        if(response.response().code() != 409)
            return;

        throw new QueueExistsException("Queue already exists", response);
    }
}
