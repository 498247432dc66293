package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.encryption.PublicCertificateNotFoundException;

import java.util.Map;

/**
 * Client contract for one caller's queue on the Connect Service Bus. send encrypts the content for
 * the given recipient before it leaves the process, so the recipient's public certificate must be
 * obtainable. peekLock locks the next message and returns it, already decrypted when it carries
 * encryption properties. It returns null when the queue is empty. A locked message is then either
 * deleted or unlocked, using the message id and lock token that came with it; both calls need both
 * values. The two-argument send is the same as the four-argument one with no action and no
 * properties. peekLock() is the same as peekLock(int) with a timeout chosen by the implementation.
 * AuthenticationException and UnauthorizedException come from the HTTP calls, not from argument
 * checks. Argument checks in implementations may throw unchecked exceptions that are not listed
 * here.
 */
public interface FifaConnectServiceBusClient
{

	/**
	 * Send message to the queue of a given recipient.
	 * @param recipient Can be either a mandant or an entity
	 * @param content Message content.
	 * @param action Name of the message action used to route the message.
	 * @param properties Set of optional custom message properties that can be used for routing or any other purpose.
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws PublicCertificateNotFoundException Thrown in case public certificate to encrypt the message for the requested recipient could not be downloaded from service bus Http API.
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be encrypted.
	 * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	void send(String recipient, byte[] content, String action, Map<String, String> properties) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, PublicCertificateNotFoundException, CryptographyException, QueueNotFoundException, TooManyRequestsException;

	/**
	 * Sends message to the queue of a given recipient.
	 * @param recipient Can be either a mandant or an entity.
	 * @param content Message content.
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws PublicCertificateNotFoundException Thrown in case public certificate to encrypt the message for the requested recipient could not be downloaded from service bus Http API.
     * @throws CryptographyException Thrown in case something goes wrong and the message cannot be encrypted.
	 * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	void send(String recipient, byte[] content) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, PublicCertificateNotFoundException, CryptographyException, QueueNotFoundException, TooManyRequestsException;

	/**
	 * Tries to peek lock message and returns it if there is any.
	 * If there is no message available, returns null,
	 * @return Message object or null
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws CryptographyException Thrown in case something goes wrong and the message cannot be decrypted.
	 * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	Message peekLock(int timeout) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, CryptographyException, QueueNotFoundException, TooManyRequestsException;

	/**
	 * Same as peekLock(int timeout). Uses default method timeout.
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws CryptographyException Thrown in case something goes wrong and the message cannot be decrypted.
	 * @throws QueueNotFoundException Thrown if queue to send message to cannot be found.
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	Message peekLock() throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, CryptographyException, QueueNotFoundException, TooManyRequestsException;

	/**
	 * Removes message from the queue and all service bus resources located
	 * @param messageId Id of message to be deleted
	 * @param lockToken lockToken associated with message to be deleted
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	void delete(String messageId, String lockToken) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, TooManyRequestsException;

	/**
	 * Unlocks a message, so it can be processed by other consumers again.
	 * @param messageId Id of message to be unlocked
	 * @param lockToken lockToken associated with the message to be unlocked
	 * @throws FifaConnectServiceBusException
	 * @throws AuthenticationException Thrown in case of authentication problems during the HTTP client call to service bus HTTP API
	 * @throws UnauthorizedException Thrown in case of authorization problems during the HTTP client call to service bus HTTP API
	 * @throws TooManyRequestsException Thrown if request exceeds current throughput limits.
	 */
	void unlock(String messageId, String lockToken) throws FifaConnectServiceBusException, AuthenticationException, UnauthorizedException, TooManyRequestsException;
}
