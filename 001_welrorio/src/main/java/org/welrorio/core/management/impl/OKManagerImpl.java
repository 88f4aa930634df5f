/*
 * Runs one peer. defaultCreation builds the configuration, the communication layer and the modules
 * and wires them together. The manager then sends searches, downloads, publishes and subscriptions
 * to the discovery service. Each request is recorded as a Request under its identifier and
 * scheduled on a daemon timer. Replies that reach handleMessage are matched by that identifier,
 * turned into an event, handed to the callback in reply and stored in the event tracker. A
 * single-reply request ends with its first reply, while a search stays open until its timer fires.
 * Subscribing creates and registers one negotiator per role, and that negotiator is kept until
 * removeSubscription.
 */
package org.welrorio.core.management.impl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.OKC.PeerSelectionStrategy;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.OKC.impl.EmptyPeerSelectionStrategy;
import org.welrorio.core.OKC.impl.IMOKCsComparatorImpl;
import org.welrorio.core.OKC.impl.PeerAccessAdaptorImpl;
import org.welrorio.core.OKC.impl.SubscriptionNegotiatorImpl;
import org.welrorio.core.OKC.jarPackager.impl.OKCUnpackager;
import org.welrorio.core.Query;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.id.impl.RequestIDImpl;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.callbacks.Callback;
import org.welrorio.core.management.callbacks.DownloadOKCCodeCallback;
import org.welrorio.core.management.callbacks.PublishCallback;
import org.welrorio.core.management.callbacks.SearchIMCallback;
import org.welrorio.core.management.callbacks.SearchOKCCallback;
import org.welrorio.core.management.callbacks.SubscribeCallback;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.messages.discovery.DiscoveryMessage;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.messages.discovery.requests.RequestIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeAsCoordinatorMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeToRoleMessage;
import org.welrorio.core.messages.discovery.results.ResultDownloadOKCCodeMessage;
import org.welrorio.core.messages.discovery.results.ResultPublishMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchIMMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchOKCMessage;
import org.welrorio.core.messages.encoder.impl.MimeBinaryEncoder;
import org.welrorio.core.module.EventTracker;
import org.welrorio.core.module.LocalOKCRepository;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.VisualiserManager;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.core.module.coordinator.impl.CoordinatorNegotiatorImpl;
import org.welrorio.core.module.diagnostics.DiagnosticModule;
import org.welrorio.core.module.diagnostics.impl.DiagnosticModuleImpl;
import org.welrorio.core.module.eventTracker.Event;
import org.welrorio.core.module.eventTracker.events.DownloadOKCEvent;
import org.welrorio.core.module.eventTracker.events.PublishReplyEvent;
import org.welrorio.core.module.eventTracker.events.SearchIMReplyEvent;
import org.welrorio.core.module.eventTracker.events.SearchOKCReplyEvent;
import org.welrorio.core.module.eventTracker.events.SubscriptionReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.eventTracker.impl.EventTrackerImpl;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.InteractionCompleteListener;
import org.welrorio.core.module.localOKCRepository.LocalOKCRepositoryImpl;
import org.welrorio.core.module.userinterface.basic.impl.UserInterfaceImpl;
import org.welrorio.core.module.visualiser.VisualisationRequest;
import org.welrorio.core.module.visualiser.impl.VisualiserManagerImpl;

/**
 * A peer's entry point: it sends the peer's requests to the discovery service
 * and hands the replies to their callbacks, keeps the peer's OKCs and
 * subscriptions, and joins the peer's modules.
 */
public class OKManagerImpl implements OKManager {

	private static final Logger logger = Logger.getLogger(OKManagerImpl.class);

	/** How long a publish, download or subscribe request waits for its reply, in milliseconds. */
	private static final long REQUEST_TIMEOUT = 10000;

	/** How long a subscription lasts unless told otherwise: 20 minutes. */
	private static final int DEFAULT_SUBSCRIPTION_TTL = 20 * 60 * 1000;

	private final ConfigurationManager config;

	private final OKFactoryImpl factory;

	/**
	 * Only defaultCreation assigns this, after the layer's init. A manager built with the
	 * constructor alone has no layer to send through.
	 */
	private CommunicationLayerImpl commLayer;

	/**
	 * This is the sender of the manager's requests and the base of their request identifiers. It
	 * is set only through setEndPointID.
	 */
	private EndPointID endPointID;

