package com.mibeno.connectservicebus.sdk.authentication;

/**
 * The client id and secret key with which a client obtains its access tokens
 */
public class ClientCredentials {
    private final String clientId;
    private final String secretKey;

    /**
     * Class constructor. The values are checked by {@link AuthenticationInformation}.
     * @param clientId The client (application) identifier
     * @param secretKey The client secret
     */
    public ClientCredentials(String clientId, String secretKey) {
        this.clientId = clientId;
        this.secretKey = secretKey;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getSecretKey() {
        return this.secretKey;
    }
}
