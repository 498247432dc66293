/*
 * Implements the four Messages operations, send, peek-lock, delete and unlock, as HTTP calls
 * through a Retrofit interface. For each operation, one WithServiceResponseAsync method makes the
 * call and builds the typed response through ServiceResponses. Its blocking, callback and
 * Observable variants all forward to that method: they block with toBlocking().single(), wrap it
 * in a ServiceFuture, or map it to the body. Overloads that omit optional arguments forward null
 * for them. The enclosing FIFAConnectServiceBusV3Impl supplies the serializer and response-builder
 * factory used for every response.
 */
package com.mibeno.connectservicebus.sdk.api.implementation;

import com.mibeno.connectservicebus.sdk.api.Messages;
import com.mibeno.connectservicebus.sdk.api.models.LockedMessageRequest;
import com.mibeno.connectservicebus.sdk.api.models.MessagePeekLockByRequestHeaders;
import com.mibeno.connectservicebus.sdk.api.models.TimeoutableMessageRequest;
import com.microsoft.rest.ServiceCallback;
import com.microsoft.rest.ServiceFuture;
import com.microsoft.rest.ServiceResponse;
import com.microsoft.rest.ServiceResponseWithHeaders;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * An instance of this class provides access to all the operations defined in Messages.
 * Send answers 201; peek-lock answers 201 with the content as a byte[] body and the message's
 * headers, or 204 when no message came within the timeout; delete and unlock answer 200.
 */
public class MessagesImpl implements Messages {
    /** The Retrofit service to perform REST calls. */
    private final MessagesService service;
    /** The service client containing this operation class. */
    private final FIFAConnectServiceBusV3Impl client;

    /**
     * Initializes an instance of MessagesImpl.
     *
     * @param retrofit the Retrofit instance built from a Retrofit Builder.
     * @param client the instance of the service client containing this operation class.
     */
    public MessagesImpl(Retrofit retrofit, FIFAConnectServiceBusV3Impl client) {
        // Retrofit generates the implementation of MessagesService from its annotations.
        this.service = retrofit.create(MessagesService.class);
        // The client is kept only so that each response can be built with its serializer and
        // builder factory.
        this.client = client;
    }

    /**
     * The routes of the Messages operations, relative to the base URL. Null headers are left out.
     */
    interface MessagesService {
        /**
         * The recipient becomes part of the URL path, and the message bytes are the raw request
         * body.
         */
        @POST("queues/{recipient}/messages")
        Observable<Response<ResponseBody>> send(@Path("recipient") String recipient, @Body RequestBody body,
                                                @Header("X-Action") String action, @Header("X-Properties") String properties);

        /**
         * The timeout travels inside the request body, not in the URL or a header.
         */
        @POST("messages/peeklock")
        Observable<Response<ResponseBody>> peekLock(@Body TimeoutableMessageRequest request);

        /**
         * Delete and unlock take the same body type and differ only in route, so the path alone
         * decides which one the service performs.
         */
        @POST("messages/delete")
        Observable<Response<ResponseBody>> delete(@Body LockedMessageRequest request);

        @POST("messages/unlock")
        Observable<Response<ResponseBody>> unlock(@Body LockedMessageRequest request);
    }

