/*
 * Builds the identifiers, descriptions, subscription specs, negotiators, coordinators and protocol
 * messages used across the runtime, mostly by creating a new object and copying the arguments onto
 * it. Three injected values must be set before some calls work: the configuration manager, which
 * supplies the interpreter, matcher, model view provider and adaptor cache by name; the
 * communication layer, which each coordinator is wired to; and the user identifier, which is
 * stamped onto every addressed endpoint ID. The factory hands itself to negotiators, coordinators
 * and bootstrap coordinators so they can build further objects through it. Random strings feed
 * interaction run IDs and event IDs.
 */
package org.welrorio.core.factory.impl;

import java.io.File;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.OKCCode;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.OKC.impl.OKCCodeImpl;
import org.welrorio.core.OKC.impl.SubscriptionNegotiatorImpl;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.EventID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.IRID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.id.impl.EventIDImpl;
import org.welrorio.core.id.impl.IRIDImpl;
import org.welrorio.core.id.impl.OkcIDImpl;
import org.welrorio.core.id.impl.SubscriptionSpecIDImpl;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.core.impl.SubscriptionSpecImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.messages.CancelCommitmentsMessage;
import org.welrorio.core.messages.CommitmentRequestMessage;
import org.welrorio.core.messages.CommittedMessage;
import org.welrorio.core.messages.InteractionCompletedMessage;
import org.welrorio.core.messages.InteractionConfigurationMessage;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.messages.RejectCommitmentMessage;
import org.welrorio.core.messages.SelectPeersMessage;
import org.welrorio.core.messages.SolveConstraintMessage;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.messages.StartInteractionMessage;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.messages.discovery.results.ResultDownloadOKCCodeMessage;
import org.welrorio.core.messages.discovery.results.ResultPublishMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchIMMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchOKCMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Coordinator;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.ModelViewProvider;
import org.welrorio.core.module.Refiner;
import org.welrorio.core.module.coordinator.BootstrapCoordinator;
import org.welrorio.core.module.coordinator.CoordinatorNegotiator;
import org.welrorio.core.module.coordinator.impl.BootstrapCoordinatorImpl;
import org.welrorio.core.module.coordinator.impl.CommonKnowledge;
import org.welrorio.core.module.coordinator.impl.CoordinatorImpl;
import org.welrorio.core.module.interactionLogger.LoggingEvent;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.refiner.impl.PlaceholderRefinerImpl;

/**
 * this class serves as a factory for all the domain objects
 * that WelroRio uses.
 */
public class OKFactoryImpl implements OKFactory{

	// --------------------------- CLASS VARIABLES --------------------------

	protected Logger logger =Logger.getLogger ("org.welrorio.core.impl");

	/**
	 * Source of the pluggable modules; it is set only through setConfigurationManager and used by
	 * createInterpreter, createMatcher, createModelViewProvider and createAdaptorCache.
	 */
	private ConfigurationManager confManager;
	/**
	 * Layer that createCoordinator wires into each coordinator; createNegotiator takes its own
	 * communication layer argument and ignores this field.
	 */
	private CommunicationLayer   commLayer;
	/**
	 * Copied onto each endpoint ID that has an address, so it has to be set before the first such
	 * ID is built.
	 */
	private String userIdentifier;

	// --------------------------- CONSTRUCTORS -----------------------------

	public OKFactoryImpl () {
		// log4j returns one shared logger per name, so this raises the level for every user of
		// "org.welrorio.core.impl", on each construction.
		logger.setLevel (Level.ALL);
	}

	// --------------------------- GETTER/SETTER ----------------------------

	public void setCommLayer (final CommunicationLayer commLayer) {
		// Replacing the layer affects only coordinators created afterwards, since
		// createCoordinator reads the field when it builds each one.
		this.commLayer = commLayer;
	}

	public CommunicationLayer getCommLayer () {
		return commLayer;
	}


