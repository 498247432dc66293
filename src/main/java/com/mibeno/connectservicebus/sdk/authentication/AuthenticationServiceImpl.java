/*
 * Obtains access tokens through MSAL's client-credentials flow. The constructor builds a
 * confidential client application from the client id and secret. Its authority is a fixed login
 * endpoint followed by the tenant. The constructor also builds request parameters whose single
 * scope is the resource with "/.default" appended. Each acquireToken call asks that application
 * for a token with those parameters and blocks until the result is ready.
 */
package com.mibeno.connectservicebus.sdk.authentication;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientSecret;
import com.microsoft.aad.msal4j.IHttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class AuthenticationServiceImpl implements AuthenticationService {
    /**
     * The tenant is appended directly, so this value must end with a slash; for tenant
     * "tenant.onmicrosoft.com" the authority becomes this endpoint followed by that name.
     */
    private final String authenticationEndpoint = "https://login.microsoftonline.com/";

    private final ConfidentialClientApplication app;

    private final ClientCredentialParameters clientCredentialParameters;

    /**
     * Class constructor
     * @param authenticationInformation authentication information for the final endpoint
     */
    public AuthenticationServiceImpl(AuthenticationInformation authenticationInformation, IHttpClient httpClient) {
        // Passing null leaves MSAL's own executor in place, because buildApplication sets one only
        // when it is non-null.
        this(authenticationInformation, httpClient, null);
    }

    /**
     * Class constructor
     * @param authenticationInformation authentication information for the final endpoint
     * @param executorService executionService to process auth request on
     */
    public AuthenticationServiceImpl(AuthenticationInformation authenticationInformation, IHttpClient httpClient, ExecutorService executorService) {
        if (authenticationInformation == null) {
            throw new IllegalArgumentException("Parameter authenticationInformation is required and can't be null");
        }

        this.app = this.buildApplication(authenticationInformation, httpClient, executorService);
        this.clientCredentialParameters = this.buildClientCredentials(authenticationInformation);
    }

    private ConfidentialClientApplication buildApplication(AuthenticationInformation authenticationInformation, IHttpClient httpClient, ExecutorService executorService) {
        final IClientSecret credentials = ClientCredentialFactory.createFromSecret(authenticationInformation.getSecretKey());

        try {
            final ConfidentialClientApplication.Builder builder = ConfidentialClientApplication
                    .builder(authenticationInformation.getClientId(), credentials)
                    .httpClient(httpClient)
                    .authority(this.authenticationEndpoint + authenticationInformation.getTenant());

            if (executorService != null) {
                builder.executorService(executorService);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            // A malformed authority URL built from the tenant is turned into an unchecked
            // illegal-argument error, so constructors do not declare a checked exception.
            throw new IllegalArgumentException("Invalid tenant", e);
        }
    }

    private ClientCredentialParameters buildClientCredentials(AuthenticationInformation authenticationInformation) {
        final HashSet<String> scopes = new HashSet<>();
        scopes.add(authenticationInformation.getResource() + "/.default");
        return ClientCredentialParameters.builder(scopes).build();
    }

    /**
     * Performs an access token acquisition
     * @return result of the operation that should contain the received token
     * @throws IOException Thrown in case obtaining the access token is not successful
     */
    @Override
    public IAuthenticationResult acquireToken() throws IOException {
        try {
            // get() blocks the calling thread until the future returned by MSAL completes.
            return this.app.acquireToken(this.clientCredentialParameters).get();
        } catch (Exception e) {
            // Any failure, including interruption or an execution error, is wrapped so that
            // callers such as the interceptor only handle IOException.
            throw new IOException("Unable to retrieve access token", e);
        }
    }

    /**
     * String representation of the object. Used for debugging purposes
     * @return string representation
     */
    @Override
    public String toString() {
        return "AuthenticationEndpoint: " + authenticationEndpoint;
    }
}
