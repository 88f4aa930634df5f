package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.Serializable;

import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;

/**
 * A participant identifier wrapping any object. Two identifiers are equal when the objects they
 * wrap are, after unwrapping nested participant identifiers.
 */
public class LCCParticipantIDImpl implements LCCParticipantID, Serializable {

	private static final long serialVersionUID = 1L;

	private Object id = null;

	public LCCParticipantIDImpl(Object id) {
		this.id = id;
	}

	public Object getID() {
		return id;
	}

	/** The innermost identifier, unwrapping nested participant identifiers. */
	private static Object raw(Object o) {
		while (o instanceof LCCParticipantID && ((LCCParticipantID)o).getID() != o) {
			o = ((LCCParticipantID)o).getID();
		}
		return o;
	}

	public boolean equals(Object o) {
		if (!(o instanceof LCCParticipantID)) return false;
		Object mine = raw(id), other = raw(o);
		return mine == null ? other == null : mine.equals(other);
	}

	public int hashCode() {
		Object r = raw(id);
		return r == null ? 0 : r.hashCode();
	}

	public String toString() {
		return String.valueOf(id);
	}
}
