package com.mibeno.connectservicebus.sdk.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The LockedMessageRequest model.
 */
public class LockedMessageRequest {
    /**
     * Gets or sets the MessageId.
     */
    @JsonProperty(value = "messageId", required = true)
    private String messageId;

    /**
     * Gets or sets the LockToken.
     */
    @JsonProperty(value = "lockToken", required = true)
    private String lockToken;

    /**
     * Get the messageId value.
     *
     * @return the messageId value
     */
    public String messageId() {
        return this.messageId;
    }

    /**
     * Set the messageId value.
     *
     * @param messageId the messageId value to set
     * @return the LockedMessageRequest object itself.
     */
    public LockedMessageRequest withMessageId(String messageId) {
        // Both fields are marked required in the JSON mapping, but neither setter checks its
        // argument, so null and empty strings are stored as given. Each setter returns this, so a
        // request can be built in one chained expression.
        this.messageId = messageId;
        return this;
    }

    /**
     * Get the lockToken value.
     *
     * @return the lockToken value
     */
    public String lockToken() {
        return this.lockToken;
    }

    /**
     * Set the lockToken value.
     *
     * @param lockToken the lockToken value to set
     * @return the LockedMessageRequest object itself.
     */
    public LockedMessageRequest withLockToken(String lockToken) {
        this.lockToken = lockToken;
        return this;
    }

}
