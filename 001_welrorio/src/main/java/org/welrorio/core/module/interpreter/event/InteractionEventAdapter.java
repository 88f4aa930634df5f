/*
 * Implements every interaction event callback as a no-op that only writes a debug log line, so a
 * listener can extend it and override just the events it cares about. Each method builds its
 * message from the objects it receives, so endpoint ids and messages are rendered through their
 * toString methods.
 */
package org.welrorio.core.module.interpreter.event;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.SubscriptionList;

public class InteractionEventAdapter implements InteractionEventListener {

	/**
	 * The logger is named after the runtime class, so a subclass that keeps an inherited method
	 * still logs under the subclass's own name.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName()); 
	
	@Override
	public void constraintNotSatisfied(EndPointID epid, ConstraintResponse cr,
			List<InteractionAnnotation> annotations) {
		// The message string is built before debug() checks the level, so a null response throws
		// NullPointerException even when debug logging is off.
		logger.debug("no operation adapter method - constraint " + cr.getConstraintSignature() + " failed." );
		
	}

	@Override
	public void constraintSatisfied(EndPointID epid, ConstraintResponse cr,
			List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - constraint " + cr.getConstraintSignature() + " succeeded." );
		
	}

	@Override
	public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
		// A null constraint throws here for the same reason; endpoint ids and messages in the
		// other methods are only concatenated, so a null prints as "null".
		logger.debug("no operation adapter method - request to solve constraint " + c.getSignature() );
		
	}

	@Override
	public void messageConsumed(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - Endpoint " + epid + " consumed message " + m );
		
	}

	@Override
	public void messageReceived(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - Endpoint " + epid + " received message " + m );
		
	}

	@Override
	public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - Endpoint " + epid + " sent message " + m );
		
	}

	@Override
	public void roleEnded(EndPointID epid, List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - role for " + epid + " ended." );
	}

	@Override
	public void interactionEnded(boolean failed) {
		// Logs "failed" when the flag is true and "succeeded" otherwise; the flag signals failure,
		// not success.
		logger.debug("no operation adapter method - Interaction ended and it " + ((failed)?"failed":"succeeded"));
		
	}

	/**
	 * The subscriptions map is not read; only a fixed line is logged.
	 */
	@Override
	public void interactionCommittment(Map<Role, List<SubscriptionSpec>> subscriptions) {
		logger.debug("no operation adapter method - Interaction committment" );
		
	}

	@Override
	public void interactionStarting(SubscriptionList subscriptions) {
		logger.debug("no operation adapter method - Interaction starting");
	}

	@Override
	public void roleChanged(EndPointID epid, Role newRole, ArgumentList al, List<InteractionAnnotation> annotations) {
		logger.debug("no operation adapter method - Role Changing");

	}

}
