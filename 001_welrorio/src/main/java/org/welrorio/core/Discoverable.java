package org.welrorio.core;

import java.io.Serializable;

import org.welrorio.core.id.ID;

/**
 * Anything that can be indexed by the discovery service or kept in storage.
 */
public interface Discoverable extends Serializable {

	public ID getID();
}
