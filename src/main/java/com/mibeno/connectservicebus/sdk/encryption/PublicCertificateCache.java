package com.mibeno.connectservicebus.sdk.encryption;

/**
 * Defines a cache interface for public certificates
 */
public interface PublicCertificateCache {

  /**
   * Get security key content from cache storage
   * @param queueIdentifier the queue identifier
   * @return certificate content
   */
  byte[] get(String queueIdentifier);

  /**
   * Store security key content into cache storage
   * @param queueIdentifier the queue identifier
   * @param rawData certificate content
   */
  void insert(String queueIdentifier, byte[] rawData);
}
