/*
 * Answers the messages that coordinators and the discovery service send to one subscription. Pings
 * get a reply. Commitment requests get a commitment or a rejection with its reason. Cancellations
 * and completions drop the sender from the commitments. Each constraint request becomes a task on
 * the shared pool. The end point must be set before messages arrive, because every reply names it
 * as sender. Solving a constraint finds the OKC the adaptor chose, creates that OKC once per class
 * under the instance lock and calls its method by reflection. At the end the log consumers and
 * completion listeners are told.
 */
package org.welrorio.core.OKC.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.OKC.PeerSelectionStrategy;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.OKC.event.SubscriptionEventListener;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.impl.ReflectionHelper;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.messages.CancelCommitmentsMessage;
import org.welrorio.core.messages.CommitmentRequestMessage;
import org.welrorio.core.messages.InteractionCompletedMessage;
import org.welrorio.core.messages.InteractionConfigurationMessage;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.SolveConstraintMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.InteractionCompleteListener;
import org.welrorio.core.module.visualiser.VisualisationRequest;
import org.welrorio.core.module.visualiser.impl.VisualisationRequestImpl;

/**
 * Negotiates one subscription on the peer's side. It answers the pings of the
 * discovery service, commits to a coordinator or refuses as its
 * {@link AcceptPolicy} says, and solves the role's constraints by calling the
 * methods of the OKCs the {@link SubscriptionAdaptor} chose, on the thread
 * pool, with one instance of each OKC for its whole life.
 */
public class SubscriptionNegotiatorImpl implements SubscriptionNegotiator {

	private static final Logger logger = Logger.getLogger(SubscriptionNegotiatorImpl.class);

	private final OKManager manager;

	private final CommunicationLayer commLayer;

	private final OKFactory factory;

	private final AcceptPolicy policy;

	/**
	 * Shared with the manager. Constraint solving runs here so that a slow OKC method does not
	 * hold the thread that delivered the message.
	 */
	private final ExecutorService threadsPool;

	/**
	 * This is the sender of every reply. It is also the value matched against the subscriber end
	 * points in commitment requests.
	 */
	private EndPointID endPointID;

	/**
	 * Maps a constraint signature to its implementing constraint, its OKC class and its
	 * description. solveConstraint reads it from pool threads.
	 */
	private SubscriptionAdaptor adaptor;

	/**
	 * Only used in the question that policy 2 shows the user.
	 */
	private Role mainRole;

	private ArgumentList mainRoleArgs;

	private InteractionModelID imID;

	private PeerSelectionStrategy strategy;

	/**
	 * Set by the manager when it subscribes. It is filled from the first accepted request only
	 * while still null, and it is handed to the log consumers when an interaction ends.
	 */
	private SubscriptionSpec subscriptionSpec;

	/**
	 * These are plain lists read from the message thread. The manager fills them before it
	 * registers the negotiator with the communication layer.
	 */
	private final List<SubscriptionEventListener> listeners = new ArrayList<SubscriptionEventListener>();

	private final List<InteractionLogConsumer> logConsumers = new ArrayList<InteractionLogConsumer>();

	private final List<InteractionCompleteListener> completeListeners = new ArrayList<InteractionCompleteListener>();

	/** The coordinators this negotiator has committed to. */
	private final Set<EndPointID> commitments = new HashSet<EndPointID>();

	/** Whether an interaction has been accepted, for the policy that accepts once. */
	private boolean accepted = false;

	/**
	 * Holds one instance per OKC class, created on first use and then kept. Whatever state an OKC
	 * holds between calls therefore lasts across constraints and interactions. It is guarded by
	 * the instance lock through getOKCInstance.
	 */
	private final Map<Class<?>, Object> okcInstances = new HashMap<Class<?>, Object>();

	/**
	 * @param matcher
	 *            not used here: the adaptor already holds the matches
	 */
	public SubscriptionNegotiatorImpl(OKManager manager, CommunicationLayer commLayer, OKFactory factory,
			AcceptPolicy policy, Matcher matcher, ExecutorService threadsPool) {
		this.manager = manager;
		this.commLayer = commLayer;
		this.factory = factory;
		this.policy = policy;
		this.threadsPool = threadsPool;
	}

