package org.welrorio.core.OKC.impl;

import org.welrorio.core.OKC.PeerSelectionStrategy;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Selects nothing out: every candidate peer is kept.
 */
public class EmptyPeerSelectionStrategy implements PeerSelectionStrategy {

	public EmptyPeerSelectionStrategy() {
	}

	@Override
	public SubscriptionList selectPeers(SubscriptionList candidates) {
		return candidates;
	}
}
