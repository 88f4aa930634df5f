/*
 * Carries a diagnostic report that a constraint was requested at an endpoint, pairing the
 * endpoint's ID with the Constraint. An instance is either built with both values or built empty
 * and filled through the setters, then duplicated through getCopy and routed to a handler through
 * accept.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.module.interpreter.Constraint;

public class DiagnosticConstraintRequestMessage extends DiagnosticMessage {
	private static final long serialVersionUID = 1L;
	private EndPointID endpoint = null;
	private Constraint constraint = null;
	
	public DiagnosticConstraintRequestMessage() {
		
	}
	
	public DiagnosticConstraintRequestMessage(EndPointID epid, Constraint c) {
		endpoint = epid;
		constraint = c;
	}
	
	@Override
	public DiagnosticMessage getCopy() {
		// Shallow copy: the new message holds the same EndPointID and Constraint references as
		// this one.
		return new DiagnosticConstraintRequestMessage(endpoint, constraint);
	}

	@Override
	public void accept(DiagnosticMessageHandler dmh) {
		dmh.handleDiagnosticMessage(this);
	}

	
	public Constraint getConstraint() {
		return constraint;
	}

	public void setConstraint(Constraint constraint) {
		this.constraint = constraint;
	}

	public EndPointID getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(EndPointID endpoint) {
		this.endpoint = endpoint;
	}
}
