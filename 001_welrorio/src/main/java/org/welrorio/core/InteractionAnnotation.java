package org.welrorio.core;

/**
 * An annotation of an interaction model: a value attached to a destination
 * (a role, a role change, a constraint, a message or a variable). Its value is
 * either a tree value or a nested annotation.
 */
public interface InteractionAnnotation extends InteractionAnnotationValue {

	public enum DestinationType {
		Role, RoleChange, Constraint, Message, Variable
	}

	public DestinationType getDestinationType();

	public InteractionAnnotatable getDestination();

	public InteractionAnnotationValue getValue();
}
