package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The MessagePeekLockByRequestHeaders model.
 */
public class MessagePeekLockByRequestHeaders {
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
        // Each field maps through @JsonProperty to a header of that exact name; for example,
        // xAction maps to "X-Action". Values stay raw strings with no parsing, and an absent
        // header leaves its field null.
        return this.brokerProperties;
    }

    /**
     * Set the brokerProperties value.
     *
     * @param brokerProperties the brokerProperties value to set
     * @return the MessagePeekLockByRequestHeaders object itself.
     */
    public MessagePeekLockByRequestHeaders withBrokerProperties(String brokerProperties) {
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
     * @return the MessagePeekLockByRequestHeaders object itself.
     */
    public MessagePeekLockByRequestHeaders withXAction(String xAction) {
        // Setters store the value unchanged and return this for chaining.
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
     * @return the MessagePeekLockByRequestHeaders object itself.
     */
    public MessagePeekLockByRequestHeaders withXProperties(String xProperties) {
        this.xProperties = xProperties;
        return this;
    }

}
