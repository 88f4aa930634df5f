package org.welrorio.service.discovery;

import discovery.InsertListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;
import org.welrorio.core.Discoverable;
import org.welrorio.core.EndPointPoller;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.impl.EndPointReplyTimeoutTask;
import org.welrorio.core.impl.PeriodicEndPointPollTask;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKDiscoveryService;

/**
 * This class manages the coordinators:
 *  - add/remove a coordinator.
 *  - poll coordinators.
 *  
 */
public class CoordinatorManager implements InsertListener,EndPointPoller
{
	/** The logger for this class. */
	private static final Logger LOG = Logger.getLogger(
			CoordinatorManager.class.getName() );

	/**
	 * Keeps the known coordinators
	 */
	protected Queue<EndPointID> coordinators = new ConcurrentLinkedQueue<EndPointID>();
	
	/** The discovery service, to retrieve them */
	protected OKDiscoveryService discoService;
    
	/** EndPointID associated with this component */
	private EndPointID endPointID;
	
	 /** The reference to the communication layer */
    private CommunicationLayer commLayer;
    
    /** 
     * Observer to verify if in a certain amount of time these endpoints
     * have replied. If not. It will call remove Endpoint
     */
    private Map<EndPointID, Timer> timers;

    /** Timer running the periodic poll of the coordinators */
    Timer timer;
    
    /**
     * Number of seconds between each endpoint ping 
     */
    protected int pingPeriod;
		
	/**
	 * Polling starts immediately and repeats every pingPeriod seconds. pingPeriod must be between
	 * 1 and 2147483 so that pingPeriod*1000 stays a positive int; otherwise Timer rejects the
	 * period.
	 */
	public CoordinatorManager( final OKDiscoveryService dService, 
			CommunicationLayer commLayer, int pingPeriod ) {
		this.discoService = dService;
		this.commLayer = commLayer;
		this.pingPeriod = pingPeriod;
		this.timers = new ConcurrentHashMap<EndPointID, Timer>();
		this.timer = new Timer();
		PeriodicEndPointPollTask task = new PeriodicEndPointPollTask( this );
		this.timer.scheduleAtFixedRate( task, 0, pingPeriod*1000 );
	}
		
	/**
	 * Sends IsALiveMessage to verify which coordinators are still alive
	 */
	@Override
	public void updateLocalEndPointsReferences(){
	    LOG.debug("running evaluateCoordinators");
	    
		this.updateCoordinatorList();
	    
	    LOG.debug("There are "+this.coordinators.size());
	    
	    // ConcurrentLinkedQueue iterators are weakly consistent, so the timeout tasks may remove
	    // entries during this loop without a ConcurrentModificationException.
	    final Iterator<EndPointID> coords = this.coordinators.iterator();
	    Message msg = null;
	    while( coords.hasNext() ) {
	    	final EndPointID currentCoordinator = coords.next();
	    	msg = new IsAliveReqMessage();
	    	msg.setReceiver(currentCoordinator);
	    	msg.setSender(this.endPointID);
	    	// create the timeout task, stored before sending so that a fast reply finds it
	    	final Timer timeout = new Timer();
	    	final EndPointReplyTimeoutTask task = 
	    			new EndPointReplyTimeoutTask( currentCoordinator, this.coordinators, this.commLayer ) {
	    				@Override
	    				public void run() {
	    					super.run();
	    					// the timeout is over: ending its timer ends the timer's thread
	    					timeout.cancel();
	    				}
	    			};
	    	// set it to go off once x seconds are up
	    	timeout.schedule( task, this.pingPeriod*1000);
	    	timers.put(currentCoordinator, timeout);
	    	this.commLayer.send(msg);
	    }
    }
	
	/**
	  * Update the list of coordinators
	  */
	  public void updateCoordinatorList(){
		  /** Update the coordinators */
			if(this.coordinators.size()==0){
				LOG.warn("I do not have any coordinator, checking local discovery");
				Set<Discoverable> coordinatorsRetrieved = this.discoService.discoverLocal(
				        "COORDINATOR",
				        new String[]{"COORDINATOR"}, Integer.MAX_VALUE );
				for( final Discoverable s : coordinatorsRetrieved ) {
					// Every item registered under the COORDINATOR type must be an EndPointID.
					final EndPointID cID = (EndPointID)s;
					this.coordinators.add(cID);
				} 
				if(this.coordinators.size()==0){
					LOG.warn("I still do not have any coordinator, checking other nodes");
					this.discoService.askForCoordinators();
					try {
						// wait to retrieve the coordinatos
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						LOG.error(e.toString());
						Thread.currentThread().interrupt();
					}
					
					coordinatorsRetrieved = this.discoService.discoverLocal("COORDINATOR",
	                        new String[]{"COORDINATOR"}, Integer.MAX_VALUE );
					for( Discoverable currentCoordinator : coordinatorsRetrieved ) {
						this.coordinators.add((EndPointID)currentCoordinator);
					} 
				}
			}
	  }
	  
	
	/**
	 * Attempts to return a fresh coordinator EndPointID to the caller. 
	 * Obtains coordinators from the discovery service if it doesn't have any.
	 * @return a fresh coordinator
	 * @throws NoCoordinatorAvailableException if we cannot find any coordinators
	 */
	public EndPointID getNextCoordinator() throws NoCoordinatorAvailableException {
		// Round robin: the head is moved to the tail. With A, B, C queued, successive calls return
		// A, B, C, A.
		updateCoordinatorList();
		if( this.coordinators.size()==0 ) {
			LOG.warn("I cannot find coordinators");
			throw new NoCoordinatorAvailableException();
		}
		final EndPointID coord = this.coordinators.remove();
		this.coordinators.add(coord);
		return coord;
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
	    this.endPointID = endPointID;
	}
	
	/**
	 * Remove the receiver endpoint from the observers list
	 * No longer needs to ping since it answered.
	 * 
	 * @param msg
	 *            the response from the endpoint
	 */
	@Override
	public void handleIsAliveRespMessage( final IsAliveRespMessage msg ) {
	    // Cancelling the Timer stops the pending timeout and ends that timer's thread.
	    final Timer timer = timers.get( msg.getSender() );
	    if( timer != null ) {
	        // cancel all task performed
	        timer.cancel();
	        this.timers.remove( msg.getSender() );
	    }
	}
	
	@Override
	public void handleMessage(final Message message) {
	    if(message instanceof IsAliveRespMessage) {
	        handleIsAliveRespMessage((IsAliveRespMessage)message);
	    }
	}

	@Override
	public void newItem(final String[] description, final String  type, final Object id) {
		// Only COORDINATOR items are tracked; other types are ignored.
		if(type.equals("COORDINATOR")) {
			final EndPointID coordinator = (EndPointID) id;
			LOG.debug("New Coordinator subscribed : "+coordinator); 			
			this.newCoordinator(coordinator);
		}
		
	}
	
	private void newCoordinator(final EndPointID coordinator) {
		// A coordinator that is already known is not queued twice.
		if(!this.coordinators.contains(coordinator)) {
			this.coordinators.add(coordinator);
		}
	}
	
}
