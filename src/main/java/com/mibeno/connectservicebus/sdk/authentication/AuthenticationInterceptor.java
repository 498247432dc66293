package com.mibeno.connectservicebus.sdk.authentication;

import com.microsoft.aad.msal4j.IAuthenticationResult;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The {@link okhttp3.Interceptor} used to inject the bearer token into each of the outgoing requests
 */
public class AuthenticationInterceptor implements Interceptor {
    private final AuthenticationService authenticationService;

    /**
     * Class constructor
     * @param authenticationService used to obtain the access token
     */
    public AuthenticationInterceptor(AuthenticationService authenticationService) {
        if (authenticationService == null) {
            throw new IllegalArgumentException("Parameter authenticationService is required and can't be null");
        }
        this.authenticationService = authenticationService;
    }

    /**
     * Intercepts the request and extends it with the header that will hold the access token
     * @param chain okhttp3 interception chain
     * @return the {@link Response} instance
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // A token is requested for every outgoing request, before the request is sent. An
        // IOException from acquireToken propagates, and the call is never made.
        IAuthenticationResult authenticationResult = authenticationService.acquireToken();

        Request request = chain.request();
        // addHeader appends rather than replaces, so any Authorization header already on the
        // request is kept alongside this one.
        request = request.newBuilder()
                .addHeader("Authorization", "Bearer " + authenticationResult.accessToken())
                .build();

        return chain.proceed(request);
    }
}
