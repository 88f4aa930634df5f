package org.welrorio.core.OKC;

import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Chooses, among the peers subscribed to an interaction, those this peer
 * wants to interact with.
 */
public interface PeerSelectionStrategy {

	public SubscriptionList selectPeers(SubscriptionList candidates);
}
