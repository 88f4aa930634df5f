package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeAsCoordinatorMessage;
import org.welrorio.core.module.CommunicationLayer;

/**
 * Handler for a request that a coordinator wants to be found by the discovery process.
 * 
 * 
 */
public class SubscribeAsCoordinatorHandler {

	/**
	 * Handler for a request that a coordinator wants to be found by the discovery process.
	 * 
	 * @param request
	 *            the request message
	 * @param disco
	 *            a DiscoveryService for registering the epid as coordinator
	 * @param commLayer
	 *            the communication layer to send the response message
	 * @param factory
	 *            the open-k factory to build the response
	 * @throws DiscoveryServiceException
	 */
	public SubscribeAsCoordinatorHandler(final RequestSubscribeAsCoordinatorMessage request, final DiscoveryService disco,
			final CommunicationLayer commLayer, final OKFactory factory)
		throws DiscoveryServiceException
	{
		// The sender's ID is the stored value, and "COORDINATOR" is both the only search term and
		// the type, so coordinators are looked up by that one term. If this throws, no reply is
		// sent.
		disco.insertRemote(request.getSender(), new String[] { "COORDINATOR" }, "COORDINATOR", request.getExpirationTime());
		final DiscoveryResultMessage m = factory.createDiscoveryResultMessage(request.getReceiver(), request.getSender(), request
		        .getRequestID());
		commLayer.send(m);
	}
}