	/**
	 * This receives every request. It is built from the bootstrap settings and can be replaced
	 * with setDiscoveryServiceEndPoint.
	 */
	private EndPointID discoveryEPID;

	private EventTracker eventTracker;

	private DiagnosticModule diagnosticModule;

	private VisualiserManager visualiserManager;

	private LocalOKCRepository localRepository;

	private Matcher matcher;

	private AdaptorsCache adaptorCache;

	private UserInterface userInterface;

	/**
	 * A cached pool handed to every negotiator for solving constraints.
	 */
	private final ExecutorService threadsPool = Executors.newCachedThreadPool();

	/**
	 * Copy-on-write, so the list can change while other threads iterate it. The same list object
	 * is passed to each adaptor that getPeerAdaptor creates.
	 */
	private final List<PeerAccess> peerAccesses = new CopyOnWriteArrayList<PeerAccess>();

	/**
	 * Consumers added with addInteractionLogUser. Each later subscription receives them ahead of
	 * its own consumers, while earlier subscriptions do not.
	 */
	private final List<InteractionLogConsumer> logUsers = new CopyOnWriteArrayList<InteractionLogConsumer>();

	/**
	 * Maps each negotiator to its spec. getSubscriptions hands out a copy.
	 */
	private final Map<SubscriptionNegotiator, SubscriptionSpec> subscriptions = new ConcurrentHashMap<SubscriptionNegotiator, SubscriptionSpec>();

	/** The requests waiting for replies, by request identifier. */
	private final Map<String, Request> requests = new ConcurrentHashMap<String, Request>();

	/**
	 * The timer's single thread is a daemon, so pending timeouts do not keep the JVM alive, and
	 * one thread serves every request.
	 */
	private final Timer timer = new Timer("request timeouts", true);

	/**
	 * A request waiting for its reply. A search may be answered by several
	 * nodes, so it waits until its timeout; the others end with their reply.
	 */
	private class Request extends TimerTask {
		/**
		 * The string form of the request identifier, used both as the key in requests and to match
		 * replies.
		 */
		final String key;
		final Callback callback;
		final long delay;
		/**
		 * True only for searches, which stay registered until the timer fires.
		 */
		final boolean manyReplies;
		/**
		 * Set only for downloads; the reply's code is stored under this description.
		 */
		final OKCDescription okc;
		/**
		 * Volatile because handleMessage sets it on a message thread and run reads it on the timer
		 * thread.
		 */
		volatile boolean answered = false;

		Request(RequestID id, Callback callback, long delay, boolean manyReplies, OKCDescription okc) {
			this.key = id.getIdentifier();
			this.callback = callback;
			this.delay = delay;
			this.manyReplies = manyReplies;
			this.okc = okc;
			// Every caller constructs the Request before sending, so the entry already exists when
			// its reply comes.
			requests.put(key, this);
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so no
			// request can be made after shutdown.
			timer.schedule(this, delay);
		}

		@Override
		public void run() {
			// The entry is removed first, so a reply arriving afterwards finds nothing and is
			// logged as late.
			requests.remove(key);
			// A search that got at least one reply ends silently; only a request with no reply
			// reaches handleTimeout.
			if (!answered) {
				TimeoutEvent event = new TimeoutEvent(delay);
				callback.handleTimeout(event);
				eventTracker.storeEvent(event);
			}
		}
	}

	public OKManagerImpl(ConfigurationManager config, OKFactoryImpl factory) {
		this.config = config;
		this.factory = factory;
	}