	public void setUserIdentifier (final String userIdentifier) {
		// The value is read at creation time, so IDs built before this call keep the old value.
		this.userIdentifier = userIdentifier;
	}

	@Override
	public EndPointID createEndPointID () {
		// Math.random() is in [0, 1), so the identifier is a non-negative long below
		// Long.MAX_VALUE. This ID gets no address, port or user identifier.
		return new EndPointIDImpl ((long) (Long.MAX_VALUE * Math.random ()));
	}

	@Override
	public EndPointID createEndPointID (final InetAddress addr, final int port, final long identifier) {
		// Passing a null relay address means the relay address and port are never set.
		return createEndPointID (addr, port, identifier, null, 0);
	}

	@Override
	public EndPointID createEndPointID (final InetAddress addr, final int port, final InetAddress relayAddr, final int relayPort) {
		// The identifier is drawn at random as in the no-argument overload, while the addresses
		// are handled by the full overload.
		return createEndPointID (addr, port, (long) (Long.MAX_VALUE * Math.random ()), relayAddr, relayPort);
	}

	@Override
	public EndPointID createEndPointID (final InetAddress addr, final int port, final long identifier, final InetAddress relayAddr, final int relayPort) {
		// The returned ID gets an address only when addr is non-null; when addr is null the method
		// returns null, so callers must handle a null result.
		final EndPointID endPointID = new EndPointIDImpl (identifier);

		if (addr != null) {
			// getAddress() gives the raw bytes, 4 for IPv4 or 16 for IPv6, and these are what the
			// ID stores.
			endPointID.setRawIPAddress (addr.getAddress ());
			endPointID.setPortNumber (port);

			// A relay is recorded only together with a primary address; a relay given without addr
			// is dropped along with the whole ID.
			if (relayAddr != null) {
				endPointID.setRawRelayIPAddress (relayAddr.getAddress ());
				endPointID.setRelayPortNumber (relayPort);
			}
		} else {
			logger.warn ("[EndPointIDFactory] The EndPoint InetAddress can't be set. The CommunicationLayer InetAddress is null.");
			return null;
		}

		// The assert only runs when assertions are enabled; without them a null user identifier is
		// copied onto the ID unchecked.
		assert userIdentifier!=null:"User identifier should NOT be null";
		endPointID.setUserIdentifier (userIdentifier);
		return endPointID;
	}

	@Override
	public OkcID createOKCID (final String identifier) {
		return new OkcIDImpl (identifier);
	}

	@Override
	public OkcID getOKCCodeIDFromOKCDescriptionID (final OkcID id) {
		// The code ID is the description ID's identifier with "code_" in front, so a description
		// "weather" maps to the code ID "code_weather". It does not check whether such code
		// exists.
		return createOKCID ("code_" + id.getIdentifier ());
	}

	@Override
	public SubscriptionSpec createSubscriptionSpec (final double matchingScore,
													final Role role,
													final org.welrorio.core.module.interpreter.ArgumentList args,
													final InteractionModelID modelID,
													final Description description,
													final boolean diagnostics,
													final EndPointID diagnosticEPID,
													final Date expirationTime,
													final EndPointID subscriberEPID,
													final boolean askForPeerSelection) {
		// Apart from the ID, every argument is stored as given; the ID depends only on the model
		// ID, the subscriber endpoint and the expiry time.
		final SubscriptionSpecImpl subspecs = new SubscriptionSpecImpl ();
		subspecs.setSubscribedIMID (modelID);
		subspecs.setSubscribedRole (role);
		subspecs.setRoleArguments (args);
		subspecs.setDescription (description);
		subspecs.setExpiryDate (expirationTime);
		subspecs.setDiagnosticFlag (diagnostics);
		subspecs.setDiagnosticEPID (diagnosticEPID);
		subspecs.setSubscriberEPID (subscriberEPID);
		subspecs.setMatchScore (matchingScore);
		// The ID is built from the arguments instead of chosen at random, so two specs for the
		// same model, subscriber and expiry get equal ID strings even when role, arguments or
		// score differ.
		subspecs.setID (calculateSubSpecID (modelID, subscriberEPID, expirationTime));
		subspecs.setPeerSelection (askForPeerSelection);
		return subspecs;
	}

