/*
 * Turns a REST ServiceResponse into a typed result or an exception. processResult returns the body
 * when the status equals the expected code and the body has the requested type, or null when Void
 * is requested. Otherwise it runs the built-in handlers, then any extra ones passed in. If none of
 * them throws, it raises a generic exception with the status code and reason text.
 */
package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.errorhandling.BadRequestHandler;
import com.mibeno.connectservicebus.sdk.errorhandling.ErrorResponseHandler;
import com.mibeno.connectservicebus.sdk.errorhandling.TooManyRequestsHandler;
import com.mibeno.connectservicebus.sdk.errorhandling.UnauthorizedRequestHandler;
import com.microsoft.rest.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceBusResponseHandler {
    /**
     * Filled once in the constructor; the order here is the order in which handlers get the
     * response.
     */
    private List<ErrorResponseHandler> knownHandlers;
    public ServiceBusResponseHandler() {
        knownHandlers = new ArrayList<>();
        knownHandlers.add(new BadRequestHandler());
        knownHandlers.add(new UnauthorizedRequestHandler());
        knownHandlers.add(new TooManyRequestsHandler());
    }

    public <T> T processResult(Class<T> clazz, int expectedCode, ServiceResponse response, ErrorResponseHandler... otherErrorHandlers)
            throws FifaConnectServiceBusException{
        int receivedCode = response.response().code();
        Object body = response.body();
        // Example: with 200 expected and a 200 response whose body is not of type T (or is null),
        // control falls through to the handlers and the generic exception even though the code
        // matched.
        if(receivedCode == expectedCode) {
            // This check runs before the body check, so with Void any body is ignored.
            if (Void.class.isAssignableFrom(clazz)) {
                // No content is exepcted. Just return null
                return null;
            }

            if(clazz.isInstance(body)){
                return (T)body;
            }
        }

        // Call handlers
        List<ErrorResponseHandler> handlers = new ArrayList<>();
        // A fresh list per call keeps the extra handlers from being added to knownHandlers for
        // later calls.
        handlers.addAll(knownHandlers);
        for (ErrorResponseHandler handler:otherErrorHandlers) {
            handlers.add(handler);
        }

        for (ErrorResponseHandler handler:handlers) {
            // When a handler returns normally, the loop moves on to the next one.
            handler.handle(response);
        }

        String message = formatGenericMessage(receivedCode, response.response().message());
        // Example: a 404 with reason "Not Found" that no handler throws for gives "Server
        // responded with status code 404: Not Found".
        throw new FifaConnectServiceBusException(message, response);
    }

    public void processResult(int statusCode, ServiceResponse response, ErrorResponseHandler... otherErrorHandlers)
        throws FifaConnectServiceBusException {
        // Passing Void means a matching status code alone counts as success.
        processResult(Void.class, statusCode, response, otherErrorHandlers);
    }

    private static String formatGenericMessage(int statusCode, String response){
        return String.format("Server responded with status code %d: %s", statusCode, response);
    }
}
