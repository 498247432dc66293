/*
 * Drives the public client classes against the local proxy process that StandIn starts, and
 * asserts what each operation returns, throws and logs. The two message clients, alice and bob,
 * are built once for the whole class, and each uploads its certificate while it is built, so later
 * tests can send to either of them. The tests share bob's queue and JUnit fixes no order, so each
 * test that sends to bob also takes every message it sent and leaves the queue empty for the next
 * test. The recording logger is shared as well, so the logging test clears it before it acts.
 */
package com.mibeno.connectservicebus.sdk;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mibeno.connectservicebus.sdk.api.FIFAConnectServiceBusV3;
import com.mibeno.connectservicebus.sdk.api.implementation.FIFAConnectServiceBusV3Impl;
import com.mibeno.connectservicebus.sdk.api.models.MessagePeekLockByRequestHeaders;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationInterceptor;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.encryption.EncryptionResult;
import com.mibeno.connectservicebus.sdk.encryption.MessageCryptographyService;
import com.mibeno.connectservicebus.sdk.encryption.PrivateKeyMemoryStorage;
import com.mibeno.connectservicebus.sdk.encryption.PublicCertificateNotFoundException;
import com.mibeno.connectservicebus.sdk.logging.BaseLogger;
import com.mibeno.connectservicebus.sdk.logging.NullLogger;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.rest.ServiceResponseWithHeaders;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import retrofit2.Retrofit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the two clients, run against the stand-in through the library's whole chain: MSAL
 * over OkHttpClientAdapter, the interceptor, Retrofit, MessagesImpl and CertificatesImpl, the
 * encryption classes and the response handlers. Alice sends to bob; carol never uploads a certificate.
 */
class ServiceBusClientTest {
    /**
     * Passed to alice's clients when they are built, so everything alice logs during the whole
     * class ends up here.
     */
    static final RecordingLogger aliceLog = new RecordingLogger();
    static FifaConnectServiceBusClientImpl alice;
    static FifaConnectServiceBusClientImpl bob;