	/**
	 * Creates a peer's manager and its modules from the settings and the
	 * command line ("-key value"), starts its communication layer, and, when
	 * canCoordinate, registers a coordinator with the discovery service. The
	 * flag "-user-interface" opens the peer's main window when a display is
	 * present.
	 */
	public static OKManagerImpl defaultCreation(String[] args, boolean canCoordinate) throws Exception {
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.parseCommandLineArgs(args);
		config.init();
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setConfigurationManager(config);
		factory.setUserIdentifier(config.getValue("userID"));
		OKManagerImpl manager = new OKManagerImpl(config, factory);

		CommunicationLayerImpl comm = new CommunicationLayerImpl();
		comm.setOkFactory(factory);
		factory.setCommLayer(comm);
		// The setting is trimmed, so trailing spaces still parse. A value that is not a number
		// throws and aborts creation.
		comm.setPortNumber(Integer.parseInt(config.getValue("port-number").trim()));
		comm.setManager(manager);
		comm.init();
		manager.commLayer = comm;
		// Discovery replies and undelivered-message notices reach the manager through this
		// registration.
		comm.registerHandler(manager);
		// The bootstrap host is resolved here, so an unknown host makes defaultCreation throw.
		manager.discoveryEPID = factory.createEndPointID(
				InetAddress.getByName(config.getValue("discovery-bootstrap-host")),
				Integer.parseInt(config.getValue("discovery-bootstrap-port").trim()),
				Long.parseLong(config.getValue("discovery-bootstrap-uniqueId").trim()));

		EventTrackerImpl eventTracker = new EventTrackerImpl();
		eventTracker.setManager(manager);
		eventTracker.init();
		manager.eventTracker = eventTracker;
		DiagnosticModuleImpl diagnosticModule = new DiagnosticModuleImpl();
		diagnosticModule.setManager(manager);
		diagnosticModule.init();
		comm.registerHandler(diagnosticModule);
		manager.diagnosticModule = diagnosticModule;
		VisualiserManagerImpl visualiserManager = new VisualiserManagerImpl();
		visualiserManager.setManager(manager);
		visualiserManager.init();
		manager.visualiserManager = visualiserManager;
		// The visualiser manager becomes the first peer access, so OKC adaptors can reach it.
		manager.addPeerAccess(visualiserManager);
		LocalOKCRepositoryImpl localRepository = new LocalOKCRepositoryImpl();
		manager.localRepository = localRepository;
		localRepository.setManager(manager);
		// The factory may return no matcher or no adaptor cache, in which case their setup is
		// skipped.
		manager.matcher = factory.createMatcher();
		if (manager.matcher != null) {
			manager.matcher.setManager(manager);
			manager.matcher.init();
		}
		manager.adaptorCache = factory.createAdaptorCache();
		if (manager.adaptorCache != null) {
			manager.adaptorCache.setManager(manager);
			manager.adaptorCache.init();
		}

		// Only the exact value "true" opens the window, and a headless JVM never opens it.
		if ("true".equals(config.getValue("user-interface")) && !GraphicsEnvironment.isHeadless()) {
			UserInterfaceImpl ui = new UserInterfaceImpl();
			// setUserInterface hands the window to the visualiser manager, so it must come after
			// that module is set.
			manager.setUserInterface(ui);
			ui.init();
		}

		if (canCoordinate) {
			CoordinatorNegotiatorImpl coordinator = new CoordinatorNegotiatorImpl(comm, factory);
			comm.registerHandler(coordinator);
			// This callback only writes the event's text on success, and it logs a timeout.
			manager.subscribeAsCoordinator(coordinator, REQUEST_TIMEOUT, new SubscribeCallback() {
				public void handleReply(SubscriptionReplyEvent event) {
					event.setMessage("Registered as a coordinator");
				}

				public void handleTimeout(TimeoutEvent event) {
					event.setMessage("The discovery service did not register the coordinator");
					logger.warn(event.getMessage());
				}
			});
		}
		return manager;
	}

	@Override
	public void init() {
	}

	@Override
	public void shutdown() {
		// Cancelling the timer discards every pending timeout, so no callback fires while the pool
		// and the layer close.
		timer.cancel();
		// The running constraint tasks may finish, but the pool takes no new ones.
		threadsPool.shutdown();
		commLayer.close();
	}

	// ------------------- requests to the discovery service

	@Override
	public void searchIM(Query query, int maxKeep, SearchIMCallback callback) {
		// Each request gets a new RequestIDImpl built from this peer's end point. Its identifier
		// string is the key the reply is matched by.
		RequestID id = new RequestIDImpl(endPointID);
		// A search waits for many replies, for the query's own timeout or REQUEST_TIMEOUT.
		new Request(id, callback, searchTimeout(query, maxKeep), true, null);
		commLayer.send(new RequestIMMessage(id, endPointID, discoveryEPID, query));
	}

	@Override
	public void searchOKCs(Query query, int maxKeep, SearchOKCCallback callback) {
		RequestID id = new RequestIDImpl(endPointID);
		new Request(id, callback, searchTimeout(query, maxKeep), true, null);
		commLayer.send(new RequestOKCMessage(id, endPointID, discoveryEPID, query));
	}

