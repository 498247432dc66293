package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.authentication.AuthenticationInformation;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationInterceptor;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationResourceBuilder;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationService;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationServiceImpl;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.authentication.ConnectServiceBusAuthenticationResourceBuilderImpl;
import com.mibeno.connectservicebus.sdk.enhancements.ExceptionExtensions;
import com.mibeno.connectservicebus.sdk.logging.Logger;
import com.microsoft.aad.msal4j.MsalServiceException;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * This class is used as a base class for the FCI client classes
 *
 */
public class BaseFifaConnectServiceBusClient {

    /**
     * responseHandler is used to ensure that all responses that respect Result Pattern are handled in the same manner
     */
    protected ServiceBusResponseHandler responseHandler = new ServiceBusResponseHandler();

    protected Logger logger;
    /**
     * One timeout covers both the API client and the separate client that fetches tokens.
     */
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(240);

    /**
     * A null logger is rejected here, so subclasses may use logger without checking it.
     */
    protected BaseFifaConnectServiceBusClient(Logger logger) {
        if(logger == null) {
            throw new IllegalArgumentException("logger parameter cannot be null");
        }
        this.logger = logger;
    }

    /**
     * Handles exceptions that happen during REST calls
     *
     * @param exception the source <code>RuntimeException</code>
     * @return a new instance of <code>FifaConnectServiceBusException</code>
     */
    protected FifaConnectServiceBusException handleRestClientException(RuntimeException exception) {
        // An MSAL service failure anywhere in the cause chain is reported as
        // AuthenticationException. Any other failure is wrapped as a generic
        // FifaConnectServiceBusException. The exception is returned, not thrown, so callers write
        // "throw handleRestClientException(e)".
        if (ExceptionExtensions.containsSpecificInnerException(exception, MsalServiceException.class)) {
            return new AuthenticationException("Authentication failed", exception);
        }

        return new FifaConnectServiceBusException(exception);
    }

    /**
     * Sets up the REST client with the request timeout, proxy settings and authentication interceptor
     *
     * @param environment         Environment of interaction
     * @param authenticationService  The AuthenticationService
     * @param proxySettings       The proxy settings for the HTTP client
     * @return the Retrofit object
     */
    protected Retrofit ConfigureRetrofit(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService, ProxySettings proxySettings) {
        // Only this API client gets the authentication interceptor. The token client built in
        // createAuthenticationService has none.
        OkHttpClient client = HttpClientFactory.create(
                proxySettings,
                REQUEST_TIMEOUT,
                builder -> builder.
                        addInterceptor(new AuthenticationInterceptor(authenticationService)));

        // Retrofit requires the base URL to end with "/". URLs built by
        // ConnectServiceBusEnvironment.create already do.
        return new Retrofit.Builder()
                .baseUrl(environment.getServiceUrl())
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Uses the default resource builder. A null executorService is passed through unchanged.
     */
    protected static AuthenticationServiceImpl createAuthenticationService(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, ProxySettings proxySettings, ExecutorService executorService) {
        return createAuthenticationService(environment, clientCredentials, proxySettings, executorService, new ConnectServiceBusAuthenticationResourceBuilderImpl());
    }

    protected static AuthenticationServiceImpl createAuthenticationService(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, ProxySettings proxySettings, ExecutorService executorService, AuthenticationResourceBuilder authenticationResourceBuilder) {
        if(clientCredentials == null) {
            throw new IllegalArgumentException("clientCredentials parameter cannot be null");
        }

        // URI.create throws IllegalArgumentException if the environment's service URL is
        // malformed.
        AuthenticationInformation authenticationInformation = new AuthenticationInformation(authenticationResourceBuilder, clientCredentials, URI.create(environment.getServiceUrl()), environment.getTenant());
        // This is a separate HTTP client for token requests. It uses the same proxy and timeout
        // but has no authentication interceptor.
        OkHttpClient client = HttpClientFactory.create(proxySettings, REQUEST_TIMEOUT);
        OkHttpClientAdapter adapter = new OkHttpClientAdapter(client);
        return new AuthenticationServiceImpl(authenticationInformation, adapter, executorService);
    }
}
