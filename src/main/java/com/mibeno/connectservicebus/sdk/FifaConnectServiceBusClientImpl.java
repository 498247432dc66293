package com.mibeno.connectservicebus.sdk;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mibeno.connectservicebus.sdk.api.Messages;
import com.mibeno.connectservicebus.sdk.api.implementation.FIFAConnectServiceBusV3Impl;
import com.mibeno.connectservicebus.sdk.api.implementation.MessagesImpl;
import com.mibeno.connectservicebus.sdk.api.models.MessagePeekLockByRequestHeaders;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationService;
import com.mibeno.connectservicebus.sdk.authentication.AuthenticationServiceImpl;
import com.mibeno.connectservicebus.sdk.authentication.ClientCredentials;
import com.mibeno.connectservicebus.sdk.encryption.CertificateBasedCryptographyAlgorithm;
import com.mibeno.connectservicebus.sdk.encryption.CryptographyAlgorithm;
import com.mibeno.connectservicebus.sdk.encryption.EncryptionResult;
import com.mibeno.connectservicebus.sdk.encryption.MemoryBasedPublicCertificateProvider;
import com.mibeno.connectservicebus.sdk.encryption.MessageCryptographyService;
import com.mibeno.connectservicebus.sdk.encryption.MessageCryptographyServiceImpl;
import com.mibeno.connectservicebus.sdk.encryption.PrivateKeyStorage;
import com.mibeno.connectservicebus.sdk.encryption.PublicCertificateNotFoundException;
import com.mibeno.connectservicebus.sdk.encryption.RSACryptographyService;
import com.mibeno.connectservicebus.sdk.errorhandling.QueueNotFoundResponseHandler;
import com.mibeno.connectservicebus.sdk.logging.Logger;
import com.microsoft.rest.ServiceResponse;
import com.microsoft.rest.ServiceResponseWithHeaders;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import retrofit2.Retrofit;

/**
 * Each public operation subscribes to an asynchronous REST call and blocks the calling thread
 * until its single response arrives. Errors are logged and then rethrown with their original type.
 */
public class FifaConnectServiceBusClientImpl extends BaseFifaConnectServiceBusClient implements FifaConnectServiceBusClient {
	/**
	 * peekLock() passes this value unchanged to the peek-lock request.
	 */
	private final int defaultTimeoutInSeconds = 60;
	private Messages messageOperations;
	private MessageCryptographyService cryptographyService;

