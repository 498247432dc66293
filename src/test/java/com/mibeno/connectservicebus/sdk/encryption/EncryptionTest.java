/*
 * Checks the encryption classes without the message clients: an RSA-based chain built from a
 * certificate provider and a private key store, how MessageCryptographyServiceImpl picks an
 * algorithm by version, and the caching of downloaded certificates. Most tests pass a lambda as
 * the certificate provider, so only the last one downloads certificates from the server through
 * StandIn. Each received Message is rebuilt from an EncryptionResult with only its content and
 * properties, which is what decryption reads here.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.DecryptionException;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusCertificateClient;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.Message;
import com.mibeno.connectservicebus.sdk.StandIn;
import com.mibeno.connectservicebus.sdk.logging.Logger;
import com.mibeno.connectservicebus.sdk.logging.NullLogger;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The encryption chain as FifaConnectServiceBusClientImpl assembles it, and the chain a caller
 * assembles over a certificate client.
 */
class EncryptionTest {
    static final Logger logger = new NullLogger();

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static MessageCryptographyService chain(PublicCertificateProvider certificates, PrivateKeyStorage keys) {
        List<CryptographyAlgorithm> algorithms = new ArrayList<>();
        // A single algorithm in the list, so the service has only one version to choose from.
        algorithms.add(new CertificateBasedCryptographyAlgorithm(new RSACryptographyService(certificates, keys, logger), logger));
        return new MessageCryptographyServiceImpl(algorithms, logger);
    }

    static Message received(EncryptionResult result) {
        Message message = new Message();
        message.setContent(result.data);
        message.setProperties(result.properties);
        return message;
    }

    /** An algorithm whose decryption gives its own version, to see which one was chosen. */
    static CryptographyAlgorithm version(int version) {
        return new CryptographyAlgorithm() {
            @Override
            public int getVersion() {
                return version;
            }

            @Override
            public EncryptionResult encrypt(byte[] data, String queueIdentifier) {
                EncryptionResult result = new EncryptionResult();
                result.data = data;
                return result;
            }

            @Override
            public byte[] decrypt(Message message) {
                return new byte[] {(byte) version};
            }
        };
    }

    @Test
    void messagesForTheEarlierCertificateStillDecryptAfterKeyRotation() throws Exception {
        PrivateKeyMemoryStorage keys = new PrivateKeyMemoryStorage(StandIn.privateKey("bob"));
        // A one-element array lets the lambda below see the certificate when it is replaced later,
        // since a local variable captured by a lambda must be effectively final.
        X509Certificate[] published = {StandIn.certificate("bob")};
        MessageCryptographyService crypto = chain(queue -> published[0], keys);
        EncryptionResult before = crypto.encrypt(bytes("before"), "bob");

        // Adding the new key keeps the earlier one, which is what lets the message encrypted
        // before the rotation still decrypt.
        keys.addNewKey(StandIn.privateKey("bob-next"));
        // From here on, encrypting for bob uses the public key of bob-next.
        published[0] = StandIn.certificate("bob-next");
        EncryptionResult after = crypto.encrypt(bytes("after"), "bob");

        assertArrayEquals(bytes("before"), crypto.decrypt(received(before)));
        assertArrayEquals(bytes("after"), crypto.decrypt(received(after)));
    }

    @Test
    void decryptionFailsWhenNoPrivateKeyFitsOrKeyOrVectorIsMissing() throws Exception {
        X509Certificate bob = StandIn.certificate("bob");
        // Encrypts for bob's certificate but holds only alice's private key, so no stored key fits
        // the message.
        MessageCryptographyService wrongKey = chain(queue -> bob, new PrivateKeyMemoryStorage(StandIn.privateKey("alice")));
        assertThrows(DecryptionException.class, () -> wrongKey.decrypt(received(wrongKey.encrypt(bytes("x"), "bob"))));

        // The algorithm is called directly, without the version dispatch, so a missing property
        // reaches the RSA decryption itself.
        CertificateBasedCryptographyAlgorithm algorithm = new CertificateBasedCryptographyAlgorithm(
                new RSACryptographyService(queue -> bob, new PrivateKeyMemoryStorage(StandIn.privateKey("bob")), logger), logger);
        for (String property : new String[] {"EncryptionKey", "EncryptionInitializationVector"}) {
            // A fresh result on each round, so only one property is missing at a time.
            EncryptionResult result = algorithm.encrypt(bytes("x"), "bob");
            result.properties.remove(property);
            assertThrows(DecryptionException.class, () -> algorithm.decrypt(received(result)));
        }
    }

