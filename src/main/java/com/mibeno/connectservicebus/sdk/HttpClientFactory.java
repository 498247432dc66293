package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.enhancements.Action;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.time.Duration;

import okhttp3.OkHttpClient;

/**
 * Creates an instance of {@link okhttp3.OkHttpClient}.
 */
public final class HttpClientFactory {
    /**
     * Create a new instance of OkHttpClient based on given configuration.
     * @param requestTimeout Timeout of HTTP Requests.
     */
    public static OkHttpClient create(ProxySettings proxySettings, Duration requestTimeout) {
        // No extra builder customisation.
        return HttpClientFactory.create(proxySettings, requestTimeout, null);
    }

    /**
     * Create a new instance of OkHttpClient based on given configuration.
     * @param requestTimeout Timeout of HTTP Requests.
     */
    public static OkHttpClient create(ProxySettings proxySettings, Duration requestTimeout, Action<OkHttpClient.Builder> buildAction) {
        // Set timeouts
        final OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder()
                .readTimeout(requestTimeout)
                .connectTimeout(requestTimeout);

        // Setup proxy
        if(!proxySettings.isEmpty()) {
            // A proxy is set only when the settings are not empty. InetSocketAddress tries to
            // resolve the host name when it is constructed.
            Proxy proxy = new Proxy(
                proxySettings.Type,
                new InetSocketAddress(
                    proxySettings.HostName,
                    proxySettings.Port)
            );

            okClientBuilder.proxy(proxy);
        }

        // Runs after timeouts and proxy are set, so the action can override either. The same
        // timeout is used for connect and read; the write timeout is left at the OkHttp default.
        if(buildAction!=null) {
            buildAction.invoke(okClientBuilder);
        }

        return okClientBuilder.build();
    }
}
