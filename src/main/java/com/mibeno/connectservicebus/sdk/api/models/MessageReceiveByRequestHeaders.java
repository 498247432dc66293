package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The MessageReceiveByRequestHeaders model.
 */
public class MessageReceiveByRequestHeaders {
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
        // Header names come from @JsonProperty and not from the field names, so renaming a field
        // does not change the wire name. For example, xProperties still reads "X-Properties". A
        // missing header leaves its field null.
        return this.brokerProperties;
    }

    /**
     * Set the brokerProperties value.
     *
     * @param brokerProperties the brokerProperties value to set
     * @return the MessageReceiveByRequestHeaders object itself.
     */
    public MessageReceiveByRequestHeaders withBrokerProperties(String brokerProperties) {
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
     * @return the MessageReceiveByRequestHeaders object itself.
     */
    public MessageReceiveByRequestHeaders withXAction(String xAction) {
        // Stores the value unchanged and returns this for chaining.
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
     * @return the MessageReceiveByRequestHeaders object itself.
     */
    public MessageReceiveByRequestHeaders withXProperties(String xProperties) {
        this.xProperties = xProperties;
        return this;
    }

}
