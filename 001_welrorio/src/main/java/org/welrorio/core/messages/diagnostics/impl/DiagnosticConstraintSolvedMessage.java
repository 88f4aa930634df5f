/*
 * Reports that a constraint was solved at an endpoint, holding the endpoint ID and the
 * ConstraintResponse. It also exposes both values through the ConstraintSolvedInteractionEvent
 * interface, so one object serves as both a diagnostic message and an interaction event.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.module.diagnostics.interactioneventlog.ConstraintSolvedInteractionEvent;
import org.welrorio.core.module.interpreter.ConstraintResponse;

public class DiagnosticConstraintSolvedMessage extends DiagnosticMessage implements ConstraintSolvedInteractionEvent {
	private static final long serialVersionUID = 1L;
	private ConstraintResponse constraintResponse = null;
	private EndPointID endpointID = null;
	
	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public DiagnosticConstraintSolvedMessage() {
		
	}
	
	public DiagnosticConstraintSolvedMessage(EndPointID epid, ConstraintResponse cr) {
		endpointID = epid;
		constraintResponse = cr;
	}
	
	@Override
	public DiagnosticMessage getCopy() {
		// Reads the values through the getters rather than the fields, so a subclass that
		// overrides them would feed the copy; both references are shared, not cloned.
		return new DiagnosticConstraintSolvedMessage(getEndpointID(), getConstraintResponse());
	}

	@Override
	public void accept(DiagnosticMessageHandler dmh) {
		dmh.handleDiagnosticMessage(this);
	}

	@Override
	public ConstraintResponse getConstraintResponse() {
		return constraintResponse;
	}

	public void setConstraintResponse(ConstraintResponse constraintResponse) {
		this.constraintResponse = constraintResponse;
	}

	@Override
	public EndPointID getEndpointID() {
		return endpointID;
	}

	public void setEndpointID(EndPointID endpointID) {
		this.endpointID = endpointID;
	}
}
