package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * Checked base exception of the SDK. When built with a response, it keeps the Service Bus HTTP
 * response so callers can inspect it.
 */
public class FifaConnectServiceBusException extends Exception {
    /**
     * This stays null when a constructor without a response is used.
     */
    private ServiceResponse<Object> serviceResponse;

    /**
     * Gets the HTTP response object from the Service Bus API.
     * @return The response from the Service Bus API.
     */
    public ServiceResponse<Object> getServiceResponse() {
        // This may be null. Only constructors that take a ServiceResponse set it.
        return serviceResponse;
    }

    /**
     * Initializes a new instance of the FifaConnectServiceBusException class with a specified error message and the HTTP response from the Service Bus API.
     * @param message A string describing the reason why the exception occurred.
     * @param serviceResponse The HTTP response from the Service Bus API.
     */
    public FifaConnectServiceBusException(String message, ServiceResponse<Object> serviceResponse) {
        super(message);
        this.serviceResponse = serviceResponse;
    }

    /**
     * Initializes a new instance of the FifaConnectServiceBusException class with a specified error message and a reference to the inner exception that is the cause of this exception.
     * @param message A string describing the reason why the exception occurred.
     * @param cause The inner exception.
     */
    public FifaConnectServiceBusException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the FifaConnectServiceBusException class with a specified error message, a reference to the inner exception that is the cause of this exception and the HTTP response from the Service Bus API.
     * @param message A string describing the reason why the exception occurred.
     * @param cause The inner exception.
     * @param serviceResponse The HTTP response from the Service Bus API.
     */
    public FifaConnectServiceBusException(String message, Throwable cause, ServiceResponse<Object> serviceResponse) {
        super(message, cause);
        this.serviceResponse = serviceResponse;
    }

    /**
     * Initializes a new instance of the FifaConnectServiceBusException class with a reference to the inner exception that is the cause of this exception.
     * @param cause The inner exception.
     */
    public FifaConnectServiceBusException(Throwable cause){
        // Following Throwable(Throwable), the message becomes cause.toString(), or null when the
        // cause is null.
        super(cause);
    }

    /**
     * Initializes a new instance of the FifaConnectServiceBusException class with a specified error message.
     * @param message A string describing the reason why the exception occurred.
     */
    public FifaConnectServiceBusException(String message) {
        super(message);
    }
}
