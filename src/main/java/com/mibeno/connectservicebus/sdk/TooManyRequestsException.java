package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

/**
 * retryAfter is stored exactly as passed and is in seconds. Callers should wait at least that long
 * before sending the request again.
 */
public class TooManyRequestsException extends FifaConnectServiceBusException {

    /**
     * retryAfter holds information on amount of seconds for which client has to wait before retrying a request.
     * Use this information in a plan algorithm for interval retries.
     */
    private final int retryAfter;

    /**
     * Information on amount of seconds for which client has to wait before retrying a request.
     * Use this information in a plan algorithm for interval retries.
     *
     * @return Amount of seconds value.
     */
    public int getRetryAfter() {
        return retryAfter;
    }

    public TooManyRequestsException(String message, int retryAfter, ServiceResponse<Object> response) {
        super(message, response);
        this.retryAfter = retryAfter;
    }
}
