package org.welrorio.core.management;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.Description;
import org.welrorio.core.EndPoint;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.OKC.PeerSelectionStrategy;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.Query;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.management.callbacks.DownloadOKCCodeCallback;
import org.welrorio.core.management.callbacks.PublishCallback;
import org.welrorio.core.management.callbacks.SearchIMCallback;
import org.welrorio.core.management.callbacks.SearchOKCCallback;
import org.welrorio.core.management.callbacks.SubscribeCallback;
import org.welrorio.core.module.EventTracker;
import org.welrorio.core.module.VisualiserManager;
import org.welrorio.core.module.coordinator.impl.CoordinatorNegotiatorImpl;
import org.welrorio.core.module.diagnostics.DiagnosticModule;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.visualiser.VisualisationRequest;

/**
 * Agent-side interface for searching, publishing and downloading OKCs and interaction models,
 * subscribing to roles, and reaching peers, configuration and diagnostics.
 */
public interface OKManager extends EndPoint{

	public void init();

	public void shutdown();

	/**
	 * Search, download and publish return nothing. Results arrive through the given callback,
	 * which must also implement handleTimeout.
	 */
	public void searchOKCs(Query query, int maxKeep, SearchOKCCallback callback);

	public void searchIM(Query query, int maxKeep, SearchIMCallback callback);

	public void downloadOKC(OKCDescription okc, DownloadOKCCodeCallback callback);

	public void publishIM(InteractionModel im, PublishCallback callback);

	public void publishOKC(OKCDescription okc, PublishCallback callback);

	public Set<OKCDescription> getLocalOKCs();

	public PeerAccessAdaptor getPeerAdaptor(OkcID pid);

	/**
	 * The three subscribeToRole overloads share their leading parameters. This one takes no
	 * diagnostics flag.
	 */
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor,
			AcceptPolicy acceptPolicy, String roleName, ArgumentList roleArgs,
			InteractionModelID imID, Description desc,
			Map<String, Object> extra, SubscribeCallback callback,
			List<InteractionLogConsumer> logConsumers, boolean async);

	/**
	 * Same as the overload above, plus a diagnostics flag.
	 */
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor,
			AcceptPolicy acceptPolicy, String roleName, ArgumentList roleArgs,
			InteractionModelID imID, Description desc,
			Map<String, Object> extra, boolean diagnostics,
			SubscribeCallback callback,
			List<InteractionLogConsumer> logConsumers, boolean async);

	/**
	 * Adds the subscription's lifetime in milliseconds and a PeerSelectionStrategy.
	 */
	public SubscriptionSpec subscribeToRole(SubscriptionAdaptor subAdaptor,
			AcceptPolicy acceptPolicy, String roleName, ArgumentList roleArgs,
			InteractionModelID imID, Description desc,
			Map<String, Object> extraSubscribeInfos, int ttl,
			boolean diagnostics, PeerSelectionStrategy strategy,
			SubscribeCallback callback,
			List<InteractionLogConsumer> logConsumers, boolean async);

	public ConfigurationManager getConfig();

	/**
	 * The key type matches the parameter of removeSubscription.
	 */
	public Map<SubscriptionNegotiator, SubscriptionSpec> getSubscriptions();

	public void removeSubscription(SubscriptionNegotiator negotiator);

	public OKCDescription loadComponent(File file);

	public void storeComponent(File file);

	public void removeOKC(OKCDescription description);

	public boolean visualise(VisualisationRequest vr);

	public OKFactory getOkFactory();

	/**
	 * Gets the {@link VisualiserManager} managed by this agent, if any. This
	 * may return null, if no {@link VisualiserManager} has been registered.
	 * 
	 * @return the {@link VisualiserManager} managed by this agent, if any.
	 */
	public VisualiserManager getVisualiserManager();

	public DiagnosticModule getDiagnosticModule();

	public void handleInfo(final String message);

	public void handleWarning(final String message, final Throwable t);

	public void handleError(final String message, final Throwable t);

	/**
	 * Sets a {@link PeerAccess} for this agent.
	 * 
	 * @param peerAccess
	 *            the new peer to connect to.
	 */
	public void setPeerAccess(final PeerAccess peerAccess);

	public void addPeerAccess(final PeerAccess peerAccess);

	/**
	 * Removes a {@link PeerAccess} from this agent.
	 * 
	 * @param peerAccess
	 *            the {@link PeerAccess} to be removed.
	 * @see #setPeerAccess(PeerAccess)
	 */
	public void removePeerAccess(final PeerAccess peerAccess);

	/**
	 * Subscribes the agent as the given coordinator (see
	 * {@link CoordinatorNegotiatorImpl}).
	 * 
	 * @param coordinator
	 * @param subscribeTimeout
	 * @param callback
	 */
	public void subscribeAsCoordinator(CoordinatorNegotiatorImpl coordinator,
			long subscribeTimeout, SubscribeCallback callback);

	public IMOKCsComparator getIMOKCsComparator();

	// ------------------- discovery methods

	public EndPointID getDiscoveryServiceEndPoint();

	public void setDiscoveryServiceEndPoint(
			EndPointID discoveryServiceEndPoint);

	public void setEventTracker(EventTracker eventTracker);

	public EventTracker getEventTracker();

}
