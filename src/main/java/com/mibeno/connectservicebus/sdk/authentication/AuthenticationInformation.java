package com.mibeno.connectservicebus.sdk.authentication;

import java.net.URI;

/**
 * Wraps authentication specific information in a immutable instance
 */
public class AuthenticationInformation {
    /**
     * There are no setters. Every field is set once in the constructor, so an instance does not
     * change after construction.
     */
    private String clientId;
    private String secretKey;
    private String tenant;
    private String resource;


    /**
     * Initializes a new instance of {@link AuthenticationInformation} with the provided credentials
     * @param authenticationResourceBuilder The builder instance used to build the resource parameter
     * @param clientCredentials The service credential information that will be used to obtain the access token
     * @param serviceUri Service URI that's going to be called
     * @param tenant The tenant identifier, i.e. "tenant.onmicrosoft.com"
     */
    public AuthenticationInformation(AuthenticationResourceBuilder authenticationResourceBuilder, ClientCredentials clientCredentials, URI serviceUri, String tenant) {
        this(authenticationResourceBuilder, clientCredentials.getClientId(), clientCredentials.getSecretKey(), serviceUri, tenant);
    }

    /**
     * Class constructor
     * @param resourceBuilder
     * @param clientId
     * @param secretKey
     * @param serviceUri
     * @param tenant
     */
    private AuthenticationInformation(AuthenticationResourceBuilder resourceBuilder, String clientId, String secretKey, URI serviceUri, String tenant) {
        // All checks run before any field is set or the resource is built. An invalid argument
        // therefore fails with IllegalArgumentException, and buildResourceUri never receives a
        // null serviceUri.
        ensureNotEmpty(clientId, "clientId");
        ensureNotEmpty(secretKey, "secretKey");
        ensureNotEmpty(tenant, "tenant");
        ensureNotEmpty(serviceUri, "serviceUri");

        this.clientId = clientId;
        this.secretKey = secretKey;
        // The resource is resolved once, here. With an AuthenticationResourceBuilderBase, a host
        // missing from its mapping throws UnsupportedOperationException during construction.
        this.resource = resourceBuilder.buildResourceUri(serviceUri, tenant);
        this.tenant = tenant;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getTenant() {
        return this.tenant;
    }

    public String getResource() {
        return this.resource;
    }

    private void ensureNotEmpty(String input, String parameterName) {
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException(String.format("Parameter %s can not be empty", parameterName));
        }
    }

    /**
     * A URI has no empty form to test, so only null is rejected.
     */
    private void ensureNotEmpty(URI input, String parameterName) {
        if (input == null) {
            throw new IllegalArgumentException(String.format("Parameter %s can not be empty", parameterName));
        }
    }

    /**
     * Generate string representation of the object. Used mainly for debugging purposes.
     * @return string representation
     */
    @Override
    public String toString() {
        // Leaves out secretKey; keep it out when adding fields.
        return "ClientId: " + clientId +
                ", Tenant: " + tenant +
                ", Resource: " + resource;
    }
}
