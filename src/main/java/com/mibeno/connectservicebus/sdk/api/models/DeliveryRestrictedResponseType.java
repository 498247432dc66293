package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The DeliveryRestrictedResponseType model.
 */
public class DeliveryRestrictedResponseType {
    /**
     * Gets or sets the message.
     */
    @JsonProperty(value = "message", required = true)
    private String message;

    /**
     * Get the message value.
     *
     * @return the message value
     */
    public String message() {
        return this.message;
    }

    /**
     * Set the message value.
     *
     * @param message the message value to set
     * @return the DeliveryRestrictedResponseType object itself.
     */
    public DeliveryRestrictedResponseType withMessage(String message) {
        // Returns this so calls can be chained. The value is not checked here, even though the
        // JSON mapping marks message as required.
        this.message = message;
        return this;
    }

}
