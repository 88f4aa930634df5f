/*
 * Runs one interaction as its own end point. The setters must all be called before
 * startInteraction, which uses every field. startInteraction registers the handler, builds the
 * interpreter and the common knowledge, and hands the actors to a bootstrap coordinator. When that
 * coordinator calls bootstrapCompleted, the interpreter runs on a new thread while handleMessage
 * feeds it constraint answers. After bootstrapFailed, or after finish has told the participants
 * the outcome, leave removes this coordinator from the negotiator and the communication layer.
 */
package org.welrorio.core.module.coordinator.impl;

import java.util.List;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.SolveConstraintMessage;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Coordinator;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.coordinator.BootstrapCoordinator;
import org.welrorio.core.module.coordinator.CoordinatorNegotiator;
import org.welrorio.core.module.diagnostics.impl.DiagnosticServerImpl;
import org.welrorio.core.module.interactionLogger.InteractionEventLoggerServer;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;

/**
 * Runs one interaction. It is an end point of its own: it gathers the
 * commitments of the subscribed peers through a bootstrap coordinator, then
 * runs the model with the interpreter on a thread of its own, sends each
 * constraint to the peer that must solve it and hands the answer back, and at
 * the end tells every participant how the interaction ended, with its logged
 * events.
 */
public class CoordinatorImpl implements Coordinator {

	private static final Logger logger = Logger.getLogger(CoordinatorImpl.class);

	private CommunicationLayer commLayer;

	private CoordinatorNegotiator coordNegotiator;

	private InteractionModel interactionModel;

	private OKFactory factory;

	private EndPointID endPointID;

	private BootstrapCoordinator bootstrap;

	private CommonKnowledge knowledge;

	private InteractionEventLoggerServer eventLogger;

	public CoordinatorImpl() {
	}

	@Override
	public void startInteraction(SubscriptionList actors) {
		// Registered first, so that replies to the bootstrap's requests reach handleMessage, and
		// so that leave has a registration to undo even when the interpreter cannot be built.
		commLayer.registerHandler(this);
		try {
			Interpreter interpreter = factory.createInterpreter(interactionModel.getType());
			interpreter.setModel(interactionModel);
			interpreter.init();
			knowledge = factory.createCommonKnowledge(interpreter);
			knowledge.setInteractionID(factory.createIRID());
		} catch (Exception e) {
			// A failure here ends the interaction before any peer was asked, so there are no
			// commitments to cancel.
			bootstrapFailed("The model cannot be run: " + e);
			return;
		}
		bootstrap = factory.createBoostrapCoordinator(interactionModel, knowledge.getInterpreter(), actors, commLayer,
				this);
		bootstrap.start();
	}

	@Override
	public void handleMessage(Message message) {
		// Answers liveness probes for this interaction's end point at any stage.
		if (message instanceof IsAliveReqMessage) {
			commLayer.send(factory.createIsAliveRespMessage(endPointID, message.getSender()));
		} else if (message instanceof SolveConstraintResponseMessage) {
			knowledge.getInterpreter().constraintSolved(message.getSender(), (SolveConstraintResponseMessage) message);
		} else if (message instanceof UnknownRecipientMessage
				&& ((UnknownRecipientMessage) message).getUndeliveredMessage() instanceof SolveConstraintMessage) {
			// A peer that is gone cannot satisfy its constraint.
			SolveConstraintMessage solve = (SolveConstraintMessage) ((UnknownRecipientMessage) message)
					.getUndeliveredMessage();
			// An undelivered request is turned into an answer built as if the absent peer had sent
			// it, with reason "unreachable" and the original arguments. The interpreter therefore
			// gets a negative result instead of waiting for one.
			knowledge.getInterpreter().constraintSolved(solve.getReceiver(),
					factory.createSolveConstraintResponseMessage(solve.getReceiver(), endPointID, false,
							solve.getArgumentList(), "unreachable", solve.getConstraint().getSignature(),
							solve.getConstraint()));
		} else if (bootstrap != null) {
			// Everything else, such as commitments, rejections and undeliverable commitment
			// requests, belongs to the bootstrap. Messages that arrive before startInteraction has
			// created it are dropped.
			bootstrap.handleMessage(message);
		}
	}