	private ID calculateSubSpecID (final InteractionModelID modelID,
								   final EndPointID subscriberEPID,
								   final Date expirationDate) {
		assert modelID!=null:"Subscribed IMID cannot be null";
		assert subscriberEPID!=null:"Subscribed EPID cannot be null";
		// The key joins the model identifier, the subscriber identifier and the expiry date with
		// "|", for example "im1|42|" followed by Date.toString() of the expiry. A null expiry
		// becomes the text "null" through string concatenation.
		String id = modelID.getIdentifier ();
		id += "|" + subscriberEPID.getIdentifier ();
		id += "|" + expirationDate;
		return new SubscriptionSpecIDImpl (id);

	}

	@Override
	public OKCCode createOKCCode (final OkcID okcID, final byte[] code) {
		return new OKCCodeImpl (okcID, code);
	}

	@Override
	public OKCDescription createOKCDescription (final OkcID okcID, final Description description, final String codeClassName, final File jarFile) {
		// The jar file is passed through as given; the three-argument overload below passes null
		// instead.
		return new OKCDescription (okcID, description, codeClassName, jarFile);
	}

	@Override
	public OKCDescription createOKCDescription (final String id, final String description, final String codeClassName, final File jarFile) {
		// The string ID and the description text are wrapped through createOKCID and
		// createDescription before the description object is built.
		return new OKCDescription (createOKCID (id), createDescription (description), codeClassName, jarFile);
	}

	@Override
	public OKCDescription createOKCDescription (final OkcID okcID, final Description description, final String codeClassName) {
		return new OKCDescription (okcID, description, codeClassName, null);
	}

	@Override
	public Description createDescription (final String description) {
		return new DescriptionImpl (description);
	}

	@Override
	public Role createRole (final String name) {
		return new Role (name);
	}

	@Override
	public SubscriptionNegotiator createNegotiator (final SubscriptionAdaptor adapt,
													final AcceptPolicy policy,
													final String participant,
													final org.welrorio.core.module.interpreter.ArgumentList participantArgs,
													final InteractionModelID modelID,
													final boolean diagnostics,
													final OKManager manager,
													final CommunicationLayer commLayer,
													final Matcher matcher,
													final ExecutorService threadsPool) {
		// The factory passes itself so the negotiator can build its own messages and IDs. The
		// policy, matcher, thread pool, manager and layer are fixed at construction, and the
		// adaptor, role, role arguments and model ID are set afterwards.
		final SubscriptionNegotiator neg = new SubscriptionNegotiatorImpl (manager, commLayer, this, policy, matcher, threadsPool);
		neg.setSubscriptionAdaptor (adapt);
		// The participant name becomes a fresh Role through createRole.
		neg.setMainRole (createRole (participant));
		neg.setMainRoleArgs (participantArgs);
		neg.setInteractionModelID (modelID);
		return neg;
	}

	@Override
	public Interpreter createInterpreter (final String interactionModelType) {
		// Only "LCC" is accepted while assertions are on; with assertions off any type name is
		// looked up as a module key.
		assert interactionModelType.equals ("LCC"): "We only know about LCC at the momemnt...";
		assert confManager!=null: "Configuration Manager cannot be null";
		// The type name itself is the module key, so "LCC" fetches the module registered as "LCC";
		// a module of another type fails here with ClassCastException.
		return (Interpreter) confManager.getModule (interactionModelType);
	}