	/**
	 * Keeps at most maxKeep results, and gives the search's own timeout.
	 */
	private long searchTimeout(Query query, int maxKeep) {
		// Only a TermQueryImpl carries a timeout and a result limit. For example, a term query
		// with timeout 3000 and maxKeep 20 waits 3000 ms and asks for at most 20 results. Any
		// other query waits 10000 ms.
		if (!(query instanceof TermQueryImpl))
			return REQUEST_TIMEOUT;
		((TermQueryImpl) query).setMaxResults(maxKeep);
		return ((TermQueryImpl) query).getTimeout();
	}

	@Override
	public void downloadOKC(OKCDescription okc, DownloadOKCCodeCallback callback) {
		RequestID id = new RequestIDImpl(endPointID);
		// The description stays in the request so the reply's code can be stored under it.
		new Request(id, callback, REQUEST_TIMEOUT, false, okc);
		commLayer.send(new RequestOKCCodeMessage(id, endPointID, discoveryEPID, okc.getID()));
	}

	/**
	 * The model is stored by the service, so that subscriptions find it.
	 */
	@Override
	public void publishIM(InteractionModel im, PublishCallback callback) {
		RequestID id = new RequestIDImpl(endPointID);
		new Request(id, callback, REQUEST_TIMEOUT, false, null);
		commLayer.send(new RequestPublishIMMessage(id, endPointID, discoveryEPID, 0, im, true));
	}

	/**
	 * Sends the OKC with the code of its jar, when it has one.
	 */
	@Override
	public void publishOKC(OKCDescription okc, PublishCallback callback) {
		String code = null;
		// Without a jar the OKC is published with null code. With a jar, the file's bytes are sent
		// as MimeBinaryEncoder text.
		if (okc.getJarFile() != null) {
			try {
				code = new String(MimeBinaryEncoder.encode(Files.readAllBytes(okc.getJarFile().toPath())));
			} catch (IOException e) {
				handleError("The code of " + okc.getID() + " cannot be read", e);
				// An unreadable jar is reported and nothing is sent. No Request exists, so the
				// callback hears neither a reply nor a timeout.
				return;
			}
		}
		RequestID id = new RequestIDImpl(endPointID);
		new Request(id, callback, REQUEST_TIMEOUT, false, null);
		commLayer.send(new RequestPublishOKCMessage(id, endPointID, discoveryEPID, 0, okc, code));
	}

	@Override
	public void subscribeAsCoordinator(CoordinatorNegotiatorImpl coordinator, long subscribeTimeout,
			SubscribeCallback callback) {
		// Here the identifier comes from the coordinator's end point, not the manager's.
		RequestID id = new RequestIDImpl(coordinator.getEndPointID());
		final Request request = new Request(id, callback, subscribeTimeout, false, null);
		// The service answers the coordinator, which hands the reply on.
		coordinator.setSubscribeCallback(new SubscribeCallback() {
			public void handleReply(SubscriptionReplyEvent event) {
				// The reply counts only while the request is still registered; a reply that comes
				// after the timeout is dropped here.
				if (requests.remove(request.key) != null) {
					// Cancelling the timer task means no timeout follows this reply.
					request.cancel();
					reply(request, event);
				}
			}

			// Empty, because the manager's own Request reports the timeout.
			public void handleTimeout(TimeoutEvent event) {
			}
		});
		commLayer.send(new RequestSubscribeAsCoordinatorMessage(id, coordinator.getEndPointID(), discoveryEPID, 0));
	}

