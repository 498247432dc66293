/*
 * Supplies the host-to-application-id table used by the base builder. A service URI's host selects
 * the application id placed after the tenant in the resource. Hosts that are not listed make
 * buildResourceUri throw.
 */
package com.mibeno.connectservicebus.sdk.authentication;

import java.util.HashMap;

public class ConnectServiceBusAuthenticationResourceBuilderImpl extends AuthenticationResourceBuilderBase {

    /**
     * Builds the authentication resource based on the provided parameters for ConnectServiceBus
     */
    public ConnectServiceBusAuthenticationResourceBuilderImpl() {
        // Hardcoded application ids
        super(new HashMap<String, String>() {{
            put("bus-api-prod.example", "fci-servicebus-prod");
            put("bus-api-prep.example", "fci-servicebus-prep");
            put("bus-api-int.example", "fci-servicebus-int");
            put("bus-api-hfix.example", "fci-servicebus-hfix");
            put("bus-api-beta.example", "fci-servicebus-beta");
        }});
    }
}
