/*
 * Callbacks that a subscription negotiator's registered listeners receive when the subscription is
 * accepted or rejected, or when an interaction configuration arrives from a coordinator.
 */
package org.welrorio.core.OKC.event;

import java.util.List;
import java.util.Map;

import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Told what happens to a subscription during the negotiation.
 */
public interface SubscriptionEventListener {

	/**
	 * Passes the coordinator's end point and the subscriptions, with each role mapped to its list
	 * of specs.
	 */
	public void subscriptionAccepted(SubscriptionNegotiator negotiator, EndPointID coordinator,
			Map<Role, List<SubscriptionSpec>> subscriptions);

	/**
	 * Only a textual reason is given here; no coordinator is passed.
	 */
	public void subscriptionRejected(SubscriptionNegotiator negotiator, String reason);

	public void interactionConfigurationReceived(EndPointID coordinator, SubscriptionList subscriptions);
}