	@Override
	public void handleMessage(Message message) {
		// A ping is answered at once from this end point, which tells the discovery service the
		// subscription still answers.
		if (message instanceof IsAliveReqMessage) {
			commLayer.send(factory.createIsAliveRespMessage(endPointID, message.getSender()));
		} else if (message instanceof CommitmentRequestMessage) {
			handleCommitmentRequest((CommitmentRequestMessage) message);
		} else if (message instanceof CancelCommitmentsMessage) {
			// commitments is a HashSet, so every change takes the instance lock, which is the same
			// lock acceptInteraction and getOKCInstance hold.
			synchronized (this) {
				commitments.remove(message.getSender());
			}
		} else if (message instanceof InteractionConfigurationMessage) {
			// The configuration goes to the listeners as received; nothing here stores it.
			for (SubscriptionEventListener l : listeners)
				l.interactionConfigurationReceived(message.getSender(),
						((InteractionConfigurationMessage) message).getSubscriptionList());
		} else if (message instanceof SolveConstraintMessage) {
			final SolveConstraintMessage solve = (SolveConstraintMessage) message;
			// Each constraint runs as its own task, so several constraints can be solved at once
			// and their replies may leave in any order.
			threadsPool.execute(new Runnable() {
				public void run() {
					solveConstraint(solve);
				}
			});
		} else if (message instanceof InteractionCompletedMessage) {
			handleInteractionCompleted((InteractionCompletedMessage) message);
		} else {
			logger.warn("Unexpected message " + message);
		}
	}

	private void handleCommitmentRequest(CommitmentRequestMessage request) {
		// The request carries the subscriptions of every role. This scan finds the one whose
		// subscriber is this end point; when several match, the last one wins.
		Map<Role, List<SubscriptionSpec>> subscriptions = request.getSubscriptions();
		String reason = null;
		SubscriptionSpec own = null;
		for (List<SubscriptionSpec> specs : subscriptions.values())
			for (SubscriptionSpec spec : specs)
				if (endPointID.equals(spec.getSubscriberEPID()))
					own = spec;
		// A request without this peer's subscription is rejected before the policy is asked. Under
		// policy 1 such a request therefore does not use up the single acceptance.
		if (own == null)
			reason = "No subscription of " + endPointID + " in the request";
		else if (!acceptInteraction())
			reason = "The subscription does not accept this interaction (" + policy + ")";
		// The rejection goes to the coordinator first, then to the listeners, and the commitments
		// stay unchanged.
		if (reason != null) {
			commLayer.send(factory.createRejectCommitmentMessage(endPointID, request.getSender(), reason));
			for (SubscriptionEventListener l : listeners)
				l.subscriptionRejected(this, reason);
			return;
		}
		// A spec already set by the manager is kept; the request's spec is used only when none was
		// set.
		if (subscriptionSpec == null)
			subscriptionSpec = own;
		synchronized (this) {
			commitments.add(request.getSender());
		}
		// This end point is named both as sender and as the committed party.
		commLayer.send(factory.createCommittedMessage(endPointID, request.getSender(), endPointID));
		for (SubscriptionEventListener l : listeners)
			l.subscriptionAccepted(this, request.getSender(), subscriptions);
	}

	/**
	 * Accepts always (0), once (1), or when the user says so (2).
	 */
	private synchronized boolean acceptInteraction() {
		// Under policy 1 the first acceptance sets accepted, and every later request is refused.
		// Nothing in this class sets the flag back to false.
		if (policy.getPolicy() == 1 && accepted)
			return false;
		// Policy 2 asks the user through the manager with a label naming the role and the model.
		// The manager's visualise returns false when it has no user interface, and the request is
		// then refused.
		if (policy.getPolicy() == 2) {
			VisualisationRequestImpl question = new VisualisationRequestImpl();
			question.setComponent(new JLabel("Take part as " + mainRole + " in " + imID + "?"));
			if (!manager.visualise(question))
				return false;
		}
		// Policies 0 and 2 also set the flag, but only policy 1 reads it.
		accepted = true;
		return true;
	}

	/**
	 * Calls the OKC method that the adaptor chose for the constraint, with the
	 * constraint's arguments, and sends the answer back; the method sets the
	 * output arguments.
	 */
	private void solveConstraint(SolveConstraintMessage message) {
		Constraint c = message.getConstraint();
		String signature = c.getSignature();
		boolean satisfied = false;
		String error = "";
		try {
			// A null implementation means the adaptor matched no OKC to this signature. The
			// exception turns this into a failed reply rather than silence.
			Constraint implementation = adaptor.getImplementation(signature);
			if (implementation == null)
				throw new AdaptorException("No OKC solves " + signature);
			Object okc = getOKCInstance(adaptor.getOKCClass(signature), adaptor.getOKC(signature));
			List<Argument> args = new ArrayList<Argument>();
			// Arguments follow the implementation's order and names. Each one is replaced by the
			// constraint's argument of the same name when there is one. For example, an
			// implementation (x, y) with a constraint that binds only y passes the
			// implementation's x, then the constraint's y.
			for (Argument a : implementation.getArguments().getArgumentsList()) {
				Argument bound = c.getArguments().getArgument(a.getName());
				args.add(bound != null ? bound : a);
			}
			// The method is looked up by predicate name and argument count only.
			Method method = ReflectionHelper.getUsableMethod(okc.getClass(), implementation.getPredicateName(), args.size());
			if (method == null)
				throw new AdaptorException(okc.getClass().getName() + " has no method " + implementation.getPredicateName()
						+ "/" + args.size());
			// The OKC method receives the Argument objects themselves and sets output values on
			// them. A null or non-Boolean return fails the cast or unboxing and lands in the
			// catch.
			satisfied = (Boolean) method.invoke(okc, args.toArray());
		} catch (Exception e) {
			logger.warn("Constraint " + signature + " could not be solved", e);
			// A reflective call wraps the OKC's own exception, so the cause is reported when there
			// is one. In every failure satisfied stays false.
			error = String.valueOf(e.getCause() != null ? e.getCause() : e);
		}
		// A reply is sent in every case. It carries the constraint's own argument list, which the
		// OKC method may have filled, and an error text that is empty on success.
		commLayer.send(factory.createSolveConstraintResponseMessage(endPointID, message.getSender(), satisfied,
				c.getArguments(), error, signature, c));
	}

