package org.welrorio.core.module.interpreter.impl;

import java.io.Serializable;

import org.welrorio.core.InteractionAnnotatable;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionAnnotationValue;

/**
 * An annotation of an interaction model: a value (a tree value or a nested annotation) attached to
 * a destination. The destination is known by its signature: the role name for a role or a role
 * change, name(X,Y) for a constraint or a message, the variable name for a variable.
 */
public class InteractionAnnotationImpl implements InteractionAnnotation {

	private static final long serialVersionUID = 1L;

	/**
	 * The destination of an annotation, known by its kind and signature. Destinations are equal
	 * when both are.
	 */
	public static class Destination implements InteractionAnnotatable, Serializable {

		private static final long serialVersionUID = 1L;

		private DestinationType type;

		private String signature;

		public Destination(DestinationType type, String signature) {
			this.type = type;
			this.signature = signature;
		}

		public DestinationType getType() {
			return type;
		}

		@Override
		public String getSignature() {
			return signature;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Destination))
				return false;
			Destination d = (Destination) obj;
			return type == d.type && String.valueOf(signature).equals(String.valueOf(d.signature));
		}

		@Override
		public int hashCode() {
			return String.valueOf(signature).hashCode();
		}

		@Override
		public String toString() {
			return signature;
		}
	}

	private DestinationType destinationType;

	private InteractionAnnotatable destination;

	private InteractionAnnotationValue value;

	public InteractionAnnotationImpl(DestinationType destinationType, InteractionAnnotatable destination,
			InteractionAnnotationValue value) {
		this.destinationType = destinationType;
		this.destination = destination;
		this.value = value;
	}

	@Override
	public DestinationType getDestinationType() {
		return destinationType;
	}

	@Override
	public InteractionAnnotatable getDestination() {
		return destination;
	}

	@Override
	public InteractionAnnotationValue getValue() {
		return value;
	}

	/**
	 * Prints as (destination=value).
	 */
	@Override
	public String toString() {
		return "(" + (destination == null ? "" : destination.getSignature()) + "=" + value + ")";
	}
}