    @Test
    void newestAlgorithmEncryptsAndTheMessagesVersionChoosesTheDecryptor() throws Exception {
        // Listed out of order. Getting 3 shows the highest version is chosen, not the first or the
        // last in the list.
        List<CryptographyAlgorithm> algorithms = new ArrayList<>(List.of(version(1), version(3), version(2)));
        MessageCryptographyServiceImpl crypto = new MessageCryptographyServiceImpl(algorithms, logger);
        EncryptionResult result = crypto.encrypt(bytes("x"), "bob");
        assertEquals("3", result.properties.get("EncryptionVersion"));

        result.properties.put("EncryptionVersion", "2");
        // Changing the version to 2 picks version(2), whose output is the single byte 2.
        assertArrayEquals(new byte[] {2}, crypto.decrypt(received(result)));
        // "7" matches no algorithm and "two" is not a number. Both of these, and a missing version
        // below, must end in DecryptionException.
        for (String version : new String[] {"7", "two"}) {
            result.properties.put("EncryptionVersion", version);
            assertThrows(DecryptionException.class, () -> crypto.decrypt(received(result)));
        }
        result.properties.remove("EncryptionVersion");
        assertThrows(DecryptionException.class, () -> crypto.decrypt(received(result)));
        // Two algorithms with the same version are rejected when the service is built.
        assertThrows(IllegalArgumentException.class,
                () -> new MessageCryptographyServiceImpl(new ArrayList<>(List.of(version(1), version(1))), logger));
    }

    @Test
    void assembledCertificateChainsDownloadEachCertificateOnce() throws Exception {
        // bob's certificate must be on the server before alice's client can download it.
        StandIn.certificateClient("bob", logger).uploadCertificate(StandIn.certificate("bob").getEncoded());
        FifaConnectServiceBusCertificateClient downloads = StandIn.certificateClient("alice", logger);
        int[] count = {0};
        // Wraps a real certificate client and counts downloads. Upload does nothing.
        FifaConnectServiceBusCertificateClient counting = new FifaConnectServiceBusCertificateClient() {
            @Override
            public void uploadCertificate(byte[] certificate) {
            }

            @Override
            public byte[] downloadCertificate(String queueIdentifier) throws FifaConnectServiceBusException {
                count[0]++;
                return downloads.downloadCertificate(queueIdentifier);
            }
        };

        PublicCertificateProvider provider = new PublicCertificateProviderImpl(
                new PublicCertificateSourceImpl(new PublicCertificateMemoryCache(), counting, logger), logger, 1, TimeUnit.DAYS);
        RSACryptographyService rsa = new RSACryptographyService(provider, new PrivateKeyMemoryStorage(StandIn.privateKey("bob")), logger);
        // Decrypting with bob's private key must return what was encrypted for bob's certificate.
        assertArrayEquals(bytes("key"), rsa.decrypt(rsa.encrypt(bytes("key"), "bob"), new Message()));
        rsa.encrypt(bytes("key"), "bob");
        // Two encrypts for bob but one download: the second encrypt is served from the memory
        // cache.
        assertEquals(1, count[0]);
        assertThrows(PublicCertificateNotFoundException.class, () -> provider.get("carol"));

        MemoryBasedPublicCertificateProvider kept = new MemoryBasedPublicCertificateProvider(counting, Duration.ofDays(1));
        assertSame(kept.get("bob"), kept.get("bob"));
        // Traced: one download for bob through the first provider, one attempt for carol, and one
        // download shared by both gets on kept, which return the same instance. That makes 3.
        assertEquals(3, count[0]);
    }
}
