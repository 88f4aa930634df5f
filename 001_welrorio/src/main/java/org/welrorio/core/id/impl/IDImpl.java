package org.welrorio.core.id.impl;

import org.welrorio.core.id.ID;

/**
 * The base of the ID implementations: an ID is its identifier. Two IDs of the
 * same class are equal when their identifiers are equal, so an ID read from a
 * message or from storage finds the same entry as the one it was built from.
 */
public class IDImpl implements ID {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public IDImpl() {
	}

	public IDImpl(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		String other = ((IDImpl) obj).identifier;
		return identifier == null ? other == null : identifier.equals(other);
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	/**
	 * The identifier itself; it is used as a discovery keyword.
	 */
	@Override
	public String toString() {
		return identifier;
	}
}
