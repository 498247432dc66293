/*
 * Not-found error for a missing queue, carrying the message and service response.
 */
package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

public class QueueNotFoundException extends DataNotFoundException {
    public QueueNotFoundException(String message, ServiceResponse<Object> response){
        super(message, response);
    }
}
