package com.mibeno.connectservicebus.sdk.authentication;

import java.net.URI;
import java.util.HashMap;

/**
 * The base authentication resource builder that can be extended for the specific services
 */
public abstract class AuthenticationResourceBuilderBase implements AuthenticationResourceBuilder {
    /**
     * The map is held by reference as passed and not copied, so later changes to the caller's map
     * affect lookups.
     */
    private HashMap<String, String> mapping;

    /**
     * Class constructor
     * @param mapping uri host - resource/application identifier mapping
     */
    protected AuthenticationResourceBuilderBase(HashMap<String, String> mapping) {
        if (mapping == null) {
            throw new IllegalArgumentException("Mapping hash map cannot be null");
        }

        this.mapping = mapping;
    }

    /**
     * Builds the authentication resource based on the provided parameters
     * @param serviceUri Service URI that's going to be called
     * @param tenant The tenant identifier, i.e. "tenant.onmicrosoft.com"
     * @return an authentication resource
     */
    @Override
    public String buildResourceUri(URI serviceUri, String tenant) {
        final String serviceResourcePart = serviceUri.getHost();
        if (!this.mapping.containsKey(serviceResourcePart)) {
            throw new UnsupportedOperationException("Provided mapping hash map doesn't contain key: " + serviceResourcePart);
        }

        final String mappedApplicationId = this.mapping.get(serviceResourcePart);
        return "https://" + tenant + "/" + mappedApplicationId;
    }

}