    @Override
    public Object sendByRecipientAndActionAndProperties(String recipient, byte[] body) {
        // toBlocking().single() waits for the one response emitted by ServiceResponses.build and
        // rethrows any error from building it.
        return sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, final ServiceCallback<Object> serviceCallback) {
        // ServiceFuture.fromResponse completes the callback with the body once the response is
        // built, or with the failure.
        return ServiceFuture.fromResponse(sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body), serviceCallback);
    }

    @Override
    public Observable<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body) {
        return sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body).map(ServiceResponse::body);
    }

    @Override
    public Observable<ServiceResponse<Object>> sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(String recipient, byte[] body) {
        // Forwards null for both action and properties, so neither header is sent.
        return sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body, null, null);
    }

    @Override
    public Object sendByRecipientAndActionAndProperties(String recipient, byte[] body, String action, String properties) {
        return sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body, action, properties).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, String action, String properties, final ServiceCallback<Object> serviceCallback) {
        return ServiceFuture.fromResponse(sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body, action, properties), serviceCallback);
    }

    @Override
    public Observable<Object> sendByRecipientAndActionAndPropertiesAsync(String recipient, byte[] body, String action, String properties) {
        return sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, body, action, properties).map(ServiceResponse::body);
    }

    /**
     * The third and fourth arguments are the message's action and its properties as JSON text,
     * sent as the X-Action and X-Properties headers.
     */
    @Override
    public Observable<ServiceResponse<Object>> sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(String recipient, byte[] body, String action, String properties) {
        // The content is sent as application/octet-stream, unchanged.
        RequestBody content = RequestBody.create(body, MediaType.get("application/octet-stream"));
        // Only 201 counts as success here; its Void type gives a null body.
        return ServiceResponses.build(service.send(recipient, content, action, properties),
                response -> ServiceResponses.builder(client, 201, Void.class).build(response));
    }

    @Override
    public Object peekLockByRequest() {
        // Only the Integer overload can take a single null argument, so no cast is needed here.
        return peekLockByRequest(null);
    }

    @Override
    public ServiceFuture<Object> peekLockByRequestAsync(final ServiceCallback<Object> serviceCallback) {
        // Forwards a null timeout to the overload that takes a timeout and a callback.
        return peekLockByRequestAsync(null, serviceCallback);
    }

    @Override
    public Observable<Object> peekLockByRequestAsync() {
        // The cast is required because a bare null would fit both the Integer and the
        // ServiceCallback overloads and would not compile.
        return peekLockByRequestAsync((Integer) null);
    }

    @Override
    public Observable<ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders>> peekLockByRequestWithServiceResponseAsync() {
        // Forwards a null timeout, so the no-argument form behaves like
        // peekLockByRequestWithServiceResponseAsync(null).
        return peekLockByRequestWithServiceResponseAsync(null);
    }

    @Override
    public Object peekLockByRequest(Integer timeout) {
        // The result is the message content as byte[] after a 201, or null after a 204 with no
        // message.
        return peekLockByRequestWithServiceResponseAsync(timeout).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> peekLockByRequestAsync(Integer timeout, final ServiceCallback<Object> serviceCallback) {
        // fromHeaderResponse is used because this response also carries the typed
        // MessagePeekLockByRequestHeaders.
        return ServiceFuture.fromHeaderResponse(peekLockByRequestWithServiceResponseAsync(timeout), serviceCallback);
    }

    @Override
    public Observable<Object> peekLockByRequestAsync(Integer timeout) {
        return peekLockByRequestWithServiceResponseAsync(timeout).map(ServiceResponse::body);
    }

    /**
     * A null timeout leaves the wait to the service.
     */
    @Override
    public Observable<ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders>> peekLockByRequestWithServiceResponseAsync(Integer timeout) {
        // A 201 body is first read as an InputStream and then replaced by its bytes through
        // readContent. A 204 is registered as Void and so has a null body. The message's headers
        // are parsed into MessagePeekLockByRequestHeaders in both cases.
        return ServiceResponses.build(service.peekLock(new TimeoutableMessageRequest().withTimeout(timeout)),
                response -> ServiceResponses.readContent(ServiceResponses.builder(client, 201, InputStream.class)
                        .register(204, Void.class)
                        .buildWithHeaders(response, MessagePeekLockByRequestHeaders.class)));
    }

    @Override
    public Object deleteByRequest(String messageId, String lockToken) {
        // Returns the body of a 200 response, which is null because its type is Void.
        return deleteByRequestWithServiceResponseAsync(messageId, lockToken).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> deleteByRequestAsync(String messageId, String lockToken, final ServiceCallback<Object> serviceCallback) {
        return ServiceFuture.fromResponse(deleteByRequestWithServiceResponseAsync(messageId, lockToken), serviceCallback);
    }

    @Override
    public Observable<Object> deleteByRequestAsync(String messageId, String lockToken) {
        return deleteByRequestWithServiceResponseAsync(messageId, lockToken).map(ServiceResponse::body);
    }

    @Override
    public Observable<ServiceResponse<Object>> deleteByRequestWithServiceResponseAsync(String messageId, String lockToken) {
        // Both values come from an earlier peek-lock of the same message.
        LockedMessageRequest request = new LockedMessageRequest().withMessageId(messageId).withLockToken(lockToken);
        // Delete expects 200 rather than the 201 used by send and peek-lock.
        return ServiceResponses.build(service.delete(request),
                response -> ServiceResponses.builder(client, 200, Void.class).build(response));
    }

    @Override
    public Object unlockByRequest(String messageId, String lockToken) {
        // Returns the body of a 200 response, which is null because its type is Void.
        return unlockByRequestWithServiceResponseAsync(messageId, lockToken).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> unlockByRequestAsync(String messageId, String lockToken, final ServiceCallback<Object> serviceCallback) {
        return ServiceFuture.fromResponse(unlockByRequestWithServiceResponseAsync(messageId, lockToken), serviceCallback);
    }

    @Override
    public Observable<Object> unlockByRequestAsync(String messageId, String lockToken) {
        return unlockByRequestWithServiceResponseAsync(messageId, lockToken).map(ServiceResponse::body);
    }

    @Override
    public Observable<ServiceResponse<Object>> unlockByRequestWithServiceResponseAsync(String messageId, String lockToken) {
        // Builds the same request shape as delete; only the route sent to differs.
        LockedMessageRequest request = new LockedMessageRequest().withMessageId(messageId).withLockToken(lockToken);
        // Unlock also expects 200 with no body.
        return ServiceResponses.build(service.unlock(request),
                response -> ServiceResponses.builder(client, 200, Void.class).build(response));
    }
}
