package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCExecutionError;

/**
 * Provides various possible methods of interaction with the state machine
 * including message passing, message receiving, consumption of messages, and
 * constraint checking, for the other layers of the OKC.
 *
 */
public interface LCCBehaviourProvider {

	/**
	 * Returns a reference to the currently 'acting' role.
	 *
	 * @return the currently active DefRole.
	 * @throws LCCExecutionError if there no active role.
	 */
	public abstract DefRole getRole() throws LCCExecutionError;

	/**
	 * Sets the currently active role, if no current active role, then will
	 * instantiate the role.
	 *
	 * @param defRole
	 *            - the role to set active.
	 * @param annotations
	 * @throws LCCExecutionError
	 */
	public abstract void setRole(DefRole defRole, List<LCCAnnotation> annotations)
			throws LCCExecutionError;

	/**
	 * Returns the identity of this behaviour provider.
	 *
	 * @return the ID of this behaviour
	 * @throws LCCExecutionError if there is no active role.
	 */
	public abstract LCCParticipantID getID() throws LCCExecutionError;

	/**
	 * Sends a messages to the current sender address.
	 *
	 * @param defMessage
	 *            - message to send.
     * @param annotations
	 * @throws LCCExecutionError
	 */
	public abstract void sendMessage(DefMessage defMessage, List<LCCAnnotation> annotations)
			throws LCCExecutionError;

	/**
	 * Returns a list of all receivable messages in the LCCCommunicationLayer's
	 * message store, for the set address set (i.e. the specific set of
	 * addresses we are interested in).
	 *
	 * @param message
	 *            - The message to search for in the LCCCommunicationLayer's
	 *            queue.
	 * @return a null terminated list of all messages in the queue (at time of
	 *         call) that match the search criteria.
	 * @throws LCCExecutionError
	 */
	public abstract List<LCCMessage> getMessages(DefMessage message)
			throws LCCExecutionError;

	/**
	 * Consumes a message originally extracted from the message store queue.
	 *
	 * @param consumeMessage
	 *            - the message to consume and remove from the queue.
	 * @param annotations
	 * @throws LCCExecutionError
	 */
	public abstract void consumeMessage(LCCMessage consumeMessage, List<LCCAnnotation> annotations)
			throws LCCExecutionError;

	/**
	 * Solves the constraint defined in the role.
	 *
	 * @param defConstraint
	 *            - the constraint (with argument list) to solve.
     * @param annotations
	 */
	public abstract boolean  satisfyConstraint(DefConstraint defConstraint, List<LCCAnnotation> annotations)
			throws LCCExecutionError;

	/**
	 * Returns the constraint response for this constraint.
	 *
	 * @param constraint
	 *            - the specific constraint to return the response for.
	 * @return the constraints response
	 */
	public abstract LCCConstraintResponse getConstraintResponse(
			DefConstraint constraint);

	/**
	 * Tells the state machine to consume the response of the constraint.
	 *
	 * @param constraint
	 *            - the constraint we are consuming the constraint response for.
	 */
	public abstract void consumeConstraintResponse(DefConstraint constraint);

}
