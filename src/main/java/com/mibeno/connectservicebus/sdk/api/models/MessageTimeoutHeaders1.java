package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The MessageTimeoutHeaders1 model.
 */
public class MessageTimeoutHeaders1 {
    /**
     * Gets or sets the BrokerProperties.
     */
    @JsonProperty(value = "BrokerProperties")
    private String brokerProperties;

    /**
     * Gets or sets the XAction.
     */
    @JsonProperty(value = "X-Action")
    private String xAction;

    /**
     * Gets or sets the XProperties.
     */
    @JsonProperty(value = "X-Properties")
    private String xProperties;

    /**
     * Get the brokerProperties value.
     *
     * @return the brokerProperties value
     */
    public String brokerProperties() {
        // This type has the same header names and shape as MessageTimeoutHeaders but is a separate
        // type. An instance of one is not accepted where the other is expected.
        return this.brokerProperties;
    }

    /**
     * Set the brokerProperties value.
     *
     * @param brokerProperties the brokerProperties value to set
     * @return the MessageTimeoutHeaders1 object itself.
     */
    public MessageTimeoutHeaders1 withBrokerProperties(String brokerProperties) {
        this.brokerProperties = brokerProperties;
        return this;
    }

    /**
     * Get the xAction value.
     *
     * @return the xAction value
     */
    public String xAction() {
        return this.xAction;
    }

    /**
     * Set the xAction value.
     *
     * @param xAction the xAction value to set
     * @return the MessageTimeoutHeaders1 object itself.
     */
    public MessageTimeoutHeaders1 withXAction(String xAction) {
        // Stores the value as given, including null, and returns this for chaining.
        this.xAction = xAction;
        return this;
    }

    /**
     * Get the xProperties value.
     *
     * @return the xProperties value
     */
    public String xProperties() {
        return this.xProperties;
    }

    /**
     * Set the xProperties value.
     *
     * @param xProperties the xProperties value to set
     * @return the MessageTimeoutHeaders1 object itself.
     */
    public MessageTimeoutHeaders1 withXProperties(String xProperties) {
        this.xProperties = xProperties;
        return this;
    }

}
