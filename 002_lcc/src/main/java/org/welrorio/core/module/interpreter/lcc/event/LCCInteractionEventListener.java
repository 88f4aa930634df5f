package org.welrorio.core.module.interpreter.lcc.event;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;

/**
 * Listens to the events of a running interaction. Every event but the end names the participant it
 * is about and carries the annotations that apply to it (never null).
 *
 */
public interface LCCInteractionEventListener {

	/**
	 * The interaction ended.
	 * @param failed true if the initial role failed
	 * @param symbolTable the symbol table of the initial role
	 */
	public void interactionEnded(boolean failed, LCCSymbolTable symbolTable);

	/** The participant sent the message. */
	public void messageSent(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations);

	/** The message arrived at the participant. */
	public void messageReceived(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations);

	/** The participant took the message from its queue. */
	public void messageConsumed(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations);

	/** The participant finished its role. */
	public void roleEnded(LCCParticipantID participant, List<LCCAnnotation> annotations);

	/** The participant is asked to solve the constraint. */
	public void constraintSolveRequested(LCCParticipantID participant, LCCConstraint constraint, List<LCCAnnotation> annotations);

	/** The participant satisfied the constraint. */
	public void constraintSatisfied(LCCParticipantID participant, LCCConstraintResponse response, List<LCCAnnotation> annotations);

	/** The participant could not satisfy the constraint. */
	public void constraintNotSatisfied(LCCParticipantID participant, LCCConstraintResponse response, List<LCCAnnotation> annotations);

	/**
	 * The participant changed to the role.
	 * @param arguments the arguments of the new role, with their values
	 */
	public void roleChanged(LCCParticipantID participant, DefRole role, LCCArgumentList arguments, List<LCCAnnotation> annotations);
}
