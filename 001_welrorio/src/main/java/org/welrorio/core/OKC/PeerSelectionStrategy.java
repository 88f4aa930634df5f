package org.welrorio.core.OKC;

/**
 * Chooses, among the peers subscribed to an interaction, those this peer
 * wants to interact with.
 */
public interface PeerSelectionStrategy {
}
