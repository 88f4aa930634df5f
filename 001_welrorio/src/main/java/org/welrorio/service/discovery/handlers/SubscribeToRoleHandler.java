package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import org.apache.log4j.Logger;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeToRoleMessage;
import org.welrorio.core.module.CommunicationLayer;

/**
 * Handler for a request to subscribe to a role.
 * 
 */
public class SubscribeToRoleHandler {
	private static final Logger	LOG	= Logger.getLogger(SubscribeToRoleHandler.class.getName());

	/**
	 * Handler for a request to subscribe to a role.
	 * 
	 * @param request
	 *            the request message
	 * @param disco
	 *            a DiscoveryService for registering the role
	 * @param commLayer
	 *            the communication layer to send the response message
	 * @param factory
	 *            the open-k factory to build the response
	 * @throws DiscoveryServiceException
	 */
	public SubscribeToRoleHandler(final RequestSubscribeToRoleMessage request, final DiscoveryService disco,
			final CommunicationLayer commLayer, final OKFactory factory)
		throws DiscoveryServiceException
	{
		final SubscriptionSpec subscription = request.getSubSpec();
		LOG.debug("Received : " + subscription);
		// These checks run only with assertions enabled. Otherwise a null subscription, IM ID or
		// expiry date fails with a NullPointerException when the entry is built below.
		assert subscription != null : "Subscription cannot be null";
		assert subscription.getSubscriberEPID() != null : "EPID in subscription cannot be null";
		assert subscription.getSubscribedRole() != null : "Role in subscription cannot be null";
		assert subscription.getSubscribedIMID() != null : "IMID in subscription cannot be null";
		assert subscription.getDescription() != null : "Description in subscription cannot be null";
		// The whole subscription is the stored value, indexed under type "ROLE" by the subscribed
		// IM ID as its single term. The expiry date is passed as epoch milliseconds.
		disco.insertRemote(subscription, new String[] { subscription.getSubscribedIMID().toString() }, "ROLE", subscription
		        .getExpiryDate()
		        .getTime());
		final DiscoveryResultMessage m = factory.createDiscoveryResultMessage(request.getReceiver(), request.getSender(), request
		        .getRequestID());
		commLayer.send(m);
	}
}