	@Override
	public void handleMessage(Message message) {
		// Undelivered-message notices are only logged. The request they belong to still runs into
		// its timeout.
		if (message instanceof UnknownRecipientMessage) {
			logger.warn("Not delivered: " + ((UnknownRecipientMessage) message).getUndeliveredMessage());
			return;
		}
		if (!(message instanceof DiscoveryResultMessage)) {
			logger.warn("Unexpected message " + message);
			return;
		}
		// Every discovery result carries the identifier of the request it answers.
		String key = ((DiscoveryMessage) message).getRequestID().getIdentifier();
		Request request = requests.get(key);
		// There is no entry when the request timed out, when it was already answered and removed,
		// or when a search's window has closed.
		if (request == null) {
			logger.info("A reply came after its request timed out: " + message);
			return;
		}
		// Single-reply requests end here. A search stays open, and each further reply calls its
		// callback again.
		if (!request.manyReplies) {
			requests.remove(key);
			request.cancel();
		}
		// This matters only for searches: a search with any reply will not report a timeout.
		request.answered = true;
		Event event;
		if (message instanceof ResultSearchIMMessage) {
			event = new SearchIMReplyEvent(((ResultSearchIMMessage) message).getIms());
		} else if (message instanceof ResultSearchOKCMessage) {
			event = new SearchOKCReplyEvent(((ResultSearchOKCMessage) message).getOkcResultList());
		} else if (message instanceof ResultDownloadOKCCodeMessage) {
			ResultDownloadOKCCodeMessage download = (ResultDownloadOKCCodeMessage) message;
			// A download reply without code is only logged. The callback hears nothing, and
			// because the request is already removed, no timeout follows.
			if (download.getCode() == null) {
				handleWarning("No code for " + download.getOkcid(), null);
				return;
			}
			// The code travels as text, is decoded back to bytes and is stored under the
			// description the request kept.
			localRepository.storeOKC(request.okc, MimeBinaryEncoder.decode(download.getCode().getBytes()));
			event = new DownloadOKCEvent(download.getOkcid());
		} else if (message instanceof ResultPublishMessage) {
			event = new PublishReplyEvent(((ResultPublishMessage) message).getId());
		} else {
			// Any other discovery result is taken as the answer to a subscription.
			event = new SubscriptionReplyEvent();
		}
		// The event is grouped under the request identifier, so all replies to one search share
		// it.
		event.setGroupID(((DiscoveryMessage) message).getRequestID());
		reply(request, event);
	}

	/**
	 * Hands the reply to its callback, which writes the event's text, then
	 * keeps the event.
	 */
	private void reply(Request request, Event event) {
		// The callback is cast by the event's type, so each kind of request must carry the
		// matching callback type. A mismatch throws ClassCastException before the event is stored.
		if (event instanceof SearchIMReplyEvent)
			((SearchIMCallback) request.callback).handleNewIms((SearchIMReplyEvent) event);
		else if (event instanceof SearchOKCReplyEvent)
			((SearchOKCCallback) request.callback).handleNewOKCs((SearchOKCReplyEvent) event);
		else if (event instanceof DownloadOKCEvent)
			((DownloadOKCCodeCallback) request.callback).handleNewOKCCode((DownloadOKCEvent) event);
		else if (event instanceof PublishReplyEvent)
			((PublishCallback) request.callback).handleID((PublishReplyEvent) event);
		else
			((SubscribeCallback) request.callback).handleReply((SubscriptionReplyEvent) event);
		// The event is stored after the callback runs, so the tracker keeps the text the callback
		// wrote.
		eventTracker.storeEvent(event);
	}

	// ------------------- subscriptions

