/*
 * Acts as the discovery service node: it answers discovery requests that arrive over the
 * communication layer and keeps track of coordinators for callers. The constructor builds a
 * SubscriptionCollector and a CoordinatorManager around the given services, registers both as
 * message handlers and as insert listeners on the discovery service, and derives this node's
 * endpoint ID from the configured unique id. handleMessage picks a handler method by message type,
 * and each of those creates a new handler object from the message and the shared services without
 * keeping it. Storage, retrieval and local lookups delegate to the storage and discovery services.
 */
package org.welrorio.service.discovery;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.Discoverable;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.OKCCode;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.impl.IDImpl;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.messages.discovery.requests.RequestIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeAsCoordinatorMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeToRoleMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Refiner;
import org.welrorio.core.service.OKDiscoveryService;
import org.welrorio.core.service.OKStorageService;
import org.welrorio.service.discovery.handlers.IMQueryHandler;
import org.welrorio.service.discovery.handlers.OKCCodeQueryHandler;
import org.welrorio.service.discovery.handlers.OKCQueryHandler;
import org.welrorio.service.discovery.handlers.PublishIMHandler;
import org.welrorio.service.discovery.handlers.PublishOKCHandler;
import org.welrorio.service.discovery.handlers.SubscribeAsCoordinatorHandler;
import org.welrorio.service.discovery.handlers.SubscribeToRoleHandler;

public class OKDiscoveryServiceImpl implements OKDiscoveryService {
	/** The logger for this class. */
	private static final Logger LOG = Logger.getLogger( OKDiscoveryServiceImpl.class.getName() );
	
	/** A map containing all OKC descriptions, mapping their ID to themselves */
	protected Map<IDImpl, OKCDescription> okcs;
	
	/** A map containing all interaction models, mapping their ID to themselves */
	protected Map<IDImpl, InteractionModel> interactionModels;
	
	/** The communication layer to use for interacting with the network */
	protected CommunicationLayer communicationLayer;
	
	/** The subscription collector used to collect and disperse matching subscriptions */
	protected SubscriptionCollector subscriptionManager;
	
	/** The coordinator manager used to handle cases where the coordinator goes down */
	protected CoordinatorManager coordinatorManager;
	
	/** The discovery service */
	protected DiscoveryService discoService;
	
	/** The OK Storage service */
    protected OKStorageService storageService;
	
	/** The OK factory */
	private OKFactory okFactory;
	
	/** EndPointID associated with this component */
	private EndPointID endPointID;
	
	/**
	 * pingInterval is in seconds: CoordinatorManager multiplies it by 1000, so a value of 5 gives
	 * a 5000 ms poll period and a 5000 ms wait for each IsAlive reply.
	 */
	public OKDiscoveryServiceImpl( final DiscoveryService discoService, 
									final OKStorageService storageService, 
									final CommunicationLayer commLayer,
									final Refiner refiner,
									final OKFactory okFactory,
									final int pingInterval )
	{
		LOG.info("Creating NEW OKDiscoveryServiceImpl");
		// The discovery service is assigned before the CoordinatorManager is built, because that
		// manager's timer starts polling at delay 0 and its poll calls back into discoverLocal and
		// askForCoordinators on this object.
		this.discoService = discoService;
		this.storageService = storageService;
		this.communicationLayer = commLayer;
		this.okcs = new HashMap<IDImpl, OKCDescription>();
		this.interactionModels = new HashMap<IDImpl, InteractionModel>();
		this.okFactory = okFactory;
		
		// Both managers receive this object before the constructor has finished, so nothing they
		// call back into may depend on endPointID, which is only set further down.
		this.subscriptionManager = new SubscriptionCollector( this, commLayer, refiner, this.okFactory, pingInterval );
		this.coordinatorManager = new CoordinatorManager( this, this.communicationLayer, pingInterval );
		final PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		// A configured value that is not a decimal integer makes parseInt throw
		// NumberFormatException, and construction fails.
		final int uid = Integer.parseInt(propertiesConfigurationManager.getValue("discovery-bootstrap-uniqueId"));
		// The endpoint ID combines the communication layer's own address and port with the
		// configured unique id.
		this.endPointID = okFactory.createEndPointID(commLayer.getInetAddress(), commLayer.getPortNumber(), uid, null, 0);
		// Add all of these to my list of things to handle messages
		this.communicationLayer.registerHandler( this.coordinatorManager );
		this.communicationLayer.registerHandler( this.subscriptionManager );
		 // add inset listener
		this.discoService.addInsertListener(this.subscriptionManager);
		this.discoService.addInsertListener(this.coordinatorManager);
	}
	 
