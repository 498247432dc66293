package com.mibeno.connectservicebus.sdk.api;

import com.microsoft.rest.RestClient;

/**
 * Top-level client. Operations are reached through certificates() and messages(), and restClient()
 * exposes the underlying REST client.
 */
public interface FIFAConnectServiceBusV3 {
    /**
     * The base URL for the service.
     */
    String DEFAULT_BASE_URL = "https://";

    /**
     * Gets REST client.
     *
     * @return reference to {@link RestClient}
     */
    RestClient restClient();

    /**
     * Gets the {@link Certificates} object to access its operations.
     * @return the {@link Certificates} object.
     */
    Certificates certificates();
    /**
     * Gets the {@link Messages} object to access its operations.
     * @return the {@link Messages} object.
     */
    Messages messages();

}
