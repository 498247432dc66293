package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The BadRequestResponseType model.
 */
public class BadRequestResponseType {
    /**
     * Gets or sets the Message.
     */
    @JsonProperty(value = "message")
    private String message;

    /**
     * Gets or sets the Details.
     */
    @JsonProperty(value = "details")
    private List<DetailsItemType> details;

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
     * @return the BadRequestResponseType object itself.
     */
    public BadRequestResponseType withMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Get the details value.
     *
     * @return the details value
     */
    public List<DetailsItemType> details() {
        return this.details;
    }

    /**
     * Set the details value.
     *
     * @param details the details value to set
     * @return the BadRequestResponseType object itself.
     */
    public BadRequestResponseType withDetails(List<DetailsItemType> details) {
        this.details = details;
        return this;
    }

}
