/*
 * Conflict error for a queue that already exists, carrying the message and service response.
 */
package com.mibeno.connectservicebus.sdk;

import com.microsoft.rest.ServiceResponse;

public class QueueExistsException extends DataConflictException {
    public QueueExistsException(String message, ServiceResponse<Object> response){
        super(message, response);
    }
}
