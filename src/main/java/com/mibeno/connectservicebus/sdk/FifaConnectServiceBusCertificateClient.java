package com.mibeno.connectservicebus.sdk;

/**
 * Provides interface to interact with Fifa Connect Service Bus certificate system.
 *
 */
public interface FifaConnectServiceBusCertificateClient {

    /**
     * Uploads a public certificate to be used in exchanging messages encrypted over FCI.
     *
     * @param certificate public certificate to be uploaded
     * @throws FifaConnectServiceBusException thrown on generic error.
     * @throws IllegalArgumentException thrown when publicCertificate is not set.
     * @throws AuthenticationException thrown when there was an issue with user authentication.
     * @throws UnauthorizedException thrown when the user is not able to make operation.
     */
    void uploadCertificate(byte[] certificate)       throws FifaConnectServiceBusException,
                                                            IllegalArgumentException,
                                                            AuthenticationException,
                                                            UnauthorizedException,
                                                            TooManyRequestsException;

    /**
     * Downloads the public certificate of the given queue to be used in in encrypting messages.
     *
     * @param queueIdentifier the identifier for the queue to download the public certificate
     * @return byte[] of the public certificate
     * @throws FifaConnectServiceBusException thrown on generic error.
     * @throws AuthenticationException thrown when there was an issue with user authentication.
     * @throws UnauthorizedException thrown when the user is not able to make operation.
     */
    byte[] downloadCertificate(String queueIdentifier)  throws  FifaConnectServiceBusException,
                                                                AuthenticationException,
                                                                UnauthorizedException,
                                                                TooManyRequestsException;
}