    /**
     * Runs once before any test. The first call into StandIn runs its static block, which starts
     * the server before any client exists.
     */
    @BeforeAll
    static void connect() throws Exception {
        alice = StandIn.messageClient("alice", new PrivateKeyMemoryStorage(StandIn.privateKey("alice")), aliceLog);
        bob = StandIn.messageClient("bob", new PrivateKeyMemoryStorage(StandIn.privateKey("bob")), new NullLogger());
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Takes bob's next message and deletes it, so that every test leaves bob's queue empty. */
    static Message takeFromBob() throws Exception {
        // Without the delete that follows, the message would stay in bob's queue under its lock,
        // and no later peek would get it.
        Message message = bob.peekLock();
        assertNotNull(message);
        bob.delete(message.getId(), message.getLockToken());
        return message;
    }

    @Test
    void connectsWithClientCredentialsAndAnExecutorToAnyBuiltInEnvironment() throws Exception {
        // This is the only test that uses the constructor overload that takes an executor. The
        // executor is shut down in finally so its thread does not outlive the test.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            FifaConnectServiceBusCertificateClient client = new FifaConnectServiceBusCertificateClientImpl(
                    ConnectServiceBusEnvironment.create("PROD"), StandIn.credentials("alice"), new NullLogger(), StandIn.PROXY, executor);
            // The upload and download round trip shows that a client built from the environment
            // code "PROD" reaches a working server.
            client.uploadCertificate(StandIn.certificate("alice").getEncoded());
            assertArrayEquals(StandIn.certificate("alice").getEncoded(), client.downloadCertificate("alice"));
        } finally {
            executor.shutdown();
        }
        // The other four built-in environments are only constructed and never called, so this loop
        // shows only that construction does not throw.
        for (ConnectServiceBusEnvironment environment : new ConnectServiceBusEnvironment[] {ConnectServiceBusEnvironment.integration,
                ConnectServiceBusEnvironment.hotfix, ConnectServiceBusEnvironment.beta, ConnectServiceBusEnvironment.preProduction}) {
            new FifaConnectServiceBusCertificateClientImpl(environment, StandIn.credentials("alice"), new NullLogger(), StandIn.PROXY);
        }
    }

    @Test
    void wrongSecretEndsInAuthenticationException() {
        // The server answers a wrong secret with 401 invalid_client. Building the client does not
        // throw; the failure appears only on the first call.
        FifaConnectServiceBusCertificateClient client = new FifaConnectServiceBusCertificateClientImpl(
                StandIn.ENVIRONMENT, new ClientCredentials("alice", "wrong"), new NullLogger(), StandIn.PROXY);
        assertThrows(AuthenticationException.class, () -> client.downloadCertificate("alice"));
    }

    @Test
    void tokenTheServiceDoesNotKnowEndsInUnauthorizedException() {
        // A JDK dynamic proxy that returns the string "forged" from every method, so the access
        // token it gives is one the server never issued. Calling a method whose return type is not
        // String would throw ClassCastException.
        IAuthenticationResult forged = (IAuthenticationResult) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAuthenticationResult.class}, (proxy, method, args) -> "forged");
        FifaConnectServiceBusCertificateClient client = new FifaConnectServiceBusCertificateClientImpl(
                StandIn.ENVIRONMENT, () -> forged, new NullLogger(), StandIn.PROXY);
        // The bus finds no caller for the bearer token and answers 401, which the test expects as
        // UnauthorizedException.
        assertThrows(UnauthorizedException.class, () -> client.uploadCertificate(bytes("certificate")));
    }

    @Test
    void certificateUploadRejectsAnEmptyArrayAndDownloadOfNoneIsDataNotFound() {
        // carol is used because she never uploads a certificate, so the download has nothing to
        // find and the server answers 404.
        FifaConnectServiceBusCertificateClient client = StandIn.certificateClient("carol", new NullLogger());
        // The server would store any body, even an empty one, so this rejection has to come from
        // the client. The download that follows still finds nothing, which shows the empty array
        // was never stored.
        assertThrows(IllegalArgumentException.class, () -> client.uploadCertificate(new byte[0]));
        assertThrows(DataNotFoundException.class, () -> client.downloadCertificate("carol"));
    }

    @Test
    void sentMessageArrivesDecryptedWithActionPropertiesAndBrokerProperties() throws Exception {
        Map<String, String> properties = new HashMap<>();
        properties.put("topic", "results");
        // The four-argument send carries an action and custom properties. The two-argument send
        // below carries neither.
        alice.send("bob", bytes("final score 2:1"), "match-result", properties);
        alice.send("bob", bytes("second"));

        // The server hands out the first unlocked message in its queue, so messages come back in
        // send order and the first take gets the one with the action.
        Message message = takeFromBob();
        assertEquals("final score 2:1", new String(message.getContent(), StandardCharsets.UTF_8));
        assertEquals("match-result", message.getAction());
        assertEquals("results", message.getProperty("topic"));
        // The caller never put EncryptionVersion. It arrives next to the caller's topic property,
        // so the sender's encryption metadata and the caller's properties travel together.
        assertEquals("1", message.getProperty("EncryptionVersion"));
        // Sender and ReplyTo come from the BrokerProperties header, where the server sets both to
        // the id of the client that sent.
        assertEquals("alice", message.getSender());
        assertEquals("alice", message.getReplyTo());
        assertNotNull(message.getId());
        assertArrayEquals(bytes("second"), takeFromBob().getContent());
    }

    @Test
    void sendingRejectsAnEmptyRecipientAndOneWithoutCertificate() {
        assertThrows(IllegalArgumentException.class, () -> alice.send("", bytes("x")));
        // carol is a known queue but has no certificate, so the message cannot be encrypted for
        // her.
        assertThrows(PublicCertificateNotFoundException.class, () -> alice.send("carol", bytes("x")));
    }

    @Test
    void plainContentPassesThroughAndAnUnknownQueueIsNotFound() throws Exception {
        // Returns the data unchanged and adds no EncryptionVersion. decrypt throws so the test
        // fails if this send-only client ever tries to decrypt.
        MessageCryptographyService plain = new MessageCryptographyService() {
            @Override
            public EncryptionResult encrypt(byte[] data, String queueIdentifier) {
                EncryptionResult result = new EncryptionResult();
                result.data = data;
                return result;
            }

            @Override
            public byte[] decrypt(Message message) {
                throw new AssertionError("plain content is not decrypted");
            }
        };
        FifaConnectServiceBusClient sender = new FifaConnectServiceBusClientImpl(StandIn.ENVIRONMENT,
                StandIn.authenticationService("alice"), plain, new NullLogger(), StandIn.PROXY);
        // "nobody" is not a registered client id, so the server answers 404. The plain service is
        // used so that the failure comes from the queue and not from a certificate lookup.
        assertThrows(QueueNotFoundException.class, () -> sender.send("nobody", bytes("x")));

        sender.send("bob", bytes("not encrypted"));
        // bob's own client receives a message that has no EncryptionVersion and is expected to
        // return its bytes unchanged.
        assertArrayEquals(bytes("not encrypted"), takeFromBob().getContent());
    }

    @Test
    void unlockedMessageCanBeLockedAgainAndDeletedOnlyWithItsLockToken() throws Exception {
        alice.send("bob", bytes("twice"));
        // Waits up to five seconds. After this the only message is locked, so the one-second peek
        // that follows gets a 204 reply, which the client returns as null.
        Message first = bob.peekLock(5);
        assertNull(bob.peekLock(1));
        // Unlocking clears the lock token on the server, so the message is offered again.
        bob.unlock(first.getId(), first.getLockToken());

        // The same message comes back under a new lock token.
        Message second = bob.peekLock(5);
        assertEquals(first.getId(), second.getId());
        // The old token no longer matches, so the server answers 400. Its details list messageId
        // first and lockToken second, which is why index 1 is checked.
        InvalidClientDataException wrongToken = assertThrows(InvalidClientDataException.class,
                () -> bob.delete(second.getId(), first.getLockToken()));
        assertEquals("lockToken", wrongToken.getBadRequestResponse().details().get(1).key());

        bob.delete(second.getId(), second.getLockToken());
        // The queue is empty again, which later tests rely on.
        assertNull(bob.peekLock(1));
    }

    @Test
    void everyOperationReportsToTheCallersLogger() throws Exception {
        // Cleared first because the logger has collected everything alice has logged since the
        // class started.
        aliceLog.lines.clear();
        alice.send("bob", bytes("logged"));
        assertThrows(PublicCertificateNotFoundException.class, () -> alice.send("carol", bytes("x")));
        takeFromBob();
        // 201 is the status the server gives a successful send.
        assertTrue(aliceLog.lines.contains("debug: Received response from Connect Service Bus service with status '201'."));
        // The failed send to carol has to be logged as an error as well as thrown.
        assertTrue(aliceLog.lines.stream().anyMatch(line -> line.startsWith("error: Failed to send message to 'carol' Stack trace:")));
    }

    @Test
    void restClientServesEachOperationInEachForm() throws Exception {
        // Builds the REST layer directly, using the same proxy host and port plus the interceptor
        // that adds the bearer token.
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StandIn.PROXY.HostName, StandIn.PROXY.Port)))
                .addInterceptor(new AuthenticationInterceptor(StandIn.authenticationService("alice")));
        FIFAConnectServiceBusV3 api = new FIFAConnectServiceBusV3Impl(StandIn.ENVIRONMENT.getServiceUrl(), http, new Retrofit.Builder());
        byte[] certificate = StandIn.certificate("alice").getEncoded();

        api.certificates().upload(certificate);
        // Each call form is used here: a plain synchronous upload, an Observable made blocking, a
        // future, and the WithServiceResponse form that exposes status and headers.
        assertArrayEquals(certificate, (byte[]) api.certificates().downloadByQueueidentifierAsync("alice").toBlocking().single());
        // alice sends to her own queue, so this api, signed in as alice, can then peek it. The
        // properties travel as a JSON string in X-Properties, and the last argument is left null.
        api.messages().sendByRecipientAndActionAndPropertiesAsync("alice", bytes("raw"), "raw-action", "{\"k\":\"v\"}", null).get();

        ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders> locked =
                api.messages().peekLockByRequestWithServiceResponseAsync(5).toBlocking().single();
        // 201 means a message was locked. 204 means none arrived within the timeout.
        assertEquals(201, locked.response().code());
        assertArrayEquals(bytes("raw"), (byte[]) locked.body());
        assertEquals("raw-action", locked.headers().xAction());
        assertEquals("{\"k\":\"v\"}", locked.headers().xProperties());
        // BrokerProperties is a JSON object, and its MessageId and LockToken are exactly what the
        // delete needs.
        Map<?, ?> broker = new ObjectMapper().readValue(locked.headers().brokerProperties(), Map.class);
        api.messages().deleteByRequest((String) broker.get("MessageId"), (String) broker.get("LockToken"));
        // The one-second peek after the delete gets 204, which shows the raw message was removed.
        assertEquals(204, api.messages().peekLockByRequestWithServiceResponseAsync(1).toBlocking().single().response().code());
    }

    /** Keeps what a client logs. */
    static class RecordingLogger extends BaseLogger {
        final List<String> lines = new ArrayList<>();

        @Override
        protected void debug(String message) {
            // The level prefixes let the assertions tell a "debug: " line from an "error: " line.
            lines.add("debug: " + message);
        }

        @Override
        protected void error(String message) {
            lines.add("error: " + message);
        }
    }
}