	@Override
	public void bootstrapCompleted(SubscriptionList participants) {
		// Set before the participants are added, so that finish, which skips when participants is
		// null, still notifies everyone if adding fails.
		knowledge.setParticipants(participants);
		final Interpreter interpreter = knowledge.getInterpreter();
		try {
			for (Role role : participants.getRoles())
				for (SubscriptionSpec spec : participants.getRoleSubscriptions(role))
					interpreter.addParticipant(spec.getSubscriberEPID(), role, spec.getRoleArguments());
		} catch (Exception e) {
			logger.error("The participants cannot be added", e);
			finish(true);
			return;
		}
		// Attached before the interpreter starts so it records from the first event; its events go
		// out with the completion messages.
		eventLogger = new InteractionEventLoggerServer(commLayer);
		interpreter.addInteractionEventListener(eventLogger);
		DiagnosticServerImpl diagnostics = null;
		// At most one diagnostics server is created, for the first participant that asks for
		// diagnostics. It is given the diagnostic end point of each such participant.
		for (Role role : participants.getRoles())
			for (SubscriptionSpec spec : participants.getRoleSubscriptions(role))
				if (spec.getDiagnosticFlag()) {
					if (diagnostics == null)
						diagnostics = new DiagnosticServerImpl(commLayer, endPointID);
					diagnostics.addDiagnosticEPID(spec.getDiagnosticEPID());
				}
		if (diagnostics != null)
			interpreter.addInteractionEventListener(diagnostics);
		// Bridges the interpreter to the network. A constraint to solve becomes a
		// SolveConstraintMessage to that peer, tagged with this interaction's id, and the end of
		// the interaction triggers finish.
		interpreter.addInteractionEventListener(new InteractionEventAdapter() {
			@Override
			public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
				commLayer.send(factory.createSolveConstraintMessage(endPointID, epid, c,
						knowledge.getInteractionID(), c.getArguments()));
			}

			@Override
			public void interactionEnded(boolean failed) {
				finish(failed);
			}
		});
		// Runs on a thread of its own because this method is called by the bootstrap coordinator
		// while it holds its lock. Any exception the interpreter throws ends the interaction as
		// failed.
		new Thread("interaction " + knowledge.getInteractionID().getIdentifier()) {
			public void run() {
				try {
					interpreter.startInteraction();
				} catch (Exception e) {
					logger.error("The interaction stopped", e);
					finish(true);
				}
			}
		}.start();
	}

	/**
	 * Tells every participant how the interaction ended, then leaves.
	 */
	private synchronized void finish(boolean failed) {
		// participants doubles as a once-only flag and is cleared on the first call under this
		// object's lock. If interactionEnded and an exception both end the run, only the first
		// call sends completion messages and leaves.
		if (knowledge.getParticipants() == null)
			return;
		SubscriptionList participants = knowledge.getParticipants();
		knowledge.setParticipants(null);
		// The events are null when the interaction ended before the event logger was attached, as
		// when adding the participants failed.
		for (EndPointID peer : participants.getSetOfSubscribedEPID())
			commLayer.send(factory.createInteractionCompletedMessage(endPointID, peer, failed, participants,
					eventLogger != null ? eventLogger.getEvents() : null, knowledge.getInterpreter().getFinalArguments()));
		leave();
	}

	@Override
	public void bootstrapFailed(String reason) {
		logger.warn("The interaction cannot start: " + reason);
		leave();
	}

	private void leave() {
		// Drops this coordinator from the negotiator's running count; unregistering then stops
		// further messages for this end point.
		coordNegotiator.interactionFinished(this);
		commLayer.unregisterHandler(endPointID);
	}

	public void setCommunicationLayer(CommunicationLayer commLayer) {
		this.commLayer = commLayer;
	}

	public void setCoordNegotiator(CoordinatorNegotiator coordNegotiator) {
		this.coordNegotiator = coordNegotiator;
	}

	public void setInteractionModel(InteractionModel interactionModel) {
		this.interactionModel = interactionModel;
	}

	public void setOkFactory(OKFactory factory) {
		this.factory = factory;
	}

	@Override
	public EndPointID getEndPointID() {
		return endPointID;
	}

	@Override
	public void setEndPointID(EndPointID endPointID) {
		this.endPointID = endPointID;
	}
}