	@Override
	public Coordinator createCoordinator (final CoordinatorNegotiator coordNeg, final InteractionModel interactionModel) {
		// The coordinator takes the factory's current communication layer, so setCommLayer must
		// run first or the coordinator gets null.
		final CoordinatorImpl coord=new CoordinatorImpl ();
		coord.setCommunicationLayer (commLayer);
		coord.setCoordNegotiator (coordNeg);
		coord.setInteractionModel (interactionModel);
		coord.setOkFactory (this);
		return coord;
	}

	@Override
	public BootstrapCoordinator createBoostrapCoordinator (final InteractionModel interactionModel,
														   final Interpreter interpreter,
														   final SubscriptionList negotiators,
														   final CommunicationLayer communicationLayer,
														   final Coordinator coordinator) {
		// Unlike createCoordinator, the communication layer comes from the argument rather than
		// the factory field.
		return new BootstrapCoordinatorImpl (interactionModel, interpreter, negotiators, communicationLayer, coordinator, this);
	}

	public void init () {}

	public void setConfigurationManager (final ConfigurationManager cm) {
		// This assert also only runs with assertions enabled; with them off a null manager is
		// stored and later lookups throw NullPointerException.
		assert cm!=null: "Configuration Manager cannot be null";
		confManager=cm;
	}

	@Override
	public CancelCommitmentsMessage createCancelCommitmentsMessage (final EndPointID sender, final EndPointID receiver, final EndPointID committedWrapper) {
		// The wrapper endpoint identifies which committed wrapper the cancellation refers to;
		// createCommittedMessage below uses the same field.
		final CancelCommitmentsMessage message = new CancelCommitmentsMessage ();
		message.setSender (sender);
		message.setReceiver (receiver);
		message.setWrapperEPID (committedWrapper);

		return message;
	}

	@Override
	public CommitmentRequestMessage createCommitmentRequestMessage (final EndPointID sender,
																	final EndPointID receiver,
																	final Map<Role, List<SubscriptionSpec>> subscriptions) {

		// The role-to-subscription map is stored as passed, not copied.
		final CommitmentRequestMessage message = new CommitmentRequestMessage ();
		message.setSender (sender);
		message.setReceiver (receiver);
		message.setSubscriptions (subscriptions);

		return message;
	}

	@Override
	public CommittedMessage createCommittedMessage (final EndPointID sender, final EndPointID receiver, final EndPointID committedWrapper) {
		final CommittedMessage message = new CommittedMessage ();
		message.setSender (sender);
		message.setReceiver (receiver);
		message.setWrapperEPID (committedWrapper);

		return message;
	}

	@Override
	public RejectCommitmentMessage createRejectCommitmentMessage (final EndPointID sender, final EndPointID receiver, final String reason) {
		final RejectCommitmentMessage message = new RejectCommitmentMessage ();
		message.setSender (sender);
		message.setReceiver (receiver);
		// The free-text reason travels with the rejection; null is stored unchecked.
		message.setRejectReason (reason);

		return message;

	}

	@Override
	public SolveConstraintMessage createSolveConstraintMessage (final EndPointID sender, final EndPointID receiver, final Constraint constraint,
																final IRID irID, final org.welrorio.core.module.interpreter.ArgumentList defaultArgumentList) {
		// The interaction run ID ties the constraint request to its run, and the default argument
		// list is carried along with the constraint.
		final SolveConstraintMessage message = new SolveConstraintMessage ();
		message.setSender (sender);
		message.setReceiver (receiver);
		message.setConstraint (constraint);
		message.setIrID (irID);
		message.setArgumentList (defaultArgumentList);

		return message;

	}

