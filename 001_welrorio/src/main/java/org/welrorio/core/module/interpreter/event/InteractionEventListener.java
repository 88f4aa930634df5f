package org.welrorio.core.module.interpreter.event;

import java.util.EventListener;
import java.util.List;
import java.util.Map;

import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.SubscriptionList;

/** This interface should be implemented by classes in order to allow them to monitor events
 * in the kernel related to an interaction execution of K. Implementations can log all events
 * occuring in an executing K model or react to them.
 */
public interface InteractionEventListener extends EventListener {

	  public void interactionCommittment(Map<Role, List<SubscriptionSpec>> subscriptions);
	
	  public void interactionStarting(SubscriptionList subscriptions);
	
	  /**
	   * Sent, received and consumed are separate events, each with the endpoint concerned, the
	   * message and its annotations.
	   */
	  public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> annotations);
	  
	  public void messageReceived(EndPointID epid, Message m, List<InteractionAnnotation> annotations);
	  
	  public void messageConsumed(EndPointID epid, Message m, List<InteractionAnnotation> annotations);
	
	  public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> annotations);
	  
	  /**
	   * Outcomes are reported with a ConstraintResponse, which carries the constraint and the
	   * resulting arguments.
	   */
	  public void constraintSatisfied(EndPointID epid, ConstraintResponse cr, List<InteractionAnnotation> annotations);
	   
	  public void constraintNotSatisfied(EndPointID epid, ConstraintResponse cr, List<InteractionAnnotation> annotations);
	  
	  public void roleChanged(EndPointID epid, Role newRole, ArgumentList al, List<InteractionAnnotation> annotations);
	  
	  public void roleEnded(EndPointID epid, List<InteractionAnnotation> annotations);
	  
	  /**
	   * failed is true when the interaction ended without success.
	   */
	  public void interactionEnded(boolean failed);

}
