/*
 * Declares lookup of a queue's X.509 public certificate, with separate failures for a missing
 * certificate and for unreadable content.
 */
package com.mibeno.connectservicebus.sdk.encryption;

import com.mibeno.connectservicebus.sdk.CryptographyException;

import java.security.cert.X509Certificate;

public interface PublicCertificateProvider {
    X509Certificate get(String queueIdentifier) throws PublicCertificateNotFoundException, CryptographyException;
}
