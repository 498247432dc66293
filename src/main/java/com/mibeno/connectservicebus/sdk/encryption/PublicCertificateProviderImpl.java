/*
 * Turns a queue's certificate bytes into an X509Certificate and keeps it in a Guava LoadingCache
 * whose entries expire after a set time without access. get tries the cache first. On a miss the
 * cache throws, and the catch sends control to reload, which fetches bytes from the
 * PublicCertificateSource, parses them and puts the result into the cache.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;
import com.mibeno.connectservicebus.sdk.logging.Logger;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

/**
 * Implements {@link PublicCertificateProvider}
 */
public class PublicCertificateProviderImpl implements PublicCertificateProvider {

  // Put certificate here
  private LoadingCache<String, X509Certificate> cache;

  // Get certificate content
  private PublicCertificateSource publicCertificateSource;

  // Define logger
  private Logger logger;

  /**
   * Create instance.
   * @param publicCertificateSource the public certificate source
   * @param logger the logger instance
   * @param durationTillExpire duration till expire
   * @param timeUnit units
   */
  public PublicCertificateProviderImpl(
      PublicCertificateSource publicCertificateSource,
      Logger logger,
      long durationTillExpire, TimeUnit timeUnit) {
    if (publicCertificateSource == null) {
      throw new IllegalArgumentException("publicCertificateSource cannot be null");
    }
    if (logger == null) {
      throw new IllegalArgumentException("logger cannot be null");
    }

    // Define cache
    this.cache = CacheBuilder
        .newBuilder()
        .expireAfterAccess(durationTillExpire, timeUnit)
        .build(new CacheLoader<String, X509Certificate>() {
          // A Guava loader that returns null makes cache.get throw instead of storing anything, so
          // no entry is ever created here; reload fills the cache with put.
          @Override
          public X509Certificate load(String s) throws Exception {
            return null;
          }
        });

    this.publicCertificateSource = publicCertificateSource;
    this.logger = logger;
  }

  @Override
  public X509Certificate get(String queueIdentifier) throws CryptographyException,
      PublicCertificateNotFoundException {
    try {
      logger.debug("Trying to get public certificate from cache for %s", queueIdentifier);
      // A hit returns the stored certificate and resets its access time, which restarts the expiry
      // period set in the constructor.
      return cache.get(queueIdentifier);
    } catch (Exception e) {
      // Any exception from the cache, not only a miss, leads to a fresh load; exceptions thrown by
      // reload itself go to the caller.
      logger.debug(e, "There was no public certificate in cache for %s", queueIdentifier);
      return reload(queueIdentifier);
    }
  }

  /**
   * Download certificate content and then load as X509Certificate
   * @param queueIdentifier queue identifier
   * @return instance of X509Certificate
   */
  private X509Certificate reload(String queueIdentifier)
      throws PublicCertificateNotFoundException, CryptographyException {
    logger.debug("Downloading certificate content for queue '%s'", queueIdentifier);
    // A PublicCertificateNotFoundException from the source propagates unchanged and nothing is
    // cached, so a later call asks the source again.
    byte[] key = this.publicCertificateSource.get(queueIdentifier);

    X509Certificate certificate;
    ByteArrayInputStream keyInputStream = new ByteArrayInputStream(key);
    try {
      logger.debug("Loading certificate content as X509Certificate for queue '%s'", queueIdentifier);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // Bytes that do not form an X.509 certificate raise CertificateException, which is logged
      // and rethrown as CryptographyException, leaving the cache untouched.
      certificate = (X509Certificate) cf.generateCertificate(keyInputStream);
    } catch (CertificateException e) {
      logger.error(e, "Unable to load certificate content as X509Certificate for queue '%s'", queueIdentifier);
      throw new CryptographyException(String.format("Unable to load certificate for '%s'", queueIdentifier), e);
    }
    // The parsed certificate is stored so that the next get for this queue hits the cache until
    // the entry goes unaccessed for the configured duration.
    cache.put(queueIdentifier, certificate);
    return certificate;
  }
}
