/*
 * Throws a TooManyRequestsException only when three conditions hold: the body is a
 * TooManyRequestsResponseType, that body's own statusCode is 429, and the retry-after header
 * parses as a whole number of seconds. Unlike the other handlers, it never reads the HTTP status
 * line.
 */
package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.TooManyRequestsException;
import com.mibeno.connectservicebus.sdk.api.models.TooManyRequestsResponseType;
import com.microsoft.rest.ServiceResponse;

public class TooManyRequestsHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        TooManyRequestsResponseType responseBody = null;
        if(response.body() instanceof TooManyRequestsResponseType)
            responseBody = (TooManyRequestsResponseType)response.body();

        String retryAfterHeader = response.response().headers().get("retry-after");
        // A missing header or a non-numeric one, such as a date, yields null, so nothing is
        // thrown; "120" yields 120.
        Integer retryAfterSeconds = parseIntOrNull(retryAfterHeader);

        if(responseBody != null && responseBody.statusCode() == 429 && retryAfterSeconds != null) {
            throw new TooManyRequestsException(responseBody.message(), retryAfterSeconds, response);
        }
    }

    private Integer parseIntOrNull(String input)
    {
        try {
            return Integer.parseInt(input);
        } catch(NumberFormatException e) {
            return null;
        }
    }
}