	@Override
	public SolveConstraintResponseMessage createSolveConstraintResponseMessage (final EndPointID sender, final EndPointID receiver, final boolean satisfied,
																				final org.welrorio.core.module.interpreter.ArgumentList argumentList, final String errorMessage,
																				final String constraintSignature, final Constraint constraint) {
		// The response keeps both the constraint signature string and the constraint object,
		// together with the satisfied flag, the bound arguments and an error text.
		final SolveConstraintResponseMessage message = new SolveConstraintResponseMessage ();
		message.setReceiver (receiver);
		message.setSender (sender);
		message.setSatisfied (satisfied);
		message.setErrorMessage (errorMessage);
		message.setArgumentList (argumentList);
		message.setConstraintSignature (constraintSignature);
		message.setConstraint (constraint);
		return message;
	}

	@Override
	public SelectPeersMessage createSelectPeersMessage (final EndPointID sender, final EndPointID receiver,
														final SubscriptionList subscriptions,
														final EndPointID coord) {
		// The coordinator endpoint is carried separately from the sender, so the receiver learns
		// the coordinator even when another endpoint sends the message.
		final SelectPeersMessage message = new SelectPeersMessage ();
		message.setReceiver (receiver);
		message.setSender (sender);
		message.setSubscriptions (subscriptions);
		message.setCoordinatorEPID (coord);
		return message;
	}

	@Override
	public Refiner createRefiner () {
		// Each call returns a new PlaceholderRefinerImpl rather than a module from the
		// configuration manager.
		return new PlaceholderRefinerImpl ();
	}

	@Override
	public CommonKnowledge createCommonKnowledge (final Interpreter interpr) {
		return new CommonKnowledge (interpr);
	}

	@Override
	public InteractionConfigurationMessage createInteractionConfigurationMessage (final EndPointID sender,
																				  final EndPointID receiver,
																				  final SubscriptionList sl) {
		final InteractionConfigurationMessage icm = new InteractionConfigurationMessage ();
		icm.setSubscriptionList (sl);
		icm.setSender (sender);
		icm.setReceiver (receiver);
		return icm;
	}

	@Override
	public StartInteractionMessage createStartInteractionMessage (final EndPointID sender,
																  final EndPointID receiver,
																  final InteractionModel im,
																  final SubscriptionList subscriptions,
																  final int retryCount) {
		// The retry count is copied as given; this factory neither increments nor checks it.
		final StartInteractionMessage msg=new StartInteractionMessage ();
		msg.setInteractionModel (im);
		msg.setActors (subscriptions);
		msg.setReceiver (receiver);
		msg.setSender (sender);
		msg.setRetryCount (retryCount);
		return msg;
	}

	@Override
	public IsAliveReqMessage createIsAliveReqMessage (final EndPointID sender, final EndPointID receiver) {
		final IsAliveReqMessage msg =new IsAliveReqMessage ();
		msg.setSender (sender);
		msg.setReceiver (receiver);
		return msg;
	}

	@Override
	public IsAliveRespMessage createIsAliveRespMessage (final EndPointID sender, final EndPointID receiver) {
		final IsAliveRespMessage msg =new IsAliveRespMessage ();
		msg.setSender (sender);
		msg.setReceiver (receiver);
		return msg;
	}

	@Override
	public InteractionCompletedMessage createInteractionCompletedMessage (final EndPointID sender,
																		  final EndPointID receiver,
																		  final boolean failed,
																		  final SubscriptionList participants,
																		  final List<LoggingEvent> events,
																		  final ArgumentList args) {

		// Unlike the other messages here, the payload goes through the constructor and only the
		// endpoints are set afterwards.
		final InteractionCompletedMessage msg =new InteractionCompletedMessage (failed, participants, events, args);
		msg.setSender (sender);
		msg.setReceiver (receiver);
		return msg;
	}

	@Override
	public IRID createIRID () {
		// The run ID is a fresh 16-letter random string, so separate calls give different IDs only
		// by chance, not by check.
		return new IRIDImpl (getRandomString ());

	}

