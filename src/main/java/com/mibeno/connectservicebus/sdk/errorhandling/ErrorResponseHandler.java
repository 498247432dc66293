package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.microsoft.rest.ServiceResponse;

/**
 * Handles erroneous response and throws respective exception.
 */
public interface ErrorResponseHandler
{
    /**
     * Checks if the response is erroneous in some expected way and in that case throws {@link FifaConnectServiceBusException}.
     * @param response The response to check.
     */
    void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException;
}
