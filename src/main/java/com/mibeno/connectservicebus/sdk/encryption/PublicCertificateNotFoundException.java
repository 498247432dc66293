/*
 * Signals that no public certificate could be obtained for a queue, as a kind of
 * DataNotFoundException; every constructor passes its arguments straight to the superclass.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.DataNotFoundException;
import com.microsoft.rest.ServiceResponse;

public class PublicCertificateNotFoundException extends DataNotFoundException {
    /**
     * Keeps the REST ServiceResponse that reported the missing data, without a cause.
     */
    public PublicCertificateNotFoundException(String message, ServiceResponse<Object> response) {
        super(message, response);
    }

    /**
     * The memory-based provider uses this form to wrap the certificate client's download failure.
     */
    public PublicCertificateNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public PublicCertificateNotFoundException(String message, Throwable cause, ServiceResponse<Object> response) {
        super(message, cause, response);
    }

    /**
     * Takes only a cause, leaving the message to the superclass.
     */
    public PublicCertificateNotFoundException(Throwable cause) {
        super(cause);
    }
}
