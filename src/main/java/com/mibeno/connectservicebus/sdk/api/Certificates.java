package com.mibeno.connectservicebus.sdk.api;

import com.microsoft.rest.ServiceCallback;
import com.microsoft.rest.ServiceFuture;
import com.microsoft.rest.ServiceResponse;

import rx.Observable;

/**
 * Each operation comes in four forms: blocking, with a ServiceCallback returning a ServiceFuture,
 * an Observable of the body, and an Observable of the full ServiceResponse. The last form exposes
 * the status code that ServiceBusResponseHandler checks. Upload sends the raw certificate bytes.
 * Download selects the certificate by the receiver identifier of a queue.
 */
public interface Certificates {
    /**
     * Uploads encryption certificate (.cer).
     *
     * @param body the byte[] value
     * @return the Object object if successful.
     */
    Object upload(byte[] body);

    /**
     * Uploads encryption certificate (.cer).
     *
     * @param body the byte[] value
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> uploadAsync(byte[] body, final ServiceCallback<Object> serviceCallback);

    /**
     * Uploads encryption certificate (.cer).
     *
     * @param body the byte[] value
     * @return the observable to the Object object
     */
    Observable<Object> uploadAsync(byte[] body);

    /**
     * Uploads encryption certificate (.cer).
     *
     * @param body the byte[] value
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> uploadWithServiceResponseAsync(byte[] body);

    /**
     * Downloads encryption certificate (.cer).
     *
     * @param queueIdentifier Receiver identifier of the Queue.
     * @return the Object object if successful.
     */
    Object downloadByQueueidentifier(String queueIdentifier);

    /**
     * Downloads encryption certificate (.cer).
     *
     * @param queueIdentifier Receiver identifier of the Queue.
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> downloadByQueueidentifierAsync(String queueIdentifier, final ServiceCallback<Object> serviceCallback);

    /**
     * Downloads encryption certificate (.cer).
     *
     * @param queueIdentifier Receiver identifier of the Queue.
     * @return the observable to the Object object
     */
    Observable<Object> downloadByQueueidentifierAsync(String queueIdentifier);

    /**
     * Downloads encryption certificate (.cer).
     *
     * @param queueIdentifier Receiver identifier of the Queue.
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> downloadByQueueidentifierWithServiceResponseAsync(String queueIdentifier);

}