	@Override
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor, AcceptPolicy acceptPolicy,
			String roleName, ArgumentList roleArgs, InteractionModelID imID, Description desc,
			Map<String, Object> extra, SubscribeCallback callback, List<InteractionLogConsumer> logConsumers,
			boolean async) {
		// The overloads fill in the default lifetime, no strategy and no completion listeners.
		// Their last flag is passed on as askForPeerSelection.
		return subscribeToRole(subAdaptor, acceptPolicy, roleName, roleArgs, imID, desc, extra,
				DEFAULT_SUBSCRIPTION_TTL, false, null, callback, logConsumers,
				new ArrayList<InteractionCompleteListener>(), async);
	}

	@Override
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor, AcceptPolicy acceptPolicy,
			String roleName, ArgumentList roleArgs, InteractionModelID imID, Description desc,
			Map<String, Object> extra, boolean diagnostics, SubscribeCallback callback,
			List<InteractionLogConsumer> logConsumers, boolean async) {
		// Same as above, but with the caller's diagnostics flag.
		return subscribeToRole(subAdaptor, acceptPolicy, roleName, roleArgs, imID, desc, extra,
				DEFAULT_SUBSCRIPTION_TTL, diagnostics, null, callback, logConsumers,
				new ArrayList<InteractionCompleteListener>(), async);
	}

	@Override
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor, AcceptPolicy acceptPolicy,
			String roleName, ArgumentList roleArgs, InteractionModelID imID, Description desc,
			Map<String, Object> extraSubscribeInfos, int ttl, boolean diagnostics,
			PeerSelectionStrategy strategy, SubscribeCallback callback, List<InteractionLogConsumer> logConsumers,
			boolean async) {
		// Same as above, with the caller's lifetime and strategy.
		return subscribeToRole(subAdaptor, acceptPolicy, roleName, roleArgs, imID, desc, extraSubscribeInfos,
				ttl, diagnostics, strategy, callback, logConsumers,
				new ArrayList<InteractionCompleteListener>(), async);
	}

	/**
	 * Subscribes to a role: a negotiator answers for the subscription, and the
	 * discovery service gets its spec.
	 * 
	 * @param ttl
	 *            the subscription's lifetime in milliseconds
	 * @param diagnostics
	 *            whether the interaction sends its events to this peer's
	 *            diagnostic module
	 * @param askForPeerSelection
	 *            whether the peer wants to select its partners
	 */
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor, AcceptPolicy acceptPolicy,
			String roleName, ArgumentList roleArgs, InteractionModelID imID, Description desc,
			Map<String, Object> extra, int ttl, boolean diagnostics, PeerSelectionStrategy strategy,
			SubscribeCallback callback, List<InteractionLogConsumer> logConsumers,
			List<InteractionCompleteListener> completeListeners, boolean askForPeerSelection) {
		// The result is cast to the implementation because this method needs its setters for log
		// consumers, completion listeners and the spec.
		SubscriptionNegotiatorImpl negotiator = (SubscriptionNegotiatorImpl) factory.createNegotiator(subAdaptor,
				acceptPolicy, roleName, roleArgs, imID, diagnostics, this, commLayer, matcher, threadsPool);
		// A missing strategy becomes an EmptyPeerSelectionStrategy, so this path never passes
		// null.
		negotiator.setPeerSelectionStrategy(strategy != null ? strategy : new EmptyPeerSelectionStrategy());
		// Manager-wide log consumers are added first, then the ones for this subscription.
		for (InteractionLogConsumer consumer : logUsers)
			negotiator.addInteractionLogConsumer(consumer);
		for (InteractionLogConsumer consumer : logConsumers)
			negotiator.addInteractionLogConsumer(consumer);
		for (InteractionCompleteListener listener : completeListeners)
			negotiator.addInteractionCompleteListener(listener);
		// With diagnostics on, the diagnostic module hears the negotiator's events and its end
		// point goes into the spec; otherwise that end point is null.
		if (diagnostics)
			negotiator.addSubscriptionEventListener(diagnosticModule);
		// The negotiator is registered before the subscribe request leaves, so it can already
		// answer pings and commitment requests.
		commLayer.registerHandler(negotiator);

		// The expiry is now plus ttl. With the default lifetime, a subscription made at time t ms
		// expires at t + 1,200,000 ms.
		SubscriptionSpec spec = factory.createSubscriptionSpec(subAdaptor.getScore(), factory.createRole(roleName),
				roleArgs, imID, desc, diagnostics, diagnostics ? diagnosticModule.getEndPointID() : null,
				new Date(System.currentTimeMillis() + ttl), negotiator.getEndPointID(), askForPeerSelection);
		// Extra values are stored as text through String.valueOf, so a null value becomes "null";
		// a null map throws.
		for (Map.Entry<String, Object> e : extra.entrySet())
			spec.addInfo(e.getKey(), String.valueOf(e.getValue()));
		// The negotiator holds the same spec the service receives, and passes it to the log
		// consumers when an interaction ends.
		negotiator.setSubscriptionSpec(spec);
		subscriptions.put(negotiator, spec);

		RequestID id = new RequestIDImpl(endPointID);
		// The spec is returned at once. The callback hears the service's answer, or the timeout,
		// later.
		new Request(id, callback, REQUEST_TIMEOUT, false, null);
		commLayer.send(new RequestSubscribeToRoleMessage(id, endPointID, discoveryEPID, spec));
		return spec;
	}

	/**
	 * The subscription's negotiator leaves; the discovery service drops the
	 * subscription when it no longer answers.
	 */
	@Override
	public void removeSubscription(SubscriptionNegotiator negotiator) {
		// Both the manager's record and the handler registration for the negotiator's end point
		// are removed. A policy-1 negotiator calls this itself when its interaction ends.
		subscriptions.remove(negotiator);
		commLayer.unregisterHandler(negotiator.getEndPointID());
	}

	@Override
	public Map<SubscriptionNegotiator, SubscriptionSpec> getSubscriptions() {
		// A copy, so callers can iterate it while subscriptions change.
		return new HashMap<SubscriptionNegotiator, SubscriptionSpec>(subscriptions);
	}

	public void addInteractionLogUser(InteractionLogConsumer consumer) {
		logUsers.add(consumer);
	}

	@Override
	public IMOKCsComparator getIMOKCsComparator() {
		// A new comparator on each call, built from the current matcher, factory and adaptor
		// cache.
		return new IMOKCsComparatorImpl(matcher, factory, adaptorCache);
	}

	// ------------------- components

	@Override
	public Set<OKCDescription> getLocalOKCs() {
		return localRepository.getLocalOKCs();
	}

	@Override
	public OKCDescription loadComponent(File file) {
		return new OKCUnpackager(file, factory).buildOKC();
	}

	/**
	 * Imports an OKC jar: its copy in the peer's folder is loaded again when
	 * the peer starts.
	 */
	@Override
	public void storeComponent(File file) {
		OKCDescription okc = loadComponent(file);
		// A file holding no OKC is reported and nothing is stored.
		if (okc == null) {
			handleError(file + " holds no OKC", null);
			return;
		}
		try {
			// The whole jar's bytes are stored together with the description read from it.
			localRepository.storeOKC(okc, Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			handleError(file + " cannot be read", e);
		}
	}

	public void storeComponent(OKCDescription okc) {
		localRepository.storeOKC(okc);
	}

	@Override
	public void removeOKC(OKCDescription description) {
		localRepository.remove(description);
	}

	@Override
	public PeerAccessAdaptor getPeerAdaptor(OkcID pid) {
		// One adaptor per OKC: it is created on the first request, kept in the repository and
		// returned from there afterwards.
		PeerAccessAdaptor adaptor = localRepository.getOKCPeerAdaptor(pid);
		if (adaptor == null) {
			adaptor = new PeerAccessAdaptorImpl(pid, peerAccesses);
			localRepository.addOKCPeerAdaptor(adaptor);
		}
		return adaptor;
	}

	@Override
	public void setPeerAccess(PeerAccess peerAccess) {
		// This replaces every access, including the visualiser manager added at creation.
		peerAccesses.clear();
		peerAccesses.add(peerAccess);
	}

	@Override
	public void addPeerAccess(PeerAccess peerAccess) {
		peerAccesses.add(peerAccess);
	}

	@Override
	public void removePeerAccess(PeerAccess peerAccess) {
		peerAccesses.remove(peerAccess);
	}

	// ------------------- the user

	public void setUserInterface(UserInterface ui) {
		userInterface = ui;
		ui.setManager(this);
		visualiserManager.setUserInterface(ui);
	}

	@Override
	public boolean visualise(VisualisationRequest vr) {
		// Without a user interface every request counts as refused, so a policy-2 negotiator
		// rejects.
		return userInterface != null && userInterface.handleVisRequest(vr);
	}

	@Override
	public void handleInfo(String message) {
		logger.info(message);
		if (userInterface != null)
			userInterface.info(message);
	}

	@Override
	public void handleWarning(String message, Throwable t) {
		// Warnings go only to the log, never to the user interface.
		logger.warn(message, t);
	}

	@Override
	public void handleError(String message, Throwable t) {
		logger.error(message, t);
		if (userInterface != null)
			userInterface.error(message, t);
	}

	// ------------------- accessors

	@Override
	public ConfigurationManager getConfig() {
		return config;
	}

	@Override
	public OKFactory getOkFactory() {
		return factory;
	}

	@Override
	public VisualiserManager getVisualiserManager() {
		return visualiserManager;
	}

	@Override
	public DiagnosticModule getDiagnosticModule() {
		return diagnosticModule;
	}

	@Override
	public EndPointID getDiscoveryServiceEndPoint() {
		return discoveryEPID;
	}

	@Override
	public void setDiscoveryServiceEndPoint(EndPointID discoveryServiceEndPoint) {
		discoveryEPID = discoveryServiceEndPoint;
	}

	@Override
	public EventTracker getEventTracker() {
		return eventTracker;
	}

	@Override
	public void setEventTracker(EventTracker eventTracker) {
		this.eventTracker = eventTracker;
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
