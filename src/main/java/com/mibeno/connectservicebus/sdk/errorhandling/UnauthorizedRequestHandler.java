/*
 * Maps an HTTP 401 response to an UnauthorizedException with a fixed message and the response
 * attached; any other status returns without throwing, leaving the body unread.
 */
package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.UnauthorizedException;
import com.microsoft.rest.ServiceResponse;

public class UnauthorizedRequestHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        if(response.response().code() != 401)
            return;

        throw new UnauthorizedException("Unauthorized request", response);
    }
}
