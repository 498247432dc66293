package com.mibeno.connectservicebus.sdk.api.implementation;

import com.mibeno.connectservicebus.sdk.api.Certificates;
import com.mibeno.connectservicebus.sdk.api.FIFAConnectServiceBusV3;
import com.mibeno.connectservicebus.sdk.api.Messages;
import com.microsoft.rest.RestClient;
import com.microsoft.rest.ServiceClient;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Initializes a new instance of the FIFAConnectServiceBusV3 class.
 */
public class FIFAConnectServiceBusV3Impl extends ServiceClient implements FIFAConnectServiceBusV3 {
    /**
     * Both fields are set by initialize(), which every constructor reaches, so the getters do not
     * return null after construction.
     */
    private Certificates certificates;
    private Messages messages;

    /**
     * Gets the Certificates object to access its operations.
     * @return the Certificates object.
     */
    @Override
    public Certificates certificates() {
        return this.certificates;
    }

    /**
     * Gets the Messages object to access its operations.
     * @return the Messages object.
     */
    @Override
    public Messages messages() {
        return this.messages;
    }

    /**
     * Initializes an instance of FIFAConnectServiceBusV3Impl client.
     */
    public FIFAConnectServiceBusV3Impl() {
        this(DEFAULT_BASE_URL);
    }

    /**
     * Initializes an instance of FIFAConnectServiceBusV3Impl client.
     *
     * @param baseUrl the base URL of the host
     */
    public FIFAConnectServiceBusV3Impl(String baseUrl) {
        super(baseUrl);
        initialize();
    }

    /**
     * Initializes an instance of FIFAConnectServiceBusV3Impl client.
     *
     * @param clientBuilder the builder for building up an {@link OkHttpClient}
     * @param restBuilder the builder for building up a {@link Retrofit}
     */
    public FIFAConnectServiceBusV3Impl(OkHttpClient.Builder clientBuilder, Retrofit.Builder restBuilder) {
        this(DEFAULT_BASE_URL, clientBuilder, restBuilder);
        initialize();
    }

    /**
     * Initializes an instance of FIFAConnectServiceBusV3Impl client.
     *
     * @param baseUrl the base URL of the host
     * @param clientBuilder the builder for building up an {@link OkHttpClient}
     * @param restBuilder the builder for building up a {@link Retrofit}
     */
    public FIFAConnectServiceBusV3Impl(String baseUrl, OkHttpClient.Builder clientBuilder, Retrofit.Builder restBuilder) {
        super(baseUrl, clientBuilder, restBuilder);
        initialize();
    }

    /**
     * Initializes an instance of FIFAConnectServiceBusV3Impl client.
     *
     * @param restClient the REST client
     */
    public FIFAConnectServiceBusV3Impl(RestClient restClient) {
        super(restClient);
        initialize();
    }

    /**
     * Runs after the super constructor, so retrofit() already reflects the base URL and builders
     * passed in. Both operation groups share that Retrofit instance and this client.
     */
    private void initialize() {
        this.certificates = new CertificatesImpl(retrofit(), this);
        this.messages = new MessagesImpl(retrofit(), this);
    }
}
