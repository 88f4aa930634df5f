package org.welrorio.core.module.diagnostics.interactioneventlog;

import org.welrorio.core.module.interpreter.ConstraintResponse;

/**
 * A participant's answer to a constraint.
 */
public interface ConstraintSolvedInteractionEvent extends InteractionEvent {

	public ConstraintResponse getConstraintResponse();
}
