package org.welrorio.core.module.interpreter.lcc.event;

import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;

/**
 * Told the answer to a constraint given to an LCCConstraintSolver.
 *
 */
public interface ConstraintSolvedListener {

	/**
	 * @param response the answer
	 * @param participant the participant whose constraint it was
	 */
	public void constraintSolved(LCCConstraintResponse response, LCCParticipantID participant);
}
