package com.mibeno.connectservicebus.sdk.authentication;

import java.util.HashMap;

public class ConnectServiceBusAuthenticationResourceBuilderImpl extends AuthenticationResourceBuilderBase {

    /**
     * Builds the authentication resource based on the provided parameters for ConnectServiceBus
     */
    public ConnectServiceBusAuthenticationResourceBuilderImpl() {
        // Hardcoded application ids
        super(new HashMap<String, String>() {{
            // Keys must equal URI.getHost() exactly. A service URI on any other host is rejected
            // when the resource is built.
            put("fci-apim-prod.azure-api.net", "fci-servicebus-prod");
            put("fci-apim-prep.azure-api.net", "fci-servicebus-prep");
            put("fci-apim-int.azure-api.net", "fci-servicebus-int");
            put("fci-apim-hfix.azure-api.net", "fci-servicebus-hfix");
            put("fci-apim-beta.azure-api.net", "fci-servicebus-beta");
        }});
    }
}
