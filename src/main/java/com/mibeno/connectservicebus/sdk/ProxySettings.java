package com.mibeno.connectservicebus.sdk;

import java.net.Proxy;

/**
 * <p>Settings for the http(s) proxy which enables Http communication. By
 * default an HTTP proxy type is used.</p>
 *
 */
public class ProxySettings {
    /**
     * <p>Type of the protocol used for communication between the
     * client and the proxy.</p>
     */
    public Proxy.Type Type;

    /**
     * <p>Hostname of the proxy.</p>
     */
    public String HostName;

    /**
     * <p>Port number on which proxy listens for a connection.</p>
     */
    public int Port;

    /**
     * The empty host and port -1 form the sentinel pair that isEmpty checks. Type does not take
     * part.
     */
    public ProxySettings() {
        this.Type = Proxy.Type.HTTP;
        this.HostName = "";
        this.Port = -1;
    }

    /**
     * <p>Returns an empty ProxySettings.</p>
     * @return An empty ProxySettings.
     */
    public static ProxySettings empty() {
        return new ProxySettings();
    }

    /**
     * <p>Checks if ProxySettings is empty.</p>
     * @return True if ProxySettings is empty, false otherwise.
     */
    public boolean isEmpty() {
        // Both parts must match. A host with port -1, or a real port with an empty host, is not
        // empty. A null HostName is never empty.
        return "".equals(this.HostName) && this.Port == -1;
    }

    @Override
    public String toString() {
        return this.Type + ", " + this.HostName + ":" + this.Port;
    }
}
