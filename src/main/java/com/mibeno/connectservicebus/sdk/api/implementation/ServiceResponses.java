package com.mibeno.connectservicebus.sdk.api.implementation;

import com.mibeno.connectservicebus.sdk.api.models.BadRequestResponseType;
import com.mibeno.connectservicebus.sdk.api.models.TooManyRequestsResponseType;
import com.microsoft.rest.RestException;
import com.microsoft.rest.ServiceResponse;
import com.microsoft.rest.protocol.ResponseBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

/**
 * Builds the responses of the operation classes. Besides its success status, every operation
 * returns 400 and 429 with their bodies, and 401 and 404 without one, as responses that
 * ServiceBusResponseHandler translates. Any other status is thrown as a RestException.
 */
final class ServiceResponses {

    /**
     * Turns a raw HTTP response into the operation's response; may fail with an IOException.
     */
    interface Delegate<T> {
        T build(Response<ResponseBody> response) throws IOException;
    }

    static ResponseBuilder<Object, RestException> builder(FIFAConnectServiceBusV3Impl client, int successCode, Type successType) {
        return client.restClient().responseBuilderFactory().<Object, RestException>newInstance(client.serializerAdapter())
                .register(successCode, successType)
                .register(400, BadRequestResponseType.class)
                .register(401, Void.class)
                .register(404, Void.class)
                .register(429, TooManyRequestsResponseType.class);
    }

    /**
     * Maps each raw response of the call through the delegate; a failure becomes the observable's error.
     */
    static <T> Observable<T> build(Observable<Response<ResponseBody>> call, Delegate<T> delegate) {
        return call.flatMap(response -> {
            try {
                return Observable.just(delegate.build(response));
            } catch (Throwable t) {
                return Observable.error(t);
            }
        });
    }

    /**
     * Replaces a content stream, registered as InputStream, by the bytes it holds.
     */
    static <T extends ServiceResponse<Object>> T readContent(T response) throws IOException {
        if (response.body() instanceof InputStream) {
            try (InputStream content = (InputStream) response.body()) {
                response.withBody(content.readAllBytes());
            }
        }
        return response;
    }
}
