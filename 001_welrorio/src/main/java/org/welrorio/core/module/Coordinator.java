package org.welrorio.core.module;

import org.welrorio.core.EndPoint;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Runs one interaction: gathers the commitments of the subscribed peers, then
 * runs the model and asks each peer to solve its constraints.
 */
public interface Coordinator extends EndPoint {

	public void startInteraction(SubscriptionList actors);

	/**
	 * Called when every role has committed peers.
	 */
	public void bootstrapCompleted(SubscriptionList participants);

	public void bootstrapFailed(String reason);
}
