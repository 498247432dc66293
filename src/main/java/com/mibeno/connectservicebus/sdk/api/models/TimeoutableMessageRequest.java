package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The TimeoutableMessageRequest model.
 */
public class TimeoutableMessageRequest {
    /**
     * Gets or sets the Timeout, in seconds.
     */
    @JsonProperty(value = "timeout")
    private Integer timeout;

    /**
     * Get the timeout value.
     *
     * @return the timeout value
     */
    public Integer timeout() {
        return this.timeout;
    }

    /**
     * Set the timeout value.
     *
     * @param timeout the timeout value to set
     * @return the TimeoutableMessageRequest object itself.
     */
    public TimeoutableMessageRequest withTimeout(Integer timeout) {
        this.timeout = timeout;
        return this;
    }

}
