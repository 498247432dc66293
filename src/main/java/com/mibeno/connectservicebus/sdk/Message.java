package com.mibeno.connectservicebus.sdk;

import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Class containing information about message. A message always have a content,
 * an action and a collection of properties. Broker can also be assigned
 * a set of properties also as a part of a message.</p>
 *
 */
public class Message {

    /**
     * <p>Key used for specifying message lock token in broker properties dictionary.</p>
     */
    private final String lockTokenKey = "LockToken";

    /**
     * <p>Key used for specifying message Id in broker properties dictionary.</p>
     */
    private final String messageIdKey = "MessageId";

    /**
     * <p>Key used for specifying message sender in broker properties dictionary.</p>
     */
    private final String senderKey = "Sender";

    /**
     * <p>Key used for specifying message receiver in broker properties dictionary.</p>
     */
    private final String replyToKey = "ReplyTo";

    /**
     * May be null; toString then reports a content length of -1.
     */
    private byte[] content;

    private String action;

    /**
     * getProperty and toString read this map with no null check, so it must be set before either
     * is called.
     */
    private Map<String, String> properties;

    /**
     * Must be set before getId, getLockToken, getSender, getReplyTo, getBrokerProperty or toString
     * is called, since all of them read it directly. Values are untyped; the string accessors
     * convert them with toString().
     */
    private Map<String, Object> brokerProperties;

    /**
     * The content of the message.
     * @return The message content as byte array.
     */
    public byte[] getContent() {
        return this.content;
    }

    /**
     * Method for setting the body of the message.
     * @param content Body of the message.
     */
    public void setContent(byte[] content) { this.content = content; }

    /**
     * The action of the message.
     * @return The message action.
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Method for setting the action of the message.
     * @param action Action of the message.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Set of the message properties.
     * @return Map containing message properties.
     */
    public Map<String, String> getProperties() { return this.properties; }

    /**
     * Method for setting the message properties.
     * @param properties Map with the message
     *                   properties.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Broker properties associated with the message.
     * @return Map containing broker set of properties.
     */
    public Map<String, Object> getBrokerProperties() {
        return this.brokerProperties;
    }

    /**
     * Method for setting the broker properties.
     * @param brokerProperties Map with the broker
     *                         properties.
     */
    public void setBrokerProperties(Map<String, Object> brokerProperties) {
        this.brokerProperties = brokerProperties;
    }

    /**
     * getProperty is a convenience methods for extracting
     * properties from the collection of the message properties.
     * @param propertyName Name of the property to retrieve.
     * @return String representing property value
     *         or null depending on whether the property does exist.
     */
    public String getProperty(String propertyName) {
        return this.properties.get(propertyName);
    }

    /**
     * getBrokerProperty is a convenience methods for extracting
     * properties from the collection of the broker properties.
     * @param propertyName Name of the broker property.
     * @return Property value or null.
     */
    public Object getBrokerProperty(String propertyName) {
        return this.brokerProperties.get(propertyName);
    }

    /**
     * getId is a convenience for extracting the identifier of the message.
     * @return The value of the "MessageId" property in the broker properteis dictionary.
     */
    public String getId() {
        // Returns null when the broker properties have no "MessageId" entry.
        return getStringValue(this.brokerProperties, messageIdKey);
    }

    /**
     * getLockToken is a convenience method for extracting
     * the lock token of the message.
     * @return The lock token to be used in order to set messages state.
     */
    public String getLockToken() {
        // Together with getId, this is the pair that the delete, unlock and renew-lock operations
        // in Messages take. It is null when the broker properties have no "LockToken" entry.
        return getStringValue(this.brokerProperties, lockTokenKey);
    }

    /**
     * getSender is a convenience method for extracting
     * the sender identifier of the message.
     * @return The value of the "Sender" property in the broker properties dictionary.
     */
    public String getSender() {
        return getStringValue(this.brokerProperties, senderKey);
    }

    /**
     * getReplyTo is a convenience method for extracting
     * the receiver identifier of the message.
     * @return The value of the "ReplyTo" property in the broker properties dictionary.
     */
    public String getReplyTo() {
        return getStringValue(this.brokerProperties, replyToKey);
    }

    /**
     * An absent key gives null. A present value is turned into text with toString(), so a numeric
     * 42 comes back as "42".
     */
    private String getStringValue(Map<String, Object> properties, String propertyName){
        if(properties.containsKey(propertyName)){
            return properties.get(propertyName).toString();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // -1 tells "no content set" apart from empty content, which has length 0.
        final int contentLength = this.content == null ? -1 : this.content.length;
        // Calls getId and dumps both maps, so both maps must be non-null here.
        return "Id: " + this.getId()
                + ", Action: " + this.action
                + ", ContentLength: " + contentLength
                + ", Properties: " + dumpDictionary(this.properties)
                + ", BrokerProperties: " + dumpDictionary(this.brokerProperties)
        ;
    }

    /**
     * Entries appear in the map's own iteration order and are joined by ", ". For example, a=1 and
     * b=2 give "a=1, b=2", and an empty map gives an empty string.
     */
    private static String dumpDictionary(@NotNull Map<String, ?> dictionary) {
        return dictionary.keySet().stream().map(k -> k + "=" + dictionary.get(k)).collect(Collectors.joining(", "));
    }
}
