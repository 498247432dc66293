package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The DetailsItemType model.
 */
public class DetailsItemType {
    /**
     * Gets or sets the Key.
     */
    @JsonProperty(value = "key")
    private String key;

    /**
     * Gets or sets the Value.
     */
    @JsonProperty(value = "value")
    private String value;

    /**
     * Get the key value.
     *
     * @return the key value
     */
    public String key() {
        return this.key;
    }

    /**
     * Set the key value.
     *
     * @param key the key value to set
     * @return the DetailsItemType object itself.
     */
    public DetailsItemType withKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Get the value value.
     *
     * @return the value value
     */
    public String value() {
        return this.value;
    }

    /**
     * Set the value value.
     *
     * @param value the value value to set
     * @return the DetailsItemType object itself.
     */
    public DetailsItemType withValue(String value) {
        this.value = value;
        return this;
    }

}
