package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * An Data Conflict Exception of Fifa Connect Service Bus
 *
 */
public class DataConflictException extends FifaConnectServiceBusException {

    /**
     * Initializes a new instance of the DataConflictException class.
     *
     * @param message         the exception message or the response content if a message is not available
     * @param serviceResponse the HTTP response for the exception
     */
    public DataConflictException(String message, ServiceResponse<Object> serviceResponse) {
        super(message, serviceResponse);
    }

    /**
     * For conflicts raised without an HTTP response.
     */
    public DataConflictException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps both the underlying cause and the HTTP response, so callers can inspect either one.
     */
    public DataConflictException(String message, Throwable cause, ServiceResponse<Object> serviceResponse) {
        super(message, cause, serviceResponse);
    }

    public DataConflictException(Throwable cause) {
        super(cause);
    }

}
