package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * Top level interface that defines the responsibilities of the Interaction Event Propogator
 * 
 * 
 */
public interface LCCEventPropogator {
	
	/**
	 * Place holder to signal completion of the interaction. This is the cleanup phase
	 * 
	 * @param success
	 * @param result
	 */
	void fireInteractionCompleteEvent(boolean success, LCCSymbolTable result);

	/**
	 * Sent when message sent to role id
	 * @param roleStatus - the participant sending it
	 * @param message - the message being sent
	 * @param annotations
	 */
	void fireInteractionMessageSent(RoleStatus roleStatus, LCCMessage message, List<LCCAnnotation> annotations);
	
	/**
	 * Sent when message arrives to role id
	 * 
	 * @param roleStatus - the recipient of the message
	 * @param message - the message that was sent
	 * @param annotations
	 */
	void fireInteractionMessageReceived(RoleStatus roleStatus, LCCMessage message, List<LCCAnnotation> annotations);
		
	/**
	 * Message has been consumed, and so removed from the participant's message queue
	 * 
	 * @param roleStatus
	 * @param message - the consumed message
	 * @param annotations
	 */
	void fireMessageConsumed(RoleStatus roleStatus, LCCMessage message, List<LCCAnnotation> annotations);
		
	/**
	 * Participant has finished the role with id. This implies that it
	 * has performed a termination transition
	 * 
	 * @param roleStatus
	 * @param annotations
	 */
	void fireRoleComplete(RoleStatus roleStatus, List<LCCAnnotation> annotations);
	
	/**
	 * Signals solving a constraint to participant associated with id
	 * 
	 * @param roleStatus - participant being asked to solve constraint
	 * @param constraint - constraint being asked to be solved
	 * @param annotations
	 */
	void fireSolveConstraint(RoleStatus roleStatus, LCCConstraint constraint, List<LCCAnnotation> annotations);
	
	/**
	 * Placed on the queue of the interpreter when the constraint is solved
	 * 
	 * @param roleStatus - the role status
	 * @param response - the constraint response
	 * @param annotations
	 */
	void fireConstraintSolved(RoleStatus roleStatus, LCCConstraintResponse response, List<LCCAnnotation> annotations);
	
	/**
	 * Placed on the queue of the interpreter when the constraint fails
	 * 
	 * @param roleStatus - the role status
	 * @param response - the constraint response
	 * @param annotations
	 */
	void fireConstraintFailed(RoleStatus roleStatus, LCCConstraintResponse response, List<LCCAnnotation> annotations);
	
}