	/**
	 * Creates client with specified message operations and
	 * user-provided logging implementation.
	 */
	public FifaConnectServiceBusClientImpl(Messages messageOperations, MessageCryptographyService cryptographyService, Logger logger) {
		// super comes first so that logger is set before any argument check can fail.
		super(logger);
		if (messageOperations == null) {
			throw new IllegalArgumentException("messageOperations parameter cannot be null");
		}
		if (cryptographyService == null) {
			throw new IllegalArgumentException("cryptographyService parameter cannot be null");
		}
		this.messageOperations = messageOperations;
		this.cryptographyService = cryptographyService;
	}

	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, MessageCryptographyService cryptographyService, Logger logger) {
		super(logger);
		// The same empty proxy settings reach both the authentication service and the HTTP client
		// that SetUp builds.
		ProxySettings proxySettings = ProxySettings.empty();
		AuthenticationServiceImpl authenticationService = createAuthenticationService(environment, clientCredentials, proxySettings, null);
		SetUp(environment, authenticationService, cryptographyService, proxySettings);
	}

	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, PrivateKeyStorage privateKeyStorage, Logger logger) {
		super(logger);
		ProxySettings proxySettings = ProxySettings.empty();
		AuthenticationServiceImpl authenticationService = createAuthenticationService(environment, clientCredentials, proxySettings, null);
		// Certificate lookups use the same environment, credentials and proxy settings as the
		// message client.
		MessageCryptographyService cryptographyService = buildMessageCryptographyService(environment, clientCredentials, privateKeyStorage, logger, proxySettings, null);
		SetUp(environment, authenticationService, cryptographyService, proxySettings);
	}

	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials,
										   PrivateKeyStorage privateKeyStorage, Logger logger, ProxySettings proxySettings) {
		// A null executor service is passed on to the authentication and certificate clients.
		this(environment, clientCredentials, privateKeyStorage, logger, proxySettings, null);
	}

	/**
	 * Creates Service Bus Client that authenticates with the given client credentials
	 * and encrypts and decrypts messages with certificates, using the given private key storage.
	 * @param privateKeyStorage storage that provides the private key used to decrypt messages.
 	 * @param logger user defined logger that will be used by the client.
	 */
	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials,
										   PrivateKeyStorage privateKeyStorage, Logger logger, ProxySettings proxySettings, ExecutorService executorService) {
		super(logger);
		AuthenticationServiceImpl authenticationService = createAuthenticationService(environment, clientCredentials, proxySettings, executorService);
		MessageCryptographyService cryptographyService = buildMessageCryptographyService(environment, clientCredentials, privateKeyStorage, logger, proxySettings, executorService);
		SetUp(environment, authenticationService, cryptographyService, proxySettings);
	}

	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService,
										   MessageCryptographyService cryptographyService, Logger logger) {
		super(logger);
		SetUp(environment, authenticationService, cryptographyService, ProxySettings.empty());
	}

	public FifaConnectServiceBusClientImpl(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService,
										   MessageCryptographyService cryptographyService, Logger logger, ProxySettings proxySettings) {
		super(logger);
		SetUp(environment, authenticationService, cryptographyService, proxySettings);
	}

	/**
	 * This method configures internal message and certificate operations to be used in send/receive methods.
	 * @param environment environment at which the client can communicate
	 * @param authenticationService service that provides the access tokens
	 * @param cryptographyService service that performs all the cryptographic operations
	 */
	private void SetUp(ConnectServiceBusEnvironment environment, AuthenticationService authenticationService, MessageCryptographyService cryptographyService, ProxySettings proxySettings) {
		// All three checks run before any field is assigned, so a failed check leaves no partly
		// built client.
		if (environment == null) {
			throw new IllegalArgumentException("environment parameter cannot be null");
		}
		if (authenticationService == null) {
			throw new IllegalArgumentException("authenticationService parameter cannot be null");
		}
		if (cryptographyService == null) {
			throw new IllegalArgumentException("cryptographyService parameter cannot be null");
		}
		Retrofit retrofit = ConfigureRetrofit(environment, authenticationService, proxySettings);
		// Every message call goes to the service URL of the environment given here.
		this.messageOperations = new MessagesImpl(retrofit, new FIFAConnectServiceBusV3Impl(environment.getServiceUrl()));
		this.cryptographyService = cryptographyService;
	}

	/**
	 * Send message to the queue of a given recipient.
	 * @param recipient Can be either a mandant or an entity
	 * @param content Message content. It is ok to send null or empty array of bytes.
     * @param action Name of the message action used to route the message.
     * @param properties Set of optional custom message properties that can be used for routing or any other purpose.
	 * @throws FifaConnectServiceBusException Thrown if the SDK fails to send the message for any reason other than the ones specified below.
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws PublicCertificateNotFoundException Thrown in case public certificate to encrypt the message for the requested recipient could not be downloaded from service bus Http API.
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be encrypted.
	 * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	@Override
	public void send(String recipient, byte[] content, String action, Map<String, String> properties)
            throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, PublicCertificateNotFoundException, CryptographyException, QueueNotFoundException {
		// This is checked before the try block, so an empty recipient is thrown without the error
		// log and before any network call.
		if (StringUtils.isNullOrEmpty(recipient)) {
			throw new IllegalArgumentException("recipient");
		}
		// A null body is sent as zero bytes, so encryption always receives an array.
		if (content == null) {
			content = new byte[0];
		}

		try {
			logger.debug("Encrypting message to be sent to: '%s'", recipient);

			// Encryption properties are merged into the map the caller passed. That map must
			// therefore be mutable, and the call changes it.
			if (properties == null) {
				properties = new HashMap<>();
			}
			// Encryption must come before serialization so that its properties travel in the
			// properties header. If the caller's map and the encryption result share a key, the
			// encryption value wins.
			EncryptionResult result = cryptographyService.encrypt(content, recipient);
			content = result.data;
			properties.putAll(result.properties);

			String propertiesString = null;
			if (properties != null) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					// The map becomes a JSON object string. For example, {k=v} becomes {"k":"v"}.
					propertiesString = mapper.writeValueAsString(properties);
				} catch (JsonProcessingException exception) {
					throw new FifaConnectServiceBusException("Unable to serialize collection of message properties",
							exception);
				}
			}

			logger.debug("Sending message to: %s", recipient);
			ServiceResponse response;
			try {
				// This blocks until the observable emits exactly one response; single() fails on
				// zero or several.
				response = messageOperations.sendByRecipientAndActionAndPropertiesWithServiceResponseAsync(recipient, content, action, propertiesString)
						.toBlocking()
						.single();
			} catch (RuntimeException exception) {
				// Unchecked errors from the REST layer are replaced by whatever
				// handleRestClientException returns.
				throw this.handleRestClientException(exception);
			}

			logger.debug("Received response from Connect Service Bus service with status '%d'.", response.response().code());
			// Only 201 counts as a sent message. The extra handler covers the case of a missing
			// queue.
			responseHandler.processResult(201, response, new QueueNotFoundResponseHandler());
		} catch (Exception e) {
			// The same exception object is rethrown. Java's precise rethrow compiles only while
			// the try block throws no checked types beyond those declared.
			logger.error(e, "Failed to send message to '%s'", recipient);
			throw e;
		}
	}

    /**
     * Send message to the queue of a given recipient.
     * @param recipient Can be either a mandant or an entity
     * @param content Message content. It is ok to send null or empty array of bytes.
     * @throws FifaConnectServiceBusException Thrown if the SDK fails to send the message for any reason other than the ones specified below.
     * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
     * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
     * @throws PublicCertificateNotFoundException Thrown in case public certificate to encrypt the message for the requested recipient could not be downloaded from service bus Http API.
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be encrypted.
     * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
     * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
     */
    @Override
    public void send(String recipient, byte[] content) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, PublicCertificateNotFoundException, CryptographyException, QueueNotFoundException {
        // No action and no properties. Encryption properties are still added to a new map.
        send(recipient, content, null, null);
    }

    /**
     * Tries to peek lock message and returns it if there is any.
     * If there is no message available, returns null,
     * @throws FifaConnectServiceBusException Thrown if unable to peek lock for any reason other than the ones specified below.
     * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
     * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be decrypted.
     * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
     * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
     * @return Message or null.
     */
    @Override
    public Message peekLock(int timeout) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, CryptographyException, QueueNotFoundException {
        try {
            logger.debug("Trying to peek lock message with timeout: %d ", timeout);

            ServiceResponseWithHeaders<Object, MessagePeekLockByRequestHeaders> response;
            try {
                response = messageOperations.peekLockByRequestWithServiceResponseAsync(timeout)
                        .toBlocking()
                        .single();
            } catch (RuntimeException e) {
                // The same translation of REST-layer runtime errors as in send.
                throw this.handleRestClientException(e);
            }

            logger.debug("Received response from Connect Service Bus service with status %d.", response.response().code());

            // Headers are read before the status is checked. On 204 they are not used.
            String action = response.headers().xAction();
            String messageProperties = response.headers().xProperties();
            String brokerProperties = response.headers().brokerProperties();

            // For peek lock, 201 is the success status. 204 is handled before this code is
            // reached.
            Message message = processPeekLockResponseMessage(response, 201, action, messageProperties, brokerProperties);

            if (message == null) {
                return null;
            }

            // Whether to decrypt depends on the parsed message properties, so parsing must happen
            // first.
            DecryptMessageIfEncrypted(message, message.getProperties());

            return message;
        } catch (Exception e) {
            logger.error(e, "Failed to PeekLock message");
            throw e;
        }
    }

    /**
     * Tries to peek lock message and returns it if there is any.
     * If there is no message available, returns null,
     * @throws FifaConnectServiceBusException Thrown if unable to peek lock for any reason other than the ones specified below.
     * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
     * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be decrypted.
     * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
     * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
     * @return Message or null.
     */
    @Override
    public Message peekLock() throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, CryptographyException, QueueNotFoundException {
        // 60, from defaultTimeoutInSeconds.
        return peekLock(defaultTimeoutInSeconds);
    }

    /**
     * Removes message from the queue and all service bus resources located
     * @throws FifaConnectServiceBusException
     * @param messageId Id of message to be deleted
     * @param lockToken lockToken associated with message to be deleted
     */
    @Override
    public void delete(String messageId, String lockToken) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException {
        // Both values are checked before any network call and outside the try block, so these
        // failures are not logged.
        if (StringUtils.isNullOrEmpty(messageId)) {
            throw new IllegalArgumentException("messageId");
        }
        if (StringUtils.isNullOrEmpty(lockToken)) {
            throw new IllegalArgumentException("lockToken");
        }

        try {
            logger.debug("Delete message with id: %s using lock token: %s", messageId, lockToken);
            ServiceResponse<Object> response;
            try {
                response = messageOperations.deleteByRequestWithServiceResponseAsync(messageId, lockToken)
                        .toBlocking()
                        .single();
            } catch (RuntimeException exception) {
                throw this.handleRestClientException(exception);
            }

            logger.debug("Received response for deleting message with id: %s", messageId);
            // Delete succeeds only on 200. Unlike send and peekLock, no queue-not-found handler is
            // passed.
            responseHandler.processResult(200, response);
            logger.debug("Message with id: %s deleted successfully", messageId);
        } catch (Exception e) {
            logger.error(
                    e,
                    "Unexpected error when trying to delete message with id: '%s' using lock token: '%s'",
                    messageId, lockToken);
            throw e;
        }
    }

    /**
     * Unlocks a message, so it can be processed by other consumers again.
     * @throws FifaConnectServiceBusException
     * @param messageId Id of message to be unlocked
     * @param lockToken lockToken associated with the message to be unlocked
     */
    @Override
    public void unlock(String messageId, String lockToken) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException {
        if (StringUtils.isNullOrEmpty(messageId)) {
            throw new IllegalArgumentException("messageId");
        }
        if (StringUtils.isNullOrEmpty(lockToken)) {
            throw new IllegalArgumentException("lockToken");
        }

        try {
            logger.debug("Unlock message with id: %s using lock token: %s", messageId, lockToken);
            ServiceResponse<Object> response;
            try {
                response = messageOperations.unlockByRequestWithServiceResponseAsync(messageId, lockToken)
                        .toBlocking()
                        .single();
            } catch (RuntimeException exception) {
                throw this.handleRestClientException(exception);
            }


            logger.debug("Received response for unlock message with id: %s", messageId);
            // Unlock succeeds only on 200, with the same handling as delete.
            this.responseHandler.processResult(200, response);
            logger.debug("Message with id: %s unlocked successfully", messageId);
        } catch (Exception e) {
            logger.error(
                    e,
                    "Unexpected error when trying to unlock message with id: '%s' using lock token: '%s'",
                    messageId, lockToken);
            throw e;
        }
    }

	private void DecryptMessageIfEncrypted(Message message, Map<String, String> properties) throws CryptographyException {
		// Only the presence of the EncryptionVersion key is checked, not its value. A null map
		// means plain content.
		boolean isEncryptionUsed = properties != null && properties.containsKey(PropertyNames.encryptionVersionKey);
		if (isEncryptionUsed) {
			logger.debug("Message received from '%s' appears to be encrypted. It will be now decrypted.", message.getSender());
			// The whole message goes to decrypt, and its content is replaced in place.
			message.setContent(cryptographyService.decrypt(message));
		} else {
			logger.debug("Message received from '%s' does not appear to be encrypted. Original content is going to be returned.", message.getSender());
		}
	}

	private static MessageCryptographyService buildMessageCryptographyService(ConnectServiceBusEnvironment environment, ClientCredentials clientCredentials, PrivateKeyStorage privateKeyStorage,
                                                                              Logger logger, ProxySettings proxySettings, ExecutorService executorService) {
		FifaConnectServiceBusCertificateClient certificateClient = new FifaConnectServiceBusCertificateClientImpl(environment, clientCredentials, logger, proxySettings, executorService);
		// Downloaded public certificates are kept in memory for one day before being fetched
		// again.
		MemoryBasedPublicCertificateProvider publicCertificateProvider = new MemoryBasedPublicCertificateProvider(certificateClient, Duration.ofDays(1));
		List<CryptographyAlgorithm> algorithms = new ArrayList<CryptographyAlgorithm>();
		// Only one algorithm is registered: certificate-based RSA.
		algorithms.add(new CertificateBasedCryptographyAlgorithm(new RSACryptographyService(publicCertificateProvider, privateKeyStorage, logger), logger));
		return new MessageCryptographyServiceImpl(algorithms, logger);
	}

	/**
	 * Processes response of PeekLock method and returns processed result
	 * If response code is 204, returns null. Otherwise returns Message object.
	 */
	protected Message processPeekLockResponseMessage(ServiceResponse response, int successStatusCode, String action, String messagePropertiesString, String brokerPropertiesString) throws FifaConnectServiceBusException {
		int responseCode = response.response().code();

		// 204 must be caught before processResult, which expects successStatusCode.
		if (responseCode == 204) {
			// 204 returned from service means there is no message for client
			// So we do not pass it to the generic response handler
			// But we still log debug information about this empty case
			logger.debug("There was no message for: %s", response.response().raw().request().url());
			return null;
		}

		// The response body is taken as raw bytes, without decryption.
		byte[] messageContent = responseHandler.processResult(byte[].class, successStatusCode, response, new QueueNotFoundResponseHandler());
		ObjectMapper mapper = new ObjectMapper();
		// These empty defaults mean a returned message never has null property maps, even when the
		// headers are absent.
		Map<String,String> messageProperties = new HashMap<String, String>();
		Map<String,Object> brokerProperties = new HashMap<String, Object>();

		try {
			if(messagePropertiesString != null){
				// The header holds a JSON object. For example, {"k":"v"} becomes a map from k to
				// v.
				messageProperties = mapper.readValue(messagePropertiesString, HashMap.class);
			}
			if(brokerPropertiesString != null) {
				brokerProperties = mapper.readValue(brokerPropertiesString, HashMap.class);
			}
		} catch (IOException e) {
			// A header that is not a valid JSON object is reported as a service-bus exception,
			// with the parse error as its cause.
			throw new FifaConnectServiceBusException("Failed to read properties", e);
		}

		Message message = new Message();
		message.setContent(messageContent);
		message.setAction(action);
		message.setProperties(messageProperties);
		message.setBrokerProperties(brokerProperties);

		return message;
	}
}
