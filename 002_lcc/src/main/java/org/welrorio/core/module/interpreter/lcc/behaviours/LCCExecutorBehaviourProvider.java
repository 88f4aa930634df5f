package org.welrorio.core.module.interpreter.lcc.behaviours;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCBehaviourProvider;
import org.welrorio.core.module.interpreter.lcc.LCCCommunicationLayer;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintSolver;
import org.welrorio.core.module.interpreter.lcc.LCCEventPropogator;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCExecutionError;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInteractionMessage;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * The behaviours an executor uses to run one participant's role: messages go through a
 * communication layer, constraints to a constraint solver, and events to a propagator.
 */
public class LCCExecutorBehaviourProvider implements LCCBehaviourProvider {

	private static Logger logger = Logger.getLogger(LCCExecutorBehaviourProvider.class);

	private RoleStatus rs = null;
	private LCCCommunicationLayer cl = null;
	private LCCConstraintSolver solver = null;
	private LCCEventPropogator prop = null;

	/**
	 * @param rs the participant's role status
	 * @param cl the layer that delivers its messages
	 * @param solver the solver of its constraints
	 * @param prop told of messages sent and consumed
	 */
	public LCCExecutorBehaviourProvider(RoleStatus rs, LCCCommunicationLayer cl, LCCConstraintSolver solver,
			LCCEventPropogator prop) {
		this.rs = rs;
		this.cl = cl;
		this.solver = solver;
		this.prop = prop;
	}

	/**
	 * The signature of a constraint, as LCCConstraint.getSignature gives it: p(X,Y).
	 */
	private static String getSignature(DefConstraint constraint) {
		StringBuilder s = new StringBuilder(constraint.getName()).append("(");
		String div = "";
		if (constraint.getMethod() != null && constraint.getMethod().getArguments() != null) {
			for (DefVariable v : constraint.getMethod().getArguments()) {
				s.append(div).append(v.getName());
				div = ",";
			}
		}
		return s.append(")").toString();
	}

	public DefRole getRole() throws LCCExecutionError {
		if (rs.getRole() == null) throw new LCCExecutionError("There is no active role");
		return rs.getRole();
	}

	public void setRole(DefRole defRole, List<LCCAnnotation> annotations) throws LCCExecutionError {
		rs.setRole(defRole);
		rs.setAnnotations(annotations != null ? annotations : new ArrayList<LCCAnnotation>());
	}

	public LCCParticipantID getID() throws LCCExecutionError {
		if (rs.getId() == null) throw new LCCExecutionError("There is no active role");
		return rs.getId();
	}

	/**
	 * Sends the message to the participant held by the ID of its recipient.
	 * @param defMessage a message whose arguments hold the values to send
	 */
	public void sendMessage(DefMessage defMessage, List<LCCAnnotation> annotations) throws LCCExecutionError {
		LCCParticipantID to = null;
		if (defMessage.recipient != null && defMessage.recipient.getID() != null) to = defMessage.recipient.getID().id;
		if (to == null) throw new LCCExecutionError("The message " + defMessage.getName() + " has no recipient");
		LCCInteractionMessage m = new LCCInteractionMessage(defMessage, rs.getId(), to, rs.getState());
		if (annotations != null) m.setAnnotations(annotations);
		logger.debug("Sending " + m);
		prop.fireInteractionMessageSent(rs, m, m.getAnnotations());
		cl.send(m);
	}

	/**
	 * @return the queued messages with the name and number of arguments of the given one, oldest first
	 */
	public List<LCCMessage> getMessages(DefMessage message) throws LCCExecutionError {
		List<LCCMessage> found = new ArrayList<LCCMessage>();
		for (LCCMessage m : rs.getMessageQueue().getMessages()) {
			LCCInteractionMessage im = (LCCInteractionMessage)m;
			if (im.getName().equals(message.getName())
					&& im.getArguments().getArgumentsList().size() == message.getArguments().size()) {
				found.add(m);
			}
		}
		return found;
	}

	public void consumeMessage(LCCMessage consumeMessage, List<LCCAnnotation> annotations) throws LCCExecutionError {
		if (!rs.getMessageQueue().removeMessage(consumeMessage))
			throw new LCCExecutionError("The message " + consumeMessage + " is not in the queue");
		prop.fireMessageConsumed(rs, consumeMessage, annotations != null ? annotations : new ArrayList<LCCAnnotation>());
	}

	/**
	 * Hands the constraint to the solver; the role waits until the answer comes.
	 * @return true if the answer came before the call returned
	 */
	public boolean satisfyConstraint(DefConstraint defConstraint, List<LCCAnnotation> annotations) throws LCCExecutionError {
		// waiting is set first, so that an answer given within the call is not lost
		rs.setWaiting(true);
		solver.solveConstraint(defConstraint, rs.getState(), rs.getId(), null, annotations);
		return getConstraintResponse(defConstraint) != null;
	}

	public LCCConstraintResponse getConstraintResponse(DefConstraint constraint) {
		return rs.getConstraintResponse(getSignature(constraint));
	}

	public void consumeConstraintResponse(DefConstraint constraint) {
		rs.consumeConstraintResponse(getSignature(constraint));
	}
}
