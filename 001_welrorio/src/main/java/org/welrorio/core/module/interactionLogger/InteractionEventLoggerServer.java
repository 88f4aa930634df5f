package org.welrorio.core.module.interactionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotatable;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.interaction.InteractionDialogueMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.interactionLogger.event.ConstraintNotSolvedLogEvent;
import org.welrorio.core.module.interactionLogger.event.ConstraintSolvedLogEvent;
import org.welrorio.core.module.interactionLogger.event.MessageReceivedLogEvent;
import org.welrorio.core.module.interactionLogger.event.MessageSentLogEvent;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationTreeValueImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationUtil;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * Represents a server that can log interaction events over an interaction.
 */
public class InteractionEventLoggerServer
	implements InteractionEventListener {

	/** A reference to the local log4j logger */
	protected Logger logger;

	protected CommunicationLayer commLayer;

	/**
	 * Kept in the order recorded and never cleared. Only constraint solved/not solved and message
	 * consumed/sent add entries, and only when the annotation instantiates to a non-empty value;
	 * the other listener callbacks do nothing.
	 */
	protected List<LoggingEvent> events;

	/**
	 * Create the server
	 * @param cmlayer the communication layer
	 */
	public InteractionEventLoggerServer(CommunicationLayer cmlayer) {
		this.commLayer = cmlayer;
		this.logger = Logger.getLogger(this.getClass().getCanonicalName());

		this.events = new ArrayList<LoggingEvent>();
	}

	/**
	 * Gets the events recorded.
	 * @return the events
	 */
	public List<LoggingEvent> getEvents() {
		return events;
	}

	/**
	 * An event signaling that an interpretation failed or timed out because of
	 * a constraint that could not be solved.
	 * @param epid         the endpoint that failed to solve the constraint.
	 * @param cr           the constraint that could not be solved.
	 * @param annotations  any annotations that were active at the time that are
	 *                     relevant to this event.
	 */
	@Override
	public void constraintNotSatisfied(EndPointID epid,ConstraintResponse cr,
			List<InteractionAnnotation> annotations) {
		// Nothing is logged for a constraint without a matching tree annotation, or one whose
		// instantiated value is null or empty.
		TreeNode<String> ia = getConstraintAnnotation(cr, annotations);
		Role r = InteractionAnnotationUtil.getRole(annotations);

		// If we have an annotation, we should log it.
		if( ia!=null && ia.getValue()!=null && ia.getValue().length()>0 ){

			// Save the event
			ConstraintNotSolvedLogEvent event = new ConstraintNotSolvedLogEvent(r);
			event.setSolver(epid);
			event.setAnnotation(ia);
			// touchTime keeps the first time it sets, so the event is stamped when first recorded.
			event.touchTime();
			this.events.add(event);

			// toString gives the type, role, solver and annotation.
			logger.info("LOG EVENT::"+event);
		}
	}

	/**
	 * An event describing the satisfying of a constraint.
	 * @param epid          the endpoint where the constraint was satisfied.
	 * @param cr            the constraint response describing the satisfaction of the
	 *                      constraint.
	 * @param annotations   any annotations that were active at the time that are
	 *                      relevant to this event.
	 */
	@Override
	public void constraintSatisfied(EndPointID epid, ConstraintResponse cr,
			List<InteractionAnnotation> annotations) {
		// Same rule as for unsolved constraints: no non-empty instantiated annotation means no log
		// entry.
		TreeNode<String> ia = getConstraintAnnotation(cr, annotations);
		Role r = InteractionAnnotationUtil.getRole(annotations);

		// If we have an annotation, we should log it.
		if( ia!=null && ia.getValue()!=null && ia.getValue().length()>0 ){

			// Save the event
			ConstraintSolvedLogEvent event = new ConstraintSolvedLogEvent(r);
			event.setSolver(epid);
			event.setAnnotation(ia);
			event.touchTime();
			this.events.add(event);

			logger.info("LOG EVENT::"+event);
		}
	}

	/**
	 * Gets the constraint annotation
	 * @param cr
	 * @param annotations
	 * @return
	 */
	private TreeNode<String> getConstraintAnnotation(
			ConstraintResponse cr, List<InteractionAnnotation> annotations){

		// Get the relevant annotations
		Map<String,List<InteractionAnnotationValue>> varAnnots =
			InteractionAnnotationUtil.getVariableAnnotations(annotations);
		Map<String,List<InteractionAnnotationValue>> cntAnnots =
			InteractionAnnotationUtil.getConstraintAnnotations(annotations);

		// Get the constraint and arguments
		Constraint cntupd = cr.getConstraint();
		// Copies the response's arguments onto the constraint so instantiation reads them through
		// getArguments. This changes the Constraint object returned by the response.
		cntupd.setArguments(cr.getArgumentList());

		return instantiateAnnotation(varAnnots, cntAnnots, cntupd);
	}

	/**
	 * An event signaling that a constraint has been requested to be solved. The
	 * constraint may be solved by the given endpoint. The solution may take some
	 * time via a number of interactions.
	 * @param epid          the endpoint that is to solve the constraint.
	 * @param c             the constraint to be solved.
	 * @param annotations   any annotations that were active at the time that are
	 *                      relevant to this event.
	 */
	@Override
	public void constraintSolveRequested(EndPointID epid, Constraint c,
			List<InteractionAnnotation> annotations) {}

	/**
	 * An event signaling that a commitment has been made to one or more
	 * subscriptions.
	 * @param subscriptions The set of subscriptions in the potential interaction.
	 */
	@Override
	public void interactionCommittment(Map<Role,List<SubscriptionSpec>> subscriptions) {}

	/**
	 * An event describing the end of an interaction.
	 * @param interactionFailed true if the interaction was a failure, false
	 *                          otherwise. Details can be found in
	 *                          other events.
	 */
	@Override
	public void interactionEnded(boolean interactionFailed) {
		// Prints every event recorded so far to standard error. Because the list is never cleared,
		// events from earlier interactions are printed again, and the failure flag is not used.
		for(LoggingEvent e : this.events)
			System.err.println(e);
	}

	/**
	 * An event describing the beginning of an interaction with the given rolea
	 * at the given given parameters and addresses described in the given
	 * subscriptions.
	 * @param subscriptions  the initial SubscriptionList used for interaction.
	 */
	@Override
	public void interactionStarting(SubscriptionList subscriptions) {}

	/**
	 * An event describing the consumption of a message.
	 * @param epid          the endpoint receiving the event.
	 * @param m             the message received.
	 * @param annotations   any annotations that were active at the time that are
	 *                      relevant to this event.
	 */
	@Override
	public void messageConsumed(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {

		// Get the relevant annotations
		Map<String,List<InteractionAnnotationValue>> varAnnots =
			InteractionAnnotationUtil.getVariableAnnotations(annotations);
		Map<String,List<InteractionAnnotationValue>> msgAnnots =
			InteractionAnnotationUtil.getMessageAnnotations(annotations);
		Role r = InteractionAnnotationUtil.getRole(annotations);

		// The cast requires every message to also be InteractionAnnotatable, otherwise it throws
		// before anything is logged. Consumption, not receipt, is what produces a Message Received
		// event.
		TreeNode<String> ia = instantiateAnnotation(varAnnots, msgAnnots, (InteractionAnnotatable)m);

		// If we have an annotation, we should log it.
		if( ia!=null && ia.getValue()!=null && ia.getValue().length()>0 ){

			// Save the event
			MessageReceivedLogEvent event = new MessageReceivedLogEvent(r);
			// Sender and receiver are taken from the message itself, and epid is not recorded.
			event.setReceiver(m.getReceiver());
			event.setSender(m.getSender());
			event.setAnnotation(ia);
			event.touchTime();
			this.events.add(event);

			logger.info("LOG EVENT::"+event);
		}
	}

	/**
	 * An event describing the receipt of a message.
	 * @param epid          the endpoint receiving the event.
	 * @param m             the message received.
	 * @param annotations   any annotations that were active at the time that are
	 *                      relevant to this event.
	 */
	@Override
	public void messageReceived(EndPointID epid, Message m,
			List<InteractionAnnotation> annotations) {
	}

	/**
	 * Instantiates the given annotation as a string.
	 * @param varAnnots
	 * @param msgAnnots
	 * @param about
	 * @return
	 */
	private TreeNode<String> instantiateAnnotation(
			Map<String, List<InteractionAnnotationValue>> varAnnots,
			Map<String, List<InteractionAnnotationValue>> msgAnnots,
			InteractionAnnotatable about) {

		// If either annotation map is null, no annotation is produced and the caller logs nothing.
		if( varAnnots!=null && msgAnnots!=null ){

			// Logs at info level on every call, even when no annotation is found.
			this.logger.info("Getting annotations for "+about.getSignature());

			// Get the annotation
			List<InteractionAnnotationValue> annotations = msgAnnots.get(about.getSignature());
			InteractionAnnotationValue annotation = null;
			if( annotations!=null )
				annotation = annotations.get(0);

			// If it's a tree...
			if( annotation instanceof InteractionAnnotationTreeValueImpl ){

				// Get the arguments (sometimes they're called differently!)
				ArgumentList args = null;
				// Messages and constraints expose their arguments through different getters. For
				// any other annotatable type args stays null, and instantiation runs without
				// arguments.
				if( about instanceof InteractionDialogueMessage ){
					InteractionDialogueMessage msg = (InteractionDialogueMessage) about;
					args = msg.getMessageArguments();
				} else {
					if( about instanceof ConstraintImpl ){
						ConstraintImpl constr = (ConstraintImpl) about;
						args = constr.getArguments();
					}
				}
				return InteractionAnnotationUtil.instantiateAnnotation(annotation,
																 varAnnots,
																 args );
			}
		}

		return null;
	}

	/**
	 * An event describing the sending of a message.
	 * @param epid          the endpoint sending the message.
	 * @param m             the message sent.
	 * @param annotations   any annotations that were active at the time that are
	 *                      relevant to this event.
	 */
	@Override
	public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {

		// Get the relevant annotations
		Map<String,List<InteractionAnnotationValue>> varAnnots =
			InteractionAnnotationUtil.getVariableAnnotations(annotations);
		Map<String,List<InteractionAnnotationValue>> msgAnnots =
			InteractionAnnotationUtil.getMessageAnnotations(annotations);
		Role r = InteractionAnnotationUtil.getRole(annotations);

		// Same cast requirement as for consumed messages: a message that is not
		// InteractionAnnotatable throws here.
		TreeNode<String> ia = instantiateAnnotation(varAnnots, msgAnnots, (InteractionAnnotatable)m);

		// If we have an annotation, we should log it.
		if( ia!=null && ia.getValue()!=null && ia.getValue().length()>0 ){

			// Save the event
			MessageSentLogEvent event = new MessageSentLogEvent(r);
			// As with consumed messages, the endpoints come from the message, not from epid.
			event.setReceiver(m.getReceiver());
			event.setSender(m.getSender());
			event.setAnnotation(ia);
			event.touchTime();
			this.events.add(event);

			logger.info("LOG EVENT::"+event);
		}
	}

	/**
	 * An event describing a change to the role being interpreted by a given
	 * endpoint.
	 * @param epid             the endpoint at which the role changed.
	 * @param newRole          the new role running.
	 * @param arguments        the initial arguments for any endpoint called
	 *                         "." in the Role.
	 * @param annotations      any annotations that were active at the time that
	 *                         are relevant to this event.
	 */
	@Override
	public void roleChanged(EndPointID epid, Role newRole, ArgumentList arguments,
			List<InteractionAnnotation> annotations) {}

	/**
	 * An event describing the ending of a role at the given endpoint.
	 * @param epid        the endpoint at which the role ended.
	 * @param annotations any annotations that were active at the time that are
	 *                    relevant to this event.
	 */
	@Override
	public void roleEnded(EndPointID epid, List<InteractionAnnotation> annotations) {}

}