	/**
	 * returns local items from discovery service with specific type
	 * 
	 * @param type
	 *            specific type that it will be searched
	 * @param description
	 *            description tags
	 * @return a set of Discoverables
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Set<Discoverable> discoverLocal( final String type, 
	        final String[] description, int threshold ) {
	    // A HashSet drops items that are equal to ones already added, so the result can be smaller
	    // than what getLocal returned.
	    final Set<Discoverable> discoSet = new HashSet<Discoverable>();
	    for( final Serializable s : discoService.getLocal(
	            type, description, threshold )
	            .toArray( new Serializable[0] ) ) {
	        // Every local item must be Discoverable; any other Serializable makes this cast throw
	        // ClassCastException to the caller.
	        discoSet.add( (Discoverable)s );
	    }
	    return discoSet;
    }
	
	@Override
	public void askForCoordinators() {
		// The request is synchronous, but nothing is returned; CoordinatorManager waits 2000 ms
		// and then reads what arrived through discoverLocal.
		discoService.getRemoteSynchronous(new String[]{"COORDINATOR"}, "COORDINATOR", 0, 100); 
	}
	
	/**
	 * Returns null if no code is stored, the stored item is not OKCCode or retrieval fails. The
	 * last two are logged instead of thrown.
	 */
	public byte[] getCode( final OkcID id ) {
        byte[] result = null;
        
        // Looks up the code stored under the code ID derived from the description ID
        try {
        // A null from retrieve passes the cast and leaves result null; only a stored item of
        // another type triggers the ClassCastException below.
        final OKCCode code = (OKCCode)retrieve(
        		okFactory.getOKCCodeIDFromOKCDescriptionID(id)
        		);
        if (code != null)
        	result = code.getCode();
        } catch( ClassCastException e ) {
        	LOG.warn("Error casting "+id+"\n"+e);
        } catch( DiscoveryServiceException e) {
        	LOG.warn("Error retrieving "+id+"\n"+e);
        }
        return result;
    }
	
	@Override
	public void store(Discoverable o) throws DiscoveryServiceException {
		// The argument must not be null, since its ID is read for this log line before the store.
		LOG.debug("Storing "+o.getID().getIdentifier()+" -> "+o);
		this.storageService.store(o);
	}

	@Override
	public Discoverable retrieve(ID id) throws DiscoveryServiceException {
		LOG.debug("Retrieving " + id.toString());
		return storageService.retrieve(id);
	}

	@Override
	public EndPointID getNextCoordinator() throws NoCoordinatorAvailableException {
		// Coordinators are handed out round-robin: with a queue of A then B, the first call
		// returns A and requeues it at the tail, and the next call returns B. If none can be found
		// locally or from other nodes, NoCoordinatorAvailableException is thrown.
		return coordinatorManager.getNextCoordinator();
	}

