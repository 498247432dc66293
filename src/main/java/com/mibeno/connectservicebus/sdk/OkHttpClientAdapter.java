/*
 * Lets MSAL send its HTTP calls through an OkHttp client. send converts MSAL's HttpRequest into an
 * OkHttp Request (headers, URL, method, body), runs it synchronously, and copies the status,
 * headers and body into an MSAL HttpResponse. The wrapped client comes from the caller, so its
 * settings apply to these calls.
 */
package com.mibeno.connectservicebus.sdk;

import com.microsoft.aad.msal4j.HttpRequest;
import com.microsoft.aad.msal4j.HttpResponse;
import com.microsoft.aad.msal4j.IHttpClient;
import com.microsoft.aad.msal4j.IHttpResponse;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;

public class OkHttpClientAdapter implements IHttpClient {

    private final OkHttpClient httpClient;

    public OkHttpClientAdapter(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public IHttpResponse send(HttpRequest httpRequest) throws Exception {
        Request request = buildRequest(httpRequest);
        // execute blocks the calling thread until the response arrives; I/O errors propagate to
        // MSAL through the throws clause.
        Response okHttpResponse = httpClient.newCall(request).execute();
        return buildResponse(okHttpResponse);
    }

    private Request buildRequest(HttpRequest httpRequest) {
        // OkHttp rejects a body on GET and a missing body on methods such as POST, so the MSAL
        // request must match its method.
        return new Request.Builder()
                .headers(Headers.of(httpRequest.headers()))
                .url(httpRequest.url())
                .method(httpRequest.httpMethod().name(), getRequestBody(httpRequest))
                .build();
    }

    @Nullable
    private RequestBody getRequestBody(HttpRequest httpRequest) {
        String requestBody = httpRequest.body();
        // getBytes uses the platform default charset, and no media type is given, so any
        // Content-Type must come from the copied headers.
        return requestBody != null ? RequestBody.create(requestBody.getBytes()) : null;
    }

    private IHttpResponse buildResponse(Response okHttpResponse) throws IOException {
        HttpResponse response = new HttpResponse();
        // toMultimap keeps repeated header names as lists of values.
        response.addHeaders(okHttpResponse.headers().toMultimap());
        response.body(getBodyString(okHttpResponse));
        response.statusCode(okHttpResponse.code());

        return response;
    }

    @Nullable
    private String getBodyString(Response okHttpResponse) throws IOException {
        ResponseBody responseBody = okHttpResponse.body();
        // string() reads the whole body into memory and closes it.
        return responseBody != null ? responseBody.string() : null;
    }
}
