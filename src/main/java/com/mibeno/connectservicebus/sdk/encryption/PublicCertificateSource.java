package com.mibeno.connectservicebus.sdk.encryption;

/**
 * Provider for certificate files based on queue identifier
 */
public interface PublicCertificateSource {

  /**
   * Get byte stream using queue identifier.
   *
   * @param queueIdentifier the input for certificate
   * @return the byte array which contains the contents of the public certificate
   * @throws PublicCertificateNotFoundException thrown when certificate did not exist
   */
  byte[] get(String queueIdentifier) throws PublicCertificateNotFoundException;
}
