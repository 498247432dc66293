package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The TooManyRequestsResponseType model.
 */
public class TooManyRequestsResponseType {
    /**
     * Gets or sets the StatusCode.
     */
    @JsonProperty(value = "statusCode")
    private Integer statusCode;

    /**
     * Gets or sets the Message.
     */
    @JsonProperty(value = "message")
    private String message;

    /**
     * Get the statusCode value.
     *
     * @return the statusCode value
     */
    public Integer statusCode() {
        // This is a boxed Integer, so it reads null when the body has no statusCode. Neither field
        // is required in the JSON mapping.
        return this.statusCode;
    }

    /**
     * Set the statusCode value.
     *
     * @param statusCode the statusCode value to set
     * @return the TooManyRequestsResponseType object itself.
     */
    public TooManyRequestsResponseType withStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
        return this;
    }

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
     * @return the TooManyRequestsResponseType object itself.
     */
    public TooManyRequestsResponseType withMessage(String message) {
        // Setters store values unchecked and return this for chaining.
        this.message = message;
        return this;
    }

}
