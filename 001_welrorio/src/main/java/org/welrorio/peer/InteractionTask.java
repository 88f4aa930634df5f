package org.welrorio.peer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.AnnotationComparator;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerSelectionStrategy;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.management.callbacks.SubscribeCallback;
import org.welrorio.core.module.eventTracker.events.SubscriptionReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.InteractionCompleteListener;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;

/**
 * @desc
 * 
 *       Allows the definition of interaction task. Once defined, every time an
 *       interaction is found and deemed as compatible, it is subscribed to.
 * 
 *       Override it for initialisation or hooks for processes
 */
public class InteractionTask

{
	protected Peer peer;
	protected String participantName;
	protected int acceptPolicy;
	protected boolean requirePeerSelection;
	protected String subscriptionDescr;
	protected boolean activateDiagnostics;
	/**
	 * Passed to subscribeToRole as the subscription lifetime in milliseconds.
	 */
	protected int subscriptionTTL = 20 * 60 * 1000; // 20 mins
	protected PeerSelectionStrategy selectionStrategy;
	protected Logger logger;
	protected List<InteractionLogConsumer> eoiListeners = new ArrayList<InteractionLogConsumer>();
	/**
	 * Set by subscribe. Once true, processReceivedInteractions ignores any new batch.
	 */
	protected AtomicBoolean hasSubscribed = new AtomicBoolean(false);
	protected ArgumentList participantArgs = new ArgumentListImpl();
	protected List<AnnotationComparator> annotationComparators = new ArrayList<AnnotationComparator>();
	protected List<InteractionCompleteListener> icListeners = new ArrayList<InteractionCompleteListener>();

	public InteractionTask(Peer p, String participant, int accept,
			String subDescr, boolean diagnostic) {
		assert p != null;
		this.peer = p;
		this.acceptPolicy = accept;
		this.participantName = participant;
		this.subscriptionDescr = subDescr;
		this.activateDiagnostics = diagnostic;
		// Peer selection is required by default. The other constructor can turn it off.
		this.requirePeerSelection = true;
		// Both constructors fetch the logger named InteractionTask and set it to ALL, and every
		// instance shares that logger.
		logger = Logger.getLogger("InteractionTask");
		logger.setLevel(Level.ALL);
	}

	public InteractionTask(Peer p, String participant, int accept,
			String subDescr, boolean diagnostic, boolean peerSelection) {
		assert p != null;
		this.peer = p;
		this.acceptPolicy = accept;
		this.participantName = participant;
		this.subscriptionDescr = subDescr;
		this.activateDiagnostics = diagnostic;
		this.requirePeerSelection = peerSelection;
		logger = Logger.getLogger("InteractionTask");
		logger.setLevel(Level.ALL);
	}

	public void addEOIListener(InteractionLogConsumer eoiListener) {
		assert eoiListener != null : "EOI Listener cannot be null";

		// subscribe hands this list to subscribeToRole, so listeners should be added before
		// subscribing.
		this.eoiListeners.add(eoiListener);
	}

	public void addInteractionCompleteListener(InteractionCompleteListener icl) {
		this.icListeners.add(icl);
	}

	/**
	 * The interface between the interaction task and the discovery of the
	 * interaction
	 * 
	 */
	public void attempt(String[] q) {
		if (logger.getLevel().isGreaterOrEqual(Level.DEBUG)) {
			// Joins the terms with commas, e.g. {a, b} gives a,b.
			String s = "";
			boolean first = true;
			for (String term : q) {
				if (!first) {
					s += ",";
				}
				s += term;
				first = false;
			}

			logger.debug("Will search for " + s);
		}

		// this method will be called when looking for a new interaction
		peer.getManager().searchIM(new TermQueryImpl(q, 10000), 1,
				new IMQueryCallBack(this, q));

	}

	/**
	 * Handles one known model directly, with no search and no hasSubscribed check.
	 */
	public void attempt(InteractionModel im) {
		processReceivedInteraction(im);
	}

	/**
	 * Synchronized so reply batches are handled one at a time.
	 */
	public final synchronized void processReceivedInteractions(
			Set<InteractionModel> ims) {
		if (this.hasSubscribed.get()) { // subscribed already
			return;
		}

		// init interaction processing - methods to be overridden by other
		// interaction tasks
		initInteractionsProcessing();

		// The flag is checked only before this loop, so every acceptable model in the current
		// batch is processed and may be subscribed.
		for (Iterator<InteractionModel> imIt = ims.iterator(); imIt.hasNext();) {
			InteractionModel im = imIt.next();
			processReceivedInteraction(im);
		}
	}

