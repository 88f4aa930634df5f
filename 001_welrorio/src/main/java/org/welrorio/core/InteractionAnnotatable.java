package org.welrorio.core;

/**
 * Something of an interaction model that annotations can point at (a role, a
 * message, a constraint or a variable), known by its signature.
 */
public interface InteractionAnnotatable {

	public String getSignature();
}
