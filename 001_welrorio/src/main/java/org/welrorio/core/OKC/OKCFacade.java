package org.welrorio.core.OKC;

/**
 * Marks the class of an OKC: its public boolean methods solve constraints.
 */
public interface OKCFacade {
}
