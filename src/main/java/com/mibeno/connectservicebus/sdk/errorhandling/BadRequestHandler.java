/*
 * Turns a 400 response whose body is a BadRequestResponseType into an InvalidClientDataException.
 * The exception carries a message built from the body's message and its key/value details, along
 * with the parsed body and the response. Other status codes, and a 400 with any other body type,
 * return without throwing.
 */
package com.mibeno.connectservicebus.sdk.errorhandling;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.InvalidClientDataException;
import com.mibeno.connectservicebus.sdk.api.models.BadRequestResponseType;
import com.mibeno.connectservicebus.sdk.api.models.DetailsItemType;
import com.google.common.base.Joiner;
import com.microsoft.rest.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler that is executed in case the HTTP response with 400 status code is returned.
 */
public class BadRequestHandler implements ErrorResponseHandler
{
    @Override
    public void handle(ServiceResponse<Object> response) throws FifaConnectServiceBusException
    {
        if (response.response().code() != 400)
            return;

        Object responseBody = response.body();
        if (responseBody instanceof BadRequestResponseType)
        {
            BadRequestResponseType badRequestResponse = (BadRequestResponseType)responseBody;

            String message = formatMessage(badRequestResponse);

            throw new InvalidClientDataException(message, badRequestResponse, response);
        }
    }

    private static String formatMessage(BadRequestResponseType response)
    {
        String message = "The service responded with status code 400. " + response.message();

        List<DetailsItemType> responseDetails = response.details();
        // Null or empty details leave only the base message, with no braces appended.
        if (responseDetails == null || responseDetails.isEmpty())
            return message;

        List<String> errorDetails = new ArrayList<>(responseDetails.size());
        for (DetailsItemType details : responseDetails)
        {
            // Each detail becomes "key: value", and each is passed through String.format, so a
            // null key or value prints as "null".
            errorDetails.add(String.format("%s: %s", details.key(), details.value()));
        }

        // Example: message "Bad input" with details a=1 and b=2 gives "The service responded with
        // status code 400. Bad input: { a: 1; b: 2 }".
        message += ": { " + Joiner.on("; ").join(errorDetails) + " }";

        return message;
    }
}
