package org.welrorio.core.OKC.impl;

import org.welrorio.core.OKC.PeerSelectionStrategy;

/**
 * Selects nothing out: every candidate peer is kept.
 */
public class EmptyPeerSelectionStrategy implements PeerSelectionStrategy {

	public EmptyPeerSelectionStrategy() {
	}
}