	private String getRandomString () {
		// A new Random is created on each call, so each string comes from its own generator.
		final Random rg = new Random ();
		String randSeq = "";

		for (int x = 0; x < 16; x++) {
			// nextInt(25) yields 0 to 24, so each character falls between 'A' (65) and 'Y' (89);
			// 16 rounds give strings such as "QFBXKAMCTYHRELOW".
			randSeq += (char) (65 + rg.nextInt (25));
		}

		return randSeq;
	}

	@Override
	public Matcher createMatcher () {
		// Looked up under the fixed key "matcher"; unlike createInterpreter there is no assert, so
		// an unset manager throws NullPointerException.
		return (Matcher) confManager.getModule("matcher");
	}

	@Override
	public ModelViewProvider createModelViewProvider (final String interactionModelType) {
		// The key is the model type followed by ".modelViewProvider", so "LCC" looks up
		// "LCC.modelViewProvider".
		return (ModelViewProvider) confManager.getModule (interactionModelType+".modelViewProvider");
	}

	@Override
	public AdaptorsCache createAdaptorCache () {
		// Looked up under the fixed key "adaptor-cache" and cast to AdaptorsCache.
		return (AdaptorsCache) confManager.getModule ("adaptor-cache");
	}

	// identifier is the current timestamp followed by a random suffix
	@Override
	public EventID createEventID () {
		final EventIDImpl newID = new EventIDImpl ();
		// Joda's DateTime.toString() gives an ISO 8601 timestamp in the default time zone; the 16
		// random letters follow it directly with no separator.
		String s = new DateTime ().toString ();
		s += getRandomString ();
		newID.setIdentifier (s);
		return newID;
	}

	@Override
	public ResultSearchOKCMessage createResultSearchOKCMessage (final EndPointID receiver,
																final EndPointID sender,
																final Set <OKCDescription> matchingOkcSet,
																final RequestID requestID) {
		// The constructor takes the receiver before the sender, matching this method's parameter
		// order; createResultSearchIMMessage takes the sender first.
		return new ResultSearchOKCMessage(receiver,sender,matchingOkcSet,requestID);
	}

	@Override
	public ResultDownloadOKCCodeMessage createResultDownloadOKCCodeMessage (final EndPointID receiver,
																			final EndPointID sender,
																			final String result,
																			final OkcID id,
																			final RequestID requestID) {
		// Arguments are passed straight through in receiver, sender order, and the result is kept
		// as a plain string.
		return new ResultDownloadOKCCodeMessage (receiver,sender,result,id,requestID);
	}

	@Override
	public ResultSearchIMMessage createResultSearchIMMessage (final EndPointID sender,
															  final EndPointID receiver,
															  final Set<InteractionModel> ims,
															  final RequestID requestID) {
		// Here the sender comes first, both in this method and in the constructor.
		return new ResultSearchIMMessage (sender,receiver,ims,requestID);

	}

	@Override
	public ResultPublishMessage createResultPublishMessage (final EndPointID receiver,
															final EndPointID sender,
															final ID id,
															final RequestID requestID) {
		// This constructor takes the request ID first, then receiver, sender and the published ID,
		// so the order differs from the method signature.
		return new ResultPublishMessage (requestID,receiver,sender,id);
	}

	@Override
	public DiscoveryResultMessage createDiscoveryResultMessage (final EndPointID sender,
																final EndPointID receiver,
																final RequestID requestID) {
		// The request ID comes first in the constructor, then the sender and receiver.
		return new DiscoveryResultMessage (requestID, sender, receiver);
	}

	@Override
	public UnknownRecipientMessage createUnknownRecipientMessage (final EndPointID sender, final Message undeliveredMsg) {
		final UnknownRecipientMessage msg= new UnknownRecipientMessage (undeliveredMsg);
		// The bounce goes back to whoever sent the undelivered message, and the message to deliver
		// is wrapped inside it; a null undeliveredMsg fails here with NullPointerException.
		msg.setReceiver(undeliveredMsg.getSender());
		msg.setSender(sender);
		return msg;

	}

}
