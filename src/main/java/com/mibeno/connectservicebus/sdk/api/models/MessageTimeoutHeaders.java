package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The MessageTimeoutHeaders model.
 */
public class MessageTimeoutHeaders {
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
        // Values are kept as the raw header strings, with no parsing. A header missing from the
        // response leaves its field null, and none of the three is marked required.
        return this.brokerProperties;
    }

    /**
     * Set the brokerProperties value.
     *
     * @param brokerProperties the brokerProperties value to set
     * @return the MessageTimeoutHeaders object itself.
     */
    public MessageTimeoutHeaders withBrokerProperties(String brokerProperties) {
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
     * @return the MessageTimeoutHeaders object itself.
     */
    public MessageTimeoutHeaders withXAction(String xAction) {
        // Stores the value as given and returns this for chaining.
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
     * @return the MessageTimeoutHeaders object itself.
     */
    public MessageTimeoutHeaders withXProperties(String xProperties) {
        this.xProperties = xProperties;
        return this;
    }

}
