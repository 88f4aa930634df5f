/*
 * Builds the identifiers, subscription specs, OKC descriptions, negotiators, coordinators and most
 * of the messages peers exchange, so an implementation chooses the concrete classes used across
 * the peer. The requests to the discovery service are the exception, since the manager constructs
 * those itself. The manager obtains the factory once at creation and passes it on to the
 * communication layer, the negotiators and the coordinator negotiator.
 */
package org.welrorio.core.factory;

import java.io.File;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.OKCCode;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.EventID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.IRID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.RequestID;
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
import org.welrorio.core.module.coordinator.impl.CommonKnowledge;
import org.welrorio.core.module.interactionLogger.LoggingEvent;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Creates the domain objects, messages and modules of a peer.
 */
public interface OKFactory {

	public EndPointID createEndPointID();

	/**
	 * The manager builds the discovery service's end point with this address, port and identifier
	 * form, from the bootstrap settings.
	 */
	public EndPointID createEndPointID(InetAddress addr, int port, long identifier);

	public EndPointID createEndPointID(InetAddress addr, int port, InetAddress relayAddr, int relayPort);

	public EndPointID createEndPointID(InetAddress addr, int port, long identifier, InetAddress relayAddr, int relayPort);

	public OkcID createOKCID(String identifier);

	public OkcID getOKCCodeIDFromOKCDescriptionID(OkcID id);

	/**
	 * The manager passes, in order: the adaptor's score, the role, its arguments, the model, the
	 * description, the diagnostics flag and end point (null when off), the expiry (now plus the
	 * lifetime), the negotiator's end point and the peer-selection flag.
	 */
	public SubscriptionSpec createSubscriptionSpec(double matchingScore, Role role, ArgumentList args, InteractionModelID modelID, Description description, boolean diagnostics, EndPointID diagnosticEPID, Date expirationTime, EndPointID subscriberEPID, boolean askForPeerSelection);

	public OKCCode createOKCCode(OkcID okcID, byte[] code);

	public OKCDescription createOKCDescription(OkcID okcID, Description description, String codeClassName, File jarFile);

	public OKCDescription createOKCDescription(String id, String description, String codeClassName, File jarFile);

	public OKCDescription createOKCDescription(OkcID okcID, Description description, String codeClassName);

	public Description createDescription(String description);

	public Role createRole(String name);

	/**
	 * The manager casts the result to SubscriptionNegotiatorImpl and reads its end point straight
	 * away. The negotiator returned must be of that class and already carry its end point.
	 */
	public SubscriptionNegotiator createNegotiator(SubscriptionAdaptor adapt, AcceptPolicy policy, String participant, ArgumentList participantArgs, InteractionModelID modelID, boolean diagnostics, OKManager manager, CommunicationLayer commLayer, Matcher matcher, ExecutorService threadsPool);

	public Interpreter createInterpreter(String interactionModelType);

	public Coordinator createCoordinator(CoordinatorNegotiator coordNeg, InteractionModel interactionModel);

	public BootstrapCoordinator createBoostrapCoordinator(InteractionModel interactionModel, Interpreter interpreter, SubscriptionList negotiators, CommunicationLayer communicationLayer, Coordinator coordinator);

	/**
	 * committedWrapper names the party whose commitment is cancelled.
	 */
	public CancelCommitmentsMessage createCancelCommitmentsMessage(EndPointID sender, EndPointID receiver, EndPointID committedWrapper);

	public CommitmentRequestMessage createCommitmentRequestMessage(EndPointID sender, EndPointID receiver, Map<Role, List<SubscriptionSpec>> subscriptions);

	/**
	 * The negotiator passes its own end point both as sender and as committedWrapper.
	 */
	public CommittedMessage createCommittedMessage(EndPointID sender, EndPointID receiver, EndPointID committedWrapper);

	/**
	 * The reason is the same text the negotiator gives its listeners, naming either the missing
	 * subscription or the policy.
	 */
	public RejectCommitmentMessage createRejectCommitmentMessage(EndPointID sender, EndPointID receiver, String reason);

	public SolveConstraintMessage createSolveConstraintMessage(EndPointID sender, EndPointID receiver, Constraint constraint, IRID irID, ArgumentList defaultArgumentList);

	/**
	 * The negotiator sends satisfied as false with a non-empty error on failure and an empty error
	 * on success. It sends the constraint's argument list in both cases.
	 */
	public SolveConstraintResponseMessage createSolveConstraintResponseMessage(EndPointID sender, EndPointID receiver, boolean satisfied, ArgumentList argumentList, String errorMessage, String constraintSignature, Constraint constraint);

	public SelectPeersMessage createSelectPeersMessage(EndPointID sender, EndPointID receiver, SubscriptionList subscriptions, EndPointID coord);

	public Refiner createRefiner();

	public CommonKnowledge createCommonKnowledge(Interpreter interpr);

	public InteractionConfigurationMessage createInteractionConfigurationMessage(EndPointID sender, EndPointID receiver, SubscriptionList sl);

	public StartInteractionMessage createStartInteractionMessage(EndPointID sender, EndPointID receiver, InteractionModel im, SubscriptionList subscriptions, int retryCount);

	public IsAliveReqMessage createIsAliveReqMessage(EndPointID sender, EndPointID receiver);

	/**
	 * The negotiator answers a ping with its own end point as sender and the ping's sender as
	 * receiver.
	 */
	public IsAliveRespMessage createIsAliveRespMessage(EndPointID sender, EndPointID receiver);

	public InteractionCompletedMessage createInteractionCompletedMessage(EndPointID sender, EndPointID receiver, boolean failed, SubscriptionList participants, List<LoggingEvent> events, ArgumentList args);

	public IRID createIRID();

	/**
	 * The manager accepts null here and then runs without a matcher, skipping its setup.
	 */
	public Matcher createMatcher();

	public ModelViewProvider createModelViewProvider(String interactionModelType);

	/**
	 * As with the matcher, a null cache is accepted and simply left unset.
	 */
	public AdaptorsCache createAdaptorCache();

	public EventID createEventID();

	/**
	 * Unlike most creators here, this one takes the receiver before the sender.
	 */
	public ResultSearchOKCMessage createResultSearchOKCMessage(EndPointID receiver, EndPointID sender, Set <OKCDescription> matchingOkcSet, RequestID requestID);

	/**
	 * This also takes the receiver first. The code is the text form of the OKC jar, which the
	 * manager decodes back to bytes.
	 */
	public ResultDownloadOKCCodeMessage createResultDownloadOKCCodeMessage(EndPointID receiver, EndPointID sender, String result, OkcID id, RequestID requestID);

	/**
	 * This takes the sender first, unlike the search-OKC result above.
	 */
	public ResultSearchIMMessage createResultSearchIMMessage(EndPointID sender, EndPointID receiver, Set<InteractionModel> ims, RequestID requestID);

	/**
	 * The receiver comes first here too. The id is what a publish callback receives.
	 */
	public ResultPublishMessage createResultPublishMessage(EndPointID receiver, EndPointID sender, ID id, RequestID requestID);

	public DiscoveryResultMessage createDiscoveryResultMessage(EndPointID sender, EndPointID receiver, RequestID requestID);

	/**
	 * This has only a sender. The manager reads back the undelivered message and logs it.
	 */
	public UnknownRecipientMessage createUnknownRecipientMessage(EndPointID sender, Message undeliveredMsg);
}
