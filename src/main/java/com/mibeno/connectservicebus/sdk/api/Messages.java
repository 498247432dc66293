package com.mibeno.connectservicebus.sdk.api;

import com.mibeno.connectservicebus.sdk.api.models.MessagePeekLockByRequestHeaders;
import com.microsoft.rest.ServiceCallback;
import com.microsoft.rest.ServiceFuture;
import com.microsoft.rest.ServiceResponse;
import com.microsoft.rest.ServiceResponseWithHeaders;

import rx.Observable;

/**
 * An instance of this class provides access to all the operations defined
 * in Messages.
 */
public interface Messages {
    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws CloudException thrown if the request is rejected by server
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object sendByRecipientAndActionAndProperties(String recipient, byte[] body);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, final ServiceCallback<Object> serviceCallback);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(String recipient, byte[] body);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws CloudException thrown if the request is rejected by server
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object sendByRecipientAndActionAndProperties(String recipient, byte[] body, String action, String properties);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, String action, String properties, final ServiceCallback<Object> serviceCallback);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, String action, String properties);

    /**
     * Sends specified message to specified queue.
     *
     * @param body A message request with detail
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(String recipient, byte[] body, String action, String properties);

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object peekLockByRequest();

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> peekLockByRequestAsync(final ServiceCallback<Object> serviceCallback);

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> peekLockByRequestAsync();

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders>> peekLockByRequestWithServiceResponseAsync();

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @param timeout Time out period for request
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object peekLockByRequest(Integer timeout);

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @param timeout Time out period for request
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> peekLockByRequestAsync(Integer timeout, final ServiceCallback<Object> serviceCallback);

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @param timeout Time out period for request
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> peekLockByRequestAsync(Integer timeout);

    /**
     * Peek Lock is a service for all message consumers of Connect messaging needing the ability to pull messages out of the queue, lock the message out of an abundance of caution for processing, but then either release the lock if the processing fails, or more often, mark the message as complete (and thus removing the message for the queue). Peek Lock allows the consumers to receive  messages and delay message processing if there's a last second issue or if the fan has been dropped from their home OU.
     *
     * @param timeout Time out period for request
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders>> peekLockByRequestWithServiceResponseAsync(Integer timeout);

    /**
     * This operation enables an application to mark a message consumed from the queue as complete.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when the deleting message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws CloudException thrown if the request is rejected by server
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object deleteByRequest(String messageId, String lockToken);

    /**
     * This operation enables an application to mark a message consumed from the queue as complete.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when the deleting message
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> deleteByRequestAsync(String messageId, String lockToken, final ServiceCallback<Object> serviceCallback);

    /**
     * This operation enables an application to mark a message consumed from the queue as complete.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when the deleting message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> deleteByRequestAsync(String messageId, String lockToken);

    /**
     * This operation enables an application to mark a message consumed from the queue as complete.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when the deleting message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> deleteByRequestWithServiceResponseAsync(String messageId, String lockToken);

    /**
     * This operation enables an application unlock a message consumed from a queue.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when unlocking the message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @throws CloudException thrown if the request is rejected by server
     * @throws RuntimeException all other wrapped checked exceptions if the request fails to be sent
     * @return the child element
     */
    Object unlockByRequest(String messageId, String lockToken);

    /**
     * This operation enables an application unlock a message consumed from a queue.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when unlocking the message
     * @param serviceCallback the async ServiceCallback to handle successful and failed responses.
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the {@link ServiceFuture} object
     */
    ServiceFuture<Object> unlockByRequestAsync(String messageId, String lockToken, final ServiceCallback<Object> serviceCallback);

    /**
     * This operation enables an application unlock a message consumed from a queue.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when unlocking the message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<Object> unlockByRequestAsync(String messageId, String lockToken);

    /**
     * This operation enables an application unlock a message consumed from a queue.
     *
     * @param messageId Id of the locked message
     * @param lockToken Peeklock ID required when unlocking the message
     * @throws IllegalArgumentException thrown if parameters fail the validation
     * @return the observable to the Object object
     */
    Observable<ServiceResponse<Object>> unlockByRequestWithServiceResponseAsync(String messageId, String lockToken);

}
