/*
 * Uploads this client's public certificate and downloads a queue's certificate as blocking REST
 * calls. Credential-based constructors build an authentication service and delegate to the
 * constructor that wires a Retrofit client with the authentication interceptor into
 * CertificatesImpl, while another constructor takes ready Certificates operations. Each operation
 * validates its argument, blocks on the asynchronous call, converts runtime failures through
 * handleRestClientException, checks for status 200 through the shared response handler, and logs
 * then rethrows any failure.
 */
package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.api.Certificates;
import com.mibeno.connectservicebus.sdk.api.implementation.CertificatesImpl;
import com.mibeno.connectservicebus.sdk.api.implementation.FIFAConnectServiceBusV3Impl;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationService;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.errorhandling.DataNotFoundResponseHandler;
import com.mibeno.connectservicebus.sdk.logging.Logger;
import com.microsoft.rest.ServiceResponse;

import java.util.concurrent.ExecutorService;

import retrofit2.Retrofit;

public class FifaConnectServiceBusCertificateClientImpl extends BaseFifaConnectServiceBusClient implements FifaConnectServiceBusCertificateClient {

    private final Certificates certificateOperations;

    /**
     * Takes ready Certificates operations, so no Retrofit client, proxy or authentication service
     * is set up.
     */
    public FifaConnectServiceBusCertificateClientImpl(Certificates certificateOperations, Logger logger) {
        super(logger);
        if(certificateOperations == null) {
            throw new IllegalArgumentException("certificateOperations parameter cannot be null");
        }
        this.certificateOperations = certificateOperations;
    }

    public FifaConnectServiceBusCertificateClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, Logger logger) {
        // Empty proxy settings go to both the token client built by createAuthenticationService
        // and the REST client; no executor service is passed.
        this(environment, createAuthenticationService(environment, clientCredentials, ProxySettings.empty(), null), logger, ProxySettings.empty());
    }

    public FifaConnectServiceBusCertificateClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, Logger logger, ProxySettings proxySettings) {
        this(environment, createAuthenticationService(environment, clientCredentials, proxySettings, null), logger, proxySettings);
    }


    public FifaConnectServiceBusCertificateClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, Logger logger, ProxySettings proxySettings, ExecutorService executorService) {
        this(environment, createAuthenticationService(environment, clientCredentials, proxySettings, executorService), logger, proxySettings);
    }

    public FifaConnectServiceBusCertificateClientImpl(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService, Logger logger) {
        this(environment, authenticationService, logger, ProxySettings.empty());
    }

    /**
     * Arguments to this(...) are evaluated before this body runs, so in the credential-based
     * constructors createAuthenticationService has already run, and a null environment fails in
     * that call before the check below.
     */
    public FifaConnectServiceBusCertificateClientImpl(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService, Logger logger, ProxySettings proxySettings) {
        super(logger);
        if(environment == null) {
            throw new IllegalArgumentException("environment parameter cannot be null");
        }

        if(authenticationService == null) {
            throw new IllegalArgumentException("authenticationService parameter cannot be null");
        }

        // The REST client gets the base class's 240-second timeout and the authentication
        // interceptor, with the environment's service URL as its base URL.
        Retrofit retrofit = ConfigureRetrofit(environment, authenticationService, proxySettings);
        certificateOperations = new CertificatesImpl(retrofit, new FIFAConnectServiceBusV3Impl(environment.getServiceUrl()));
    }

    @Override
    public void uploadCertificate(byte[] certificate) throws FifaConnectServiceBusException, IllegalArgumentException, AuthenticationException, UnauthorizedException {
        // Rejected before the try block, so no request is sent and the catch below does not log
        // it.
        if (certificate == null || certificate.length == 0) {
            throw new IllegalArgumentException("certificate");
        }

        try {
            logger.debug("Uploading certificate");
            ServiceResponse response = null;
            try {
                // Blocks the calling thread until the observable emits its single response; errors
                // from the call arrive here as RuntimeException.
                response = certificateOperations.uploadWithServiceResponseAsync
                        (certificate).toBlocking().single();
            } catch (RuntimeException exception) {
                // Becomes AuthenticationException when an MSAL service exception is in the cause
                // chain, otherwise a general FifaConnectServiceBusException; the outer catch then
                // logs it.
                throw handleRestClientException(exception);
            }

            logger.debug(String.format("Received response from certificate upload with status %s", response.response().code()), response.response());
            responseHandler.processResult(200, response);

            logger.debug("Certificate was successfully uploaded");
        } catch (Exception e) {
            logger.error(e, "Unexpected error when trying to upload a certificate");
            // e is effectively final, so Java's precise rethrow lets this rethrow only what the
            // try block can throw, keeping the declared throws list valid.
            throw e;
        }
    }

    @Override
    public byte[] downloadCertificate(String queueIdentifier) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException {
        // Like the upload check, this runs outside the try block, so the failure is not logged.
        if (StringUtils.isNullOrEmpty(queueIdentifier)) {
            throw new IllegalArgumentException("queueIdentifier");
        }
        try {
            logger.debug("Getting certificate for queue %s", queueIdentifier);
            ServiceResponse response = null;
            try {
                response = certificateOperations.downloadByQueueidentifierWithServiceResponseAsync
                        (queueIdentifier).toBlocking().single();
            } catch (RuntimeException exception) {
                throw handleRestClientException(exception);
            }

            int responseCode = response.response().code();

            logger.debug("Response received from downloading certificate for queue %s with code %s",
                    queueIdentifier,
                    Integer.toString(responseCode),
                    response.response());

            // Unlike the upload path, this passes byte[].class to get a typed result and adds a
            // DataNotFoundResponseHandler to the status handling, with 200 as the expected status.
            byte[] result = this.responseHandler.processResult(byte[].class, 200, response, new DataNotFoundResponseHandler());
            logger.debug(String.format("Public certificate for queue '%s' was downloaded successfully", queueIdentifier));

            return result;

        } catch (Exception e) {
            logger.error(e, "Unexpected error when trying to download a certificate");
            throw e;
        }
    }
}
