package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * A Data Not Found Exception of Fifa Connect Service Bus
 *
 */
public class DataNotFoundException extends FifaConnectServiceBusException {

    /**
     * Initializes a new instance of the DataNotFoundException class.
     *
     * @param message         the exception message or the response content if a message is not available
     * @param serviceResponse the HTTP response for the exception
     */
    public DataNotFoundException(String message, ServiceResponse<Object> serviceResponse) {
        super(message, serviceResponse);
    }

    /**
     * For missing data reported without an HTTP response.
     */
    public DataNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps both the underlying cause and the HTTP response, so callers can inspect either one.
     */
    public DataNotFoundException(String message, Throwable cause, ServiceResponse<Object> serviceResponse) {
        super(message, cause, serviceResponse);
    }

    public DataNotFoundException(Throwable cause) {
        super(cause);
    }
}
