/*
 * Supplies certificate bytes for a queue by checking a PublicCertificateCache first. On a miss it
 * downloads the bytes through the certificate client and inserts them, so later calls for the same
 * queue skip the download. The constructor rejects null collaborators, so get can use them without
 * checks.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusCertificateClient;
import com.mibeno.connectservicebus.sdk.FifaConnectServiceBusException;
import com.mibeno.connectservicebus.sdk.logging.Logger;

/**
 * Implements {@link PublicCertificateSource}
 */
public class PublicCertificateSourceImpl implements PublicCertificateSource {

  private PublicCertificateCache publicCertificateCache;
  private FifaConnectServiceBusCertificateClient certificateClient;
  private final Logger logger;

  public PublicCertificateSourceImpl(
      PublicCertificateCache publicCertificateCache,
      FifaConnectServiceBusCertificateClient certificateClient,
      Logger logger) {

    if (publicCertificateCache == null) {
      throw new IllegalArgumentException("publicCertificateCache cannot be null");
    }

    if (certificateClient == null) {
      throw new IllegalArgumentException("certificateClient cannot be null");
    }

    if (logger == null) {
      throw new IllegalArgumentException("logger cannot be null");
    }

    this.publicCertificateCache = publicCertificateCache;
    this.certificateClient = certificateClient;
    this.logger = logger;
  }

  @Override
  public byte[] get(String queueIdentifier) throws PublicCertificateNotFoundException {
    // Return if certificate content is already cached.
    logger.debug("Trying to get certificate content from cache for queue '%s'", queueIdentifier);
    byte[] key = publicCertificateCache.get(queueIdentifier);
    // Only a null result counts as a miss. An empty array is returned as a hit, without a
    // download.
    if (key == null) {
      // Download once, cache it everytime download is called
      logger.debug("Certificate content for queue '%s' was not found in cache, downloading certificate from server.",
          queueIdentifier);

      try {
        // The downloaded bytes are inserted without any checks, so later calls are served whatever
        // the client returned.
        key = certificateClient.downloadCertificate(queueIdentifier);
      } catch (FifaConnectServiceBusException e) {
        // Any client failure is reported as PublicCertificateNotFoundException, and nothing is
        // inserted, so the next call for this queue tries the download again.
        logger.error(e, "Unable to download public certificate for '%s'", queueIdentifier);
        String message = "Public certificate for queue '" + queueIdentifier + "' have not been uploaded.";
        throw new PublicCertificateNotFoundException(message, e);
      }

      // Store in cache
      publicCertificateCache.insert(queueIdentifier, key);
    }

    // On a miss the bytes have already been inserted before they are returned, so cache and caller
    // hold the same array reference.
    return key;
  }
}
