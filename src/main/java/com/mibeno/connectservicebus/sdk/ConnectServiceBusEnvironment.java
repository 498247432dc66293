/*
 * Holds the base URL and tenant that a client uses to reach one service bus deployment. The preset
 * environments come from create, which fills a fixed URL template with a lowercased code and pairs
 * it with the shared default tenant.
 */
package com.mibeno.connectservicebus.sdk;

import java.text.MessageFormat;

public class ConnectServiceBusEnvironment {
    private String serviceUrl;
    private String tenant;

    public ConnectServiceBusEnvironment(String url, String tenant) {
        this.setServiceUrl(url);
        this.setTenant(tenant);
    }

    /**
     * Gets the FCI Client API ServiceUrl
     *
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Declared above the presets because static fields initialize in text order; if it were moved
     * below them, create would read null and every preset would get a null tenant.
     */
    private static String defaultTenant  = "servicebus-tenant.example";

    public static ConnectServiceBusEnvironment integration = create("int");
    public static ConnectServiceBusEnvironment hotfix = create("hfix");
    public static ConnectServiceBusEnvironment beta = create("beta");
    public static ConnectServiceBusEnvironment preProduction = create("prep");
    public static ConnectServiceBusEnvironment production = create("prod");

    public static ConnectServiceBusEnvironment create(String environmentCode) {
        environmentCode = environmentCode.toLowerCase();

        MessageFormat serviceUrlFormat = new MessageFormat("https://bus-api-{0}.example/bus/");
        return new ConnectServiceBusEnvironment(serviceUrlFormat.format(new String[] { environmentCode }), defaultTenant);
    }


    @Override
    public String toString(){
        return "ServiceUrl: " + serviceUrl;
    }
}
