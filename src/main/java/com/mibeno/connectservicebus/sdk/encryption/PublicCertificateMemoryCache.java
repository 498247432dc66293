/*
 * Keeps certificate bytes per queue identifier in a HashMap for the life of the object; get
 * returns null when no entry exists, and insert replaces any earlier entry for the same
 * identifier.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import java.util.HashMap;

/**
 * Implements {@link PublicCertificateCache} for certificate store in memory
 */
public class PublicCertificateMemoryCache implements PublicCertificateCache {

  // The memory based store
  private HashMap<String, byte[]> publicCertificates;

  public PublicCertificateMemoryCache() {
    this.publicCertificates = new HashMap<String, byte[]>();
  }

  @Override
  public byte[] get(String queueIdentifier) {
    if (publicCertificates.containsKey(queueIdentifier)) {
      return publicCertificates.get(queueIdentifier);
    } else {
      return null;
    }
  }

  @Override
  public void insert(String queueIdentifier, byte[] rawData) {
    publicCertificates.put(queueIdentifier, rawData);
  }
}
