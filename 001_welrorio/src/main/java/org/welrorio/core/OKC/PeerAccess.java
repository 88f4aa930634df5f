package org.welrorio.core.OKC;

/**
 * Marks an object of the peer whose public methods OKCs may call through
 * {@link PeerAccessAdaptor}.
 */
public interface PeerAccess {
}