	@Override
	public void handleMessage(final Message message) {
		LOG.debug("Received : "+message);
		// Only DiscoveryServiceException from a handler is caught, logged and swallowed here;
		// other runtime exceptions propagate to the caller.
		try{
			// The checks run in order and the first matching type wins, so a message is handled at
			// most once.
			if( message instanceof RequestOKCMessage) {
				final RequestOKCMessage requestOKCMessage = (RequestOKCMessage) message;
				handleOKCQuery( requestOKCMessage );
			} else if( message instanceof RequestSubscribeAsCoordinatorMessage ) {
				final RequestSubscribeAsCoordinatorMessage requestSubscribeAsCoordinatorMessage = 
						(RequestSubscribeAsCoordinatorMessage) message;
				handleSubscribeAsCoordinator( requestSubscribeAsCoordinatorMessage );
			} else if( message instanceof RequestPublishIMMessage ) {
				final RequestPublishIMMessage requestPublishIMMessage = (RequestPublishIMMessage) message;
				handlePublishIM( requestPublishIMMessage );
			} else if( message instanceof RequestPublishOKCMessage ) {
				final RequestPublishOKCMessage requestPublishOKCMessage = (RequestPublishOKCMessage) message;
				handlePublishOKC( requestPublishOKCMessage );
			} else if( message instanceof RequestOKCCodeMessage ) {
				final RequestOKCCodeMessage requestOKCCodeMessage = (RequestOKCCodeMessage) message;
				handleOKCCodeQuery( requestOKCCodeMessage );
			} else if( message instanceof RequestIMMessage ) {
				final RequestIMMessage requestIMMessage = (RequestIMMessage) message;
				handleRequestIM( requestIMMessage );
			} else if( message instanceof RequestSubscribeToRoleMessage ) {
				final RequestSubscribeToRoleMessage requestSubscribeToRoleMessage = (RequestSubscribeToRoleMessage) message;
				handleSubscribeToRole( requestSubscribeToRoleMessage );
			} else if( message instanceof UnknownRecipientMessage ) {
				final UnknownRecipientMessage uUnknownRecipientMessage = (UnknownRecipientMessage) message;
				handleUnknownRecipient( uUnknownRecipientMessage );
			} else {
				// This exception is not a DiscoveryServiceException, so it escapes the catch below
				// and reaches whoever delivered the message.
				throw new IllegalArgumentException("Received unknown message type" + message);
			}
		} catch( final DiscoveryServiceException e ) {
			LOG.error(e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void handleUnknownRecipient( final UnknownRecipientMessage unknownRecipientMessage ) {
		// An undelivered message is only logged; it is not resent.
		LOG.warn( "Could not deliver message : " + unknownRecipientMessage.getUndeliveredMessage() );
	}
	
	@Override
	public void handleSubscribeToRole( final RequestSubscribeToRoleMessage requestSubscribeToRoleMessage ) throws DiscoveryServiceException {
		// Subscription handlers get the discovery service but not the storage service, unlike the
		// query and publish handlers below.
		new SubscribeToRoleHandler(requestSubscribeToRoleMessage, this.discoService, 
				this.communicationLayer, this.okFactory);
	}
	
	@Override
	public void handleRequestIM(final RequestIMMessage requestIMMessage) {
		// The handler is created per request and not kept, so no state is shared between requests
		// through this object.
		new IMQueryHandler(requestIMMessage, this.discoService, this.storageService, 
				this.communicationLayer, this.okFactory);
	}
	
	@Override
	public void handleOKCCodeQuery(final RequestOKCCodeMessage requestOKCCodeMessage) {
		new OKCCodeQueryHandler(requestOKCCodeMessage, this.discoService, this.storageService, 
				this.communicationLayer, this.okFactory);
	}

	@Override
	public void handlePublishOKC(final RequestPublishOKCMessage requestPublishOKCMessage) throws DiscoveryServiceException {
	    // Any DiscoveryServiceException from building this handler is declared here and ends up in
	    // handleMessage's catch.
	    new PublishOKCHandler(requestPublishOKCMessage, this.discoService, 
	    		this.storageService, 
	    		this.communicationLayer, this.okFactory);
	}
	
	@Override
	public void handlePublishIM(final RequestPublishIMMessage requestPublishIMMessage) throws DiscoveryServiceException {
	    new PublishIMHandler(requestPublishIMMessage, this.discoService, 
	    		this.storageService, 
	    		this.communicationLayer, this.okFactory);
	}
	
	@Override
	public void handleSubscribeAsCoordinator(final RequestSubscribeAsCoordinatorMessage requestSubscribeAsCoordinatorMessage) throws DiscoveryServiceException {
		new SubscribeAsCoordinatorHandler(requestSubscribeAsCoordinatorMessage, this.discoService, 
				this.communicationLayer, this.okFactory);
	}
	
	@Override
	public void handleOKCQuery(final RequestOKCMessage requestOKCMessage) {
		new OKCQueryHandler(requestOKCMessage, this.discoService, 
				this.storageService, 
				this.communicationLayer, this.okFactory);
	}

	/**
	 * Returns the {@link EndPointID} that this class is using.
	 * @return the ID of the {@link EndPointID}
	 */
	@Override
	public EndPointID getEndPointID() {
	    return this.endPointID;
	}
	
	/**
	 * Sets the {@link EndPointID} this class is using.
	 * @param endPointID
	 * 			the {@link EndPointID} to use for this class.
	 */
	@Override
	public void setEndPointID(final EndPointID endPointID) {
	    // Replaces the endpoint ID built in the constructor; the managers created there are not
	    // updated by this call.
	    this.endPointID = endPointID;
	}
}
