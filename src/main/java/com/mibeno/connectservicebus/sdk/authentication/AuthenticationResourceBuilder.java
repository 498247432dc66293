package com.mibeno.connectservicebus.sdk.authentication;

import java.net.URI;

/**
 * The builder interface used to build the authentication resource
 */
public interface AuthenticationResourceBuilder {
    /**
     * The authentication resource should be build using the provided parameters
     * @param serviceUri Service URI that's going to be called
     * @param tenant The tenant identifier, i.e. "tenant.onmicrosoft.com"
     * @return authentication resource
     */
    String buildResourceUri(URI serviceUri, String tenant);
}