	/**
	 * Synchronized so that two pool threads solving for the same class share one instance instead
	 * of creating two.
	 */
	private synchronized Object getOKCInstance(Class<?> cls, OKCDescription okc) throws AdaptorException {
		Object instance = okcInstances.get(cls);
		if (instance == null) {
			if (!ReflectionHelper.isClassValid(cls))
				throw new AdaptorException(cls + " has no public no-argument constructor");
			instance = ReflectionHelper.getClassInstance(cls);
			// Only instances of OKCFacadeImpl get a peer access adaptor. The adaptor is set before
			// the instance is cached and first used.
			if (instance instanceof OKCFacadeImpl)
				((OKCFacadeImpl) instance).setPeerAccessAdaptor(getPeerAccessAdaptor(okc.getID()));
			okcInstances.put(cls, instance);
		}
		return instance;
	}

	/**
	 * The manager's adaptor for the OKC; without one, the OKC's visualisation
	 * requests go to the manager.
	 */
	private PeerAccessAdaptor getPeerAccessAdaptor(final OkcID okcID) {
		// When the manager has no adaptor for this OKC, a fallback serves only visualise with
		// exactly one argument whose value is a VisualisationRequest. Any other name or argument
		// count throws.
		PeerAccessAdaptor peerAdaptor = manager.getPeerAdaptor(okcID);
		if (peerAdaptor != null)
			return peerAdaptor;
		return new PeerAccessAdaptor() {
			public OkcID getOKCID() {
				return okcID;
			}

			public boolean invoke(String method, Argument... args) throws AdaptorException {
				if (!method.equals("visualise") || args.length != 1)
					throw new AdaptorException("The peer offers no method " + method);
				return manager.visualise((VisualisationRequest) args[0].getValue());
			}
		};
	}

	private void handleInteractionCompleted(InteractionCompletedMessage message) {
		// The finished coordinator leaves the commitments before any consumer or listener runs.
		synchronized (this) {
			commitments.remove(message.getSender());
		}
		for (InteractionLogConsumer consumer : logConsumers)
			consumer.handleInteractionEnd(subscriptionSpec, message.isSucceeded(), message.getEvents());
		for (InteractionCompleteListener l : completeListeners)
			l.interactionComplete(message.isSucceeded(), message.getFinalArgs());
		// Under policy 1 the subscription ends after its one interaction: the manager forgets it
		// and unregisters its end point.
		if (policy.getPolicy() == 1)
			manager.removeSubscription(this);
	}

	public void setSubscriptionSpec(SubscriptionSpec subscriptionSpec) {
		this.subscriptionSpec = subscriptionSpec;
	}

	public void addInteractionLogConsumer(InteractionLogConsumer consumer) {
		logConsumers.add(consumer);
	}

	public void addInteractionCompleteListener(InteractionCompleteListener listener) {
		completeListeners.add(listener);
	}

	@Override
	public void addSubscriptionEventListener(SubscriptionEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public SubscriptionAdaptor getSubscriptionAdaptor() {
		return adaptor;
	}

	@Override
	public void setSubscriptionAdaptor(SubscriptionAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	@Override
	public Role getMainRole() {
		return mainRole;
	}

	@Override
	public void setMainRole(Role role) {
		this.mainRole = role;
	}

	@Override
	public ArgumentList getMainRoleArgs() {
		return mainRoleArgs;
	}

	@Override
	public void setMainRoleArgs(ArgumentList args) {
		this.mainRoleArgs = args;
	}

	@Override
	public void setInteractionModelID(InteractionModelID imID) {
		this.imID = imID;
	}

	@Override
	public void setPeerSelectionStrategy(PeerSelectionStrategy strategy) {
		this.strategy = strategy;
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
