import com.mibeno.connectservicebus.sdk.ConnectServiceBusEnvironment;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusCertificateClient;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusCertificateClientImpl;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusClient;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusClientImpl;
import com.mibeno.connectservicebus.sdk.Message;
import com.mibeno.connectservicebus.sdk.ProxySettings;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.encryption.PrivateKeyMemoryStorage;
import com.mibeno.connectservicebus.sdk.logging.BaseLogger;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Two parties exchange one encrypted message through the service bus, as a user of the library
 * would write it. Party A sends party B a message; B peek-locks it, unlocks it, peek-locks it again
 * and deletes it. See the README for the commands that make the keys and start the stand-in.
 *
 * Arguments: the stand-in's port, and the PKCS12 key stores of A and B (password "example").
 */
public class TwoPartiesExample {

    /**
     * Writes the library's log lines to the console, with debug going to standard output and
     * errors to standard error.
     */
    static class ConsoleLogger extends BaseLogger {
        @Override
        protected void debug(String message) {
            System.out.println("  [debug] " + message);
        }

        @Override
        protected void error(String message) {
            System.err.println("  [error] " + message);
        }
    }

    public static void main(String[] args) throws Exception {
        // A missing argument fails here or in connect with ArrayIndexOutOfBoundsException, and a
        // port that is not a number fails with NumberFormatException.
        ProxySettings proxy = new ProxySettings();
        proxy.HostName = "127.0.0.1";
        proxy.Port = Integer.parseInt(args[0]);

        // Both connect calls finish before anything is sent, so both certificates are uploaded
        // before A's send.
        FifaConnectServiceBusClient partyA = connect("party-a", "secret-a", args[1], proxy);
        FifaConnectServiceBusClient partyB = connect("party-b", "secret-b", args[2], proxy);

        // The properties travel with the message and are printed back by print on B's side.
        Map<String, String> properties = new HashMap<>();
        properties.put("topic", "demo");
        partyA.send("party-b", "Hello B, this is A.".getBytes(StandardCharsets.UTF_8), "greeting", properties);

        // print reads the message without a null check, so this step relies on A's message having
        // arrived.
        Message message = partyB.peekLock(5);
        print("B received", message);
        // Unlocking with the id and lock token from this peek-lock lets the next peek-lock return
        // the same message again.
        partyB.unlock(message.getId(), message.getLockToken());

        message = partyB.peekLock(5);
        print("B received again after unlocking", message);
        // Delete uses the lock token of the second peek-lock, not the one released by the unlock
        // above.
        partyB.delete(message.getId(), message.getLockToken());

        // A null result from peekLock is read as an empty queue.
        System.out.println(partyB.peekLock(1) == null ? "B's queue is empty" : "B's queue still holds a message");
    }

    /** Builds a party's clients and uploads its certificate. */
    static FifaConnectServiceBusClient connect(String clientId, String secret, String keyStoreFile, ProxySettings proxy) throws Exception {
        // The store and its key are both opened with the password "example".
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "example".toCharArray());
        }
        // Only the first alias is used, so each store is expected to hold one entry; an empty
        // store makes nextElement throw NoSuchElementException.
        String alias = keyStore.aliases().nextElement();
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, "example".toCharArray());

        ClientCredentials credentials = new ClientCredentials(clientId, secret);
        ConsoleLogger logger = new ConsoleLogger();
        FifaConnectServiceBusCertificateClient certificateClient = new FifaConnectServiceBusCertificateClientImpl(
                ConnectServiceBusEnvironment.integration, credentials, logger, proxy);
        // The certificate is uploaded in its encoded form before the message client is built.
        certificateClient.uploadCertificate(keyStore.getCertificate(alias).getEncoded());

        // The message client gets the same credentials, logger and proxy as the certificate
        // client, and keeps the private key in memory storage.
        return new FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment.integration, credentials,
                new PrivateKeyMemoryStorage(privateKey), logger, proxy);
    }

    /**
     * Content is decoded as UTF-8, the same charset main used to encode it when sending.
     */
    static void print(String title, Message message) {
        System.out.println(title + ":");
        System.out.println("  content:    " + new String(message.getContent(), StandardCharsets.UTF_8));
        System.out.println("  action:     " + message.getAction());
        System.out.println("  properties: " + message.getProperties());
        System.out.println("  sender:     " + message.getSender());
        System.out.println("  id:         " + message.getId());
    }
}
