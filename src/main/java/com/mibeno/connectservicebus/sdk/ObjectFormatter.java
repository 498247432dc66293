/*
 * Turns objects into strings for logging. toJson serializes any value with Jackson as indented
 * JSON, and each toString overload joins chosen accessor values of one API model into labelled
 * text. The overload is chosen from the argument's static type, and the bad-request overload
 * reuses toJson for its details.
 */
package com.mibeno.connectservicebus.sdk;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.mibeno.connectservicebus.sdk.api.models.BadRequestResponseType;
import com.mibeno.connectservicebus.sdk.api.models.DeliveryRestrictedResponseType;
import com.mibeno.connectservicebus.sdk.api.models.DetailsItemType;
import com.mibeno.connectservicebus.sdk.api.models.LockedMessageRequest;
import com.mibeno.connectservicebus.sdk.api.models.MessageTimeoutHeaders;
import com.mibeno.connectservicebus.sdk.api.models.MessageTimeoutHeaders1;
import com.mibeno.connectservicebus.sdk.api.models.TimeoutableMessageRequest;
import com.mibeno.connectservicebus.sdk.api.models.TooManyRequestsResponseType;

public class ObjectFormatter {
    public static String toJson(Object value) {
        // A new mapper is built on every call, so no configuration is shared between calls;
        // INDENT_OUTPUT spreads the JSON over several lines.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Serialization failures become this fixed text, so callers never see
            // JsonProcessingException and the cause is dropped.
            return "Could not serialize an object.";
        }
    }
    //region API models formatter
    // Overloads for each model and for pretty logging. For non-existing models, add appropriate method.
    public static String toString(TimeoutableMessageRequest model) {
        // Values are joined with string concatenation, so a null accessor result prints as "null",
        // while a null model throws NullPointerException.
        return "Timeout: " + model.timeout();
    }

    public static String toString(MessageTimeoutHeaders1 model) {
        return "XAction: " + model.xAction()
                +", XProperties: " + model.xProperties()
                +", BrokerProperties: " + model.brokerProperties();
    }

    public static String toString(DetailsItemType model) {
        return "Key: " + model.key()
                +", Value: " + model.value();
    }

    public static String toString(MessageTimeoutHeaders model) {
        return "XAction: " + model.xAction()
                +", XProperties: " + model.xProperties()
                +", BrokerProperties: " + model.brokerProperties();
    }

    public static String toString(BadRequestResponseType model) {
        return "Message: " + model.message()
                +", Details: " + ObjectFormatter.toJson(model.details());
    }

    public static String toString(LockedMessageRequest model) {
        return ", LockToken: " + model.lockToken()
                + ", MessageId: " + model.messageId();
    }

    public static String toString(TooManyRequestsResponseType model) {
        // Only the message text is shown; other fields of the model are left out.
        return model.message();
    }

    public static String toString(DeliveryRestrictedResponseType model) {
        return model.message();
    }

}
