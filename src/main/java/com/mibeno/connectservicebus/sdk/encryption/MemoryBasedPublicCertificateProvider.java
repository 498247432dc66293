/*
 * Supplies X.509 certificates per queue identifier from an in-memory cache. get checks the cache
 * first and falls back to reload. reload downloads the raw bytes through the certificate client,
 * parses them with the standard X.509 CertificateFactory and stores the result. Entries expire a
 * fixed time after being written, so an aged-out certificate is downloaded and parsed again on the
 * next lookup.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusCertificateClient;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;

public class MemoryBasedPublicCertificateProvider implements PublicCertificateProvider {

    private final FifaConnectServiceBusCertificateClient certificateClient;
    /**
     * Keyed by queue identifier; holds only certificates that parsed successfully.
     */
    private final Cache<String, X509Certificate> cache;

    public MemoryBasedPublicCertificateProvider(
            FifaConnectServiceBusCertificateClient certificateClient,
            Duration expirationTimeSpan) {
        // Only the client is checked here; expirationTimeSpan goes to the cache builder as given.
        if(certificateClient == null)
            throw new IllegalArgumentException("certificateClient cannot be null");

        this.certificateClient = certificateClient;
        // Expiry counts from the put, and reads do not extend it: with a ten-minute span, a
        // certificate stored at reload is fetched again on the first get more than ten minutes
        // later.
        this.cache = CacheBuilder.newBuilder().expireAfterWrite(expirationTimeSpan).build();
    }

    @Override
    public X509Certificate get(String queueIdentifier) throws PublicCertificateNotFoundException, CryptographyException {
        // Returns null both for a queue never loaded and for an expired entry, and both lead to
        // reload.
        X509Certificate certificate = this.cache.getIfPresent(queueIdentifier);
        if (certificate == null) {
            certificate = reload(queueIdentifier);
        }
        return certificate;
    }

    private X509Certificate reload(String queueIdentifier) throws PublicCertificateNotFoundException,
            CryptographyException {
        byte[] certificateRawData = new byte[0];
        try {
            // A FifaConnectServiceBusException from the download becomes
            // PublicCertificateNotFoundException with the original as cause.
            certificateRawData = certificateClient.downloadCertificate(queueIdentifier);
        } catch (FifaConnectServiceBusException e) {
            String message = "Queue '" + queueIdentifier + "' has not uploaded their public key.";
            throw new PublicCertificateNotFoundException(message, e);
        }

        ByteArrayInputStream certificateStream = new ByteArrayInputStream(certificateRawData);
        X509Certificate certificate;
        try {
            // Content the factory cannot read as a certificate surfaces as CryptographyException
            // naming the queue.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate) cf.generateCertificate(certificateStream);
        } catch (CertificateException e) {
            throw new CryptographyException(String.format("Unable to load certificate content as X509Certificate for queue '%s'", queueIdentifier), e);
        }

        // Caching happens only after parsing succeeds, so a failed download or parse is retried on
        // the next get.
        this.cache.put(queueIdentifier, certificate);

        return certificate;
    }



}