	/**
	 * Scores how well the local OKCs fit the chosen role in im and hands the model on only when
	 * the score passes acceptableIM.
	 */
	protected final void processReceivedInteraction(InteractionModel im) {
		logger.info("Will process IM " + im.getIMID());

		// select the new role -- can be overridden by subclasses
		String participant = selectRoleToSubscribe(this.participantName, im);

		// create the subscription adaptor
		// <participant,<im,okcs> >
		SubscriptionAdaptor sa = createAdaptor(participant, im, peer
				.getManager().getLocalOKCs());

		// TODO: to be monitored to avoid re-subscribing to something to which
		// we have subscribed already
		if (acceptableIM(sa)) {
			logger.info(">>> IM " + im.getID() + " will be processed");
			processAcceptableIM(participant, im, sa);

		} else {
			logger.info(">>> IM " + im.getID()
					+ " does not match well enough");
			logger.info(sa);
		}
	}

	protected void initInteractionsProcessing() {
		// override to do preliminary stuff before processing a set of IMs
	}

	/**
	 * Handles an interaction that was deemed acceptable; by default it
	 * subscribes to it. Override to handle it differently.
	 */
	protected void processAcceptableIM(String participant, InteractionModel im,
			SubscriptionAdaptor sa) {

		subscribe(participant, im, sa);
	}

	public void subscribe(String participant, InteractionModel im,
			SubscriptionAdaptor sa) {

		logger.info(">>> Will subscribe to " + im.getID());

		// The callbacks only print to the console. The returned spec is used only for the
		// diagnostic frame.
		SubscriptionSpec subspecs = peer.getManager().subscribeToRole(sa,
				new AcceptPolicy(acceptPolicy), participant, participantArgs,
				(InteractionModelID) im.getID(), peer.getFactory()
						.createDescription(subscriptionDescr),
				new HashMap<String, Object>(), subscriptionTTL,
				activateDiagnostics,
				selectionStrategy,
				new SubscribeCallback() {
					public void handleTimeout(TimeoutEvent event) {
						System.err.println("TIMEOUT: " + event.getMessage());
					}

					public void handleReply(SubscriptionReplyEvent event) {
						System.out.println("*** SUBSCRIBED! ***");
					}
				},

				this.eoiListeners,this.icListeners,requirePeerSelection

		);

		// Set as soon as subscribeToRole returns, whatever the callback reports later.
		hasSubscribed.set(true);
		if (activateDiagnostics) {
			peer.setUpDiagnosticFrame(subspecs);
		}
	}

	protected boolean acceptableIM(SubscriptionAdaptor sa) {
		// The comparison is strict, so a score of exactly 0.8 is rejected.
		if (sa.getScore() > 0.8)
			return true;

		return false;
	}

	/**
	 * Override this method to implement dynamic selection of role depending on
	 * the IM.
	 * 
	 * @return the role to subscribe to
	 */
	protected String selectRoleToSubscribe(String participantRole,
			InteractionModel im) {
		return participantRole;
	}

	/**
	 * The creation of the subscription adaptor: how the participant fits with
	 * respect to the re-used IM
	 * 
	 * 
	 */
	public SubscriptionAdaptor createAdaptor(String participant,
			InteractionModel im, Set<OKCDescription> okcs) {
		// candidate participant, im, okcs

		assert !participant.equals("") : "Partecipant cannot be null";
		// These checks run only with assertions enabled. A null participant throws at equals
		// before any message is shown.
		assert im != null : "IM cannot be null";
		assert okcs.size() != 0 : "There must be some OKCs in the list!";

		// Each call sets up the manager's comparator again with these OKCs, this model and every
		// registered annotation comparator before matching.
		IMOKCsComparator comparator = peer.getManager().getIMOKCsComparator();

		comparator.setOKCs(okcs);
		comparator.setInteractionModel(im);

		for (AnnotationComparator ann : this.annotationComparators) {
			// TODO: here should add also preferences, capabilities
			comparator.addAnnotationComparator(ann);
		}
		// The score of the returned adaptor decides acceptableIM.
		return comparator.match(participant);
	}

	/**
	 * Value in milliseconds, used by subscriptions made after this call.
	 */
	public final void setSubscriptionTTL(int ms) {
		this.subscriptionTTL = ms;
	}

	public final int getSubscriptionTTL() {
		return subscriptionTTL;
	}

	public final void setSelectionStrategy(PeerSelectionStrategy strategy) {
		this.selectionStrategy = strategy;
	}

	public final PeerSelectionStrategy getSelectionStrategy() {
		return selectionStrategy;
	}

	public final void addParticipantArgument(Argument arg) {
		participantArgs.addArgument(arg);
	}

	public final void setParticipantArguments(ArgumentList args) {
		// The given list is kept as is, so later addParticipantArgument calls add to it.
		participantArgs = args;
	}

	public final ArgumentList getParticipantArguments() {
		return participantArgs;
	}

	/**
	 * Returns the live list, so changes made through it affect later matching.
	 */
	public List<AnnotationComparator> getAnnotationComparators() {
		return annotationComparators;
	}

	public void setAnnotationComparators(
			List<AnnotationComparator> annComparators) {
		// The list is kept, not copied, so later changes to it affect matching.
		this.annotationComparators = annComparators;
	}

	public void addAnnotationComparator(AnnotationComparator ann) {
		annotationComparators.add(ann);
	}
}
