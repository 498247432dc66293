/*
 * Checks the logger's formatting and its fallback when formatting fails, and checks when
 * ProxySettings counts as empty.
 */
package com.mibeno.connectservicebus.sdk;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoggerAndProxySettingsTest {

    @Test
    void loggerFormatsAndFallsBackToTheFormatWithTheNonNullArguments() {
        ServiceBusClientTest.RecordingLogger logger = new ServiceBusClientTest.RecordingLogger();
        logger.debug("queue %s", "bob");
        // The %d cannot take a String, so the expected line keeps the raw format and appends only
        // the non-null argument.
        logger.error("status %d", "not a number", null);
        assertEquals(List.of("debug: queue bob", "error: status %d not a number"), logger.lines);
    }

    @Test
    void proxySettingsAreEmptyOnlyWithoutHostAndPort() {
        ProxySettings proxy = ProxySettings.empty();
        assertTrue(proxy.isEmpty());
        proxy.HostName = "127.0.0.1";
        assertFalse(proxy.isEmpty());
        // An empty host with a port set still counts as not empty.
        proxy.HostName = "";
        proxy.Port = 8480;
        assertFalse(proxy.isEmpty());
    }
}
