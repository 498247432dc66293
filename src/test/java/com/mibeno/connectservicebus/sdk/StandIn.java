/*
 * Starts the local proxy server once per test JVM from a static initializer and offers factories
 * for the clients, credentials and keys of the named parties. The static block runs on the first
 * use of the class and waits for the server to report its port. It then records the host and port
 * in the shared PROXY settings, which every factory passes on. Keys come from per-party PKCS12
 * files under target, made on first use and reused in later runs.
 */
package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.authentication.AuthenticationInformation;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationServiceImpl;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.authentication.ConnectServiceBusAuthenticationResourceBuilderImpl;
import com.mibeno.connectservicebus.sdk.encryption.PrivateKeyMemoryStorage;
import com.mibeno.connectservicebus.sdk.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts stubs/ServiceBusStandIn.java once for the test run, with the command the README gives, and
 * joins the library to it through ProxySettings. Its key store is the trust store that the pom
 * gives the test JVM. Parties alice, bob and carol may sign in; their keys come from keytool.
 */
public final class StandIn {
    public static final ConnectServiceBusEnvironment ENVIRONMENT = ConnectServiceBusEnvironment.integration;
    /**
     * The startup loop treats a negative Port as "not yet known" until the server's port is filled
     * in.
     */
    public static final ProxySettings PROXY = new ProxySettings();

    static {
        try {
            File log = new File("target/stand-in.log");
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            // Port 0 lets the server pick a free port. The trust store this JVM was given becomes
            // the server's key store file, so the certificate the server presents is one this JVM
            // trusts.
            Process process = new ProcessBuilder(java, "stubs/ServiceBusStandIn.java", "0",
                    System.getProperty("javax.net.ssl.trustStore"),
                    "alice:alice-secret", "bob:bob-secret", "carol:carol-secret")
                    .redirectErrorStream(true).redirectOutput(log).start();
            // Kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            Pattern listening = Pattern.compile("listening on 127.0.0.1:(\\d+)");
            // Polls every 100 ms for at most 600 tries, about one minute. It stops early once the
            // port is read or if the process has died.
            for (int i = 0; i < 600 && PROXY.Port < 0 && process.isAlive(); i++) {
                Thread.sleep(100);
                // Output goes to a file rather than a pipe, so the whole log is read again on each
                // try.
                Matcher matcher = listening.matcher(Files.readString(log.toPath()));
                if (matcher.find()) {
                    PROXY.HostName = "127.0.0.1";
                    PROXY.Port = Integer.parseInt(matcher.group(1));
                }
            }
            // A port that is still negative means the wait ran out or the process exited. The log
            // text goes into the message to show why.
            if (PROXY.Port < 0) {
                throw new IllegalStateException("The stand-in did not start: " + Files.readString(log.toPath()));
            }
        } catch (Exception e) {
            // After this error the class cannot be initialised, and later uses of StandIn fail
            // with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static ClientCredentials credentials(String party) {
        // Matches the id:secret pairs the server was started with, so alice signs in with
        // "alice-secret".
        return new ClientCredentials(party, party + "-secret");
    }

    /** The party's key store, made with keytool on first use (alias "test", password "secret"). */
    public static KeyStore keys(String name) throws Exception {
        File file = new File("target/test-keys/" + name + ".p12");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            // keytool writes an RSA key pair and a self-signed certificate under the alias "test".
            // waitFor makes sure the file is complete before it is loaded.
            new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=" + name, "-validity", "30", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", "secret").inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, "secret".toCharArray());
        }
        return keyStore;
    }

    public static PrivateKey privateKey(String name) throws Exception {
        // The key is read with the same password as the store.
        return (PrivateKey) keys(name).getKey("test", "secret".toCharArray());
    }

    public static X509Certificate certificate(String name) throws Exception {
        return (X509Certificate) keys(name).getCertificate("test");
    }

    public static FifaConnectServiceBusCertificateClientImpl certificateClient(String party, Logger logger) {
        return new FifaConnectServiceBusCertificateClientImpl(ENVIRONMENT, credentials(party), logger, PROXY);
    }

    /** A party's message client, after uploading the certificate of the key it decrypts with. */
    public static FifaConnectServiceBusClientImpl messageClient(String party, PrivateKeyMemoryStorage keys, Logger logger) throws Exception {
        // The upload happens first, so other parties can already encrypt to this party by the time
        // the client is returned.
        certificateClient(party, logger).uploadCertificate(certificate(party).getEncoded());
        return new FifaConnectServiceBusClientImpl(ENVIRONMENT, credentials(party), keys, logger, PROXY);
    }

    /** A token service composed as a caller would, for clients built from their parts. */
    public static AuthenticationServiceImpl authenticationService(String party) {
        AuthenticationInformation information = new AuthenticationInformation(new ConnectServiceBusAuthenticationResourceBuilderImpl(),
                credentials(party), URI.create(ENVIRONMENT.getServiceUrl()), ENVIRONMENT.getTenant());
        // The same proxy settings carry the sign-in requests. Thirty seconds is the timeout given
        // to the HTTP client.
        return new AuthenticationServiceImpl(information, new OkHttpClientAdapter(HttpClientFactory.create(PROXY, Duration.ofSeconds(30))));
    }
}
