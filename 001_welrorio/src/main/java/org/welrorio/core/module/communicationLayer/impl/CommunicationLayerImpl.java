/*
 * Routes messages between local EndPoints and the network. send checks that the sender is
 * registered and queues the message on the outgoing queue. A fixed pool of ReceptionHandler
 * threads takes each message from the incoming queue and either hands it to the EndPoint
 * registered under its receiver ID, queues it out again when this node is the receiver's relay, or
 * answers with an UnknownRecipientMessage. Both bounded queues are shared with the TxLayer, and
 * the handler table is shared by the reception threads and registering callers. setOkFactory and
 * any pool size must be set before init starts the threads, and close stops them.
 */
package org.welrorio.core.module.communicationLayer.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.communicationLayer.impl.txLayer.TxLayer;

public class CommunicationLayerImpl implements CommunicationLayer
{
    /**
     * Keyed by EndPointID. As a Hashtable, each get and put is synchronized across the reception
     * threads, and a null key or value makes it throw NullPointerException.
     */
    protected Hashtable<EndPointID,EndPoint> handlerTable;
    protected Logger logger;
    /**
     * Read once in the constructor, so later level changes on the logger do not change which debug
     * lines are built.
     */
    protected Level logLevel;

    private OKManager okManager;
    private OKFactory okFactory;

	private BlockingQueue<Message> inQueue;
	private BlockingQueue<Message> outQueue;
	private ExecutorService execRxSvc;

	private TxLayer txLayer;

    private static class ReceptionHandler implements Runnable
    {
    	private CommunicationLayerImpl commLayer;
    	public ReceptionHandler(CommunicationLayerImpl comlay)
    	{
            this.commLayer = comlay;
    	}

		@Override
		public void run()
		{
			EndPoint handler;
			Message message;

			// Loops until interrupted. Each pass blocks on take() for the next incoming message,
			// so with an empty queue the thread just waits.
			while (true)
			{
				try
				{
					message = commLayer.inQueue.take();
					// True when the effective level is DEBUG or finer, e.g. ALL; at INFO it is
					// false and the string building is skipped.
					if(Level.DEBUG.isGreaterOrEqual(commLayer.logLevel))
					{
						commLayer.logger.debug("Message received: " + message.getClass().getName());
						commLayer.logger.debug("The message was sent by :"+ message.getSender());
						commLayer.logger.debug("to the EndPointIDImpl: "+ message.getReceiver());
					}

					handler = commLayer.handlerTable.get(message.getReceiver());
					if (handler != null)
					{
						if(Level.DEBUG.isGreaterOrEqual(commLayer.logLevel))
							commLayer.logger.debug("Message forwarded to handler " + handler);
						try
						{
							// Any exception from a handler is printed and swallowed, so one
							// failing EndPoint does not end this worker thread.
							handler.handleMessage(message);
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if (message.getReceiver().hasRelay()
							&& message.getReceiver().retrieveRelayInetAddress().equals(commLayer.getInetAddress())
							&& message.getReceiver().getRelayPortNumber() == commLayer.getPortNumber())
					{
						// this node is the receiver's relay: forward the message to it
						commLayer.pushInQueue(message);
					}
					else
					{
						commLayer.logger.warn("Unknown handler " + handler + " for the received message " + message +
											 ": sends back an unknown recipient message");
						// Without a sender there is nobody to tell, so the message is only logged
						// and dropped.
						if (message.getSender() != null)
						{
							// Queued through pushInQueue directly, skipping the registered-sender
							// check in send.
							UnknownRecipientMessage urmsg = commLayer.okFactory.createUnknownRecipientMessage(null, message);
							commLayer.pushInQueue(urmsg);
						}
					}
				}
				catch (InterruptedException e)
				{
					// close() interrupts the workers: this one ends
					return;
				}
			}
		}
    }

	/**
	 * Default number of reception threads. setPoolSize overrides CUSTOM_RX_POOL, which only init
	 * reads.
	 */
	private final int SIZE_RX_POOL = 20;
	private int CUSTOM_RX_POOL = SIZE_RX_POOL;
	/**
	 * Capacities of the bounded queues; once a queue is full, put blocks the caller until space
	 * frees.
	 */
	private final int IN_QUEUE_SIZE = 200;
	private final int OUT_QUEUE_SIZE = 200;

	public CommunicationLayerImpl()
	{
        logger = Logger.getLogger("org.welrorio.core.module.communicationLayer");
        logLevel = logger.getEffectiveLevel();

		handlerTable = new Hashtable<EndPointID,EndPoint>();

		inQueue = new ArrayBlockingQueue<Message>(IN_QUEUE_SIZE);
		outQueue = new ArrayBlockingQueue<Message>(OUT_QUEUE_SIZE);

		// TxLayer gets both queues: this class takes from inQueue and puts on outQueue.
		txLayer = new TxLayer(inQueue, outQueue);
	}

	@Override
	public void init() throws IOException
	{
		// Checked only when assertions are enabled. The factory is needed below for the pinger,
		// the ponger and handler IDs.
		assert okFactory != null : "OKFactory cannot be null";

		txLayer.setOKFactory(okFactory);
		txLayer.init();
		execRxSvc = Executors.newFixedThreadPool(CUSTOM_RX_POOL);

		// All CUSTOM_RX_POOL workers take from the same inQueue, so messages are handled
		// concurrently with no ordering between threads.
		for (int i = 0; i < CUSTOM_RX_POOL; i++)
        {
			execRxSvc.execute(new ReceptionHandler(this));
		}

		// The pinger waits 10000 ms per ping and gives up after more than 3 pings in a row go
		// unanswered.
		long pingPeriod = 10000;
		// if we have a relay, start the Pinger.
		if (txLayer.getRelayAddress()!=null) {
			RelayPinger pinger = new RelayPinger(txLayer.getRelayAddress(),txLayer.getRelayPort(),pingPeriod,3,this,okFactory);
			// Registered before pinger.init so that registerHandler gives it an EndPointID. init
			// sends the first ping with that ID as sender, and send rejects unregistered senders.
			registerHandler(pinger);
			pinger.init();
		}
		PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		// The property must hold an integer. A missing or non-numeric value makes parseInt throw
		// NumberFormatException after the reception threads have already started.
		int uid = Integer.parseInt(propertiesConfigurationManager.getValue("relay-ponger-uniqueId"));
		// Uses the same uid that RelayPinger puts in the relay's ponger ID, so pings addressed to
		// this node as relay reach this ponger.
		EndPointID pongerEndpointID = okFactory.createEndPointID(txLayer.getInetAddress(), txLayer.getPortNumber(), uid, txLayer.getRelayAddress(),txLayer.getRelayPort());

		RelayPonger ponger = new RelayPonger(this,okFactory, pongerEndpointID);
		registerHandler(ponger);
	}

	public void setPoolSize(int size)
	{
		// Only has effect before init; the running pool is not resized.
		assert size > 0 : "Nr of threads must be bigger than 0";

		CUSTOM_RX_POOL = size;
	}

	@Override
	public void send(Message msg)
	{
		// A null sender makes Hashtable.get throw NullPointerException instead of the
		// IllegalArgumentException below.
		if(handlerTable.get(msg.getSender())== null)
		{
			throw new IllegalArgumentException("Sender of message not registered. Sender= "+msg.getSender());
		}
		
		pushInQueue(msg);
	}

	/**
	 * Puts msg on outQueue, not inQueue, blocking while all 200 slots are taken.
	 */
	protected void pushInQueue(Message msg)
	{
		try
		{
			if(Level.DEBUG.isGreaterOrEqual(logLevel))
				logger.debug("Will put message in outgoing queue (current size: " + outQueue.size() + ")");
			outQueue.put(msg);
			if(Level.DEBUG.isGreaterOrEqual(logLevel))
				logger.debug("New length " + outQueue.size());
			// Warns once the size exceeds 195, i.e. with 196 or more messages queued.
			if (outQueue.size() > (OUT_QUEUE_SIZE - 5))
				logger.warn("OUTGOING QUEUE NEARLY FULL!!");
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag before rethrowing unchecked. A reception thread
			// interrupted here ends through this exception, not through its InterruptedException
			// catch.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted before the message to " + msg.getReceiver() + " could be queued", e);
		}
	}

	@Override
	public void registerHandler(EndPoint handler)
    {
		assert handler != null : "handler cannot be null";
        assert okFactory != null : "okFactory must exist";
        assert handlerTable != null : "handlerTable cannot be null";

		// Four cases: an EndPoint without ID gets a fresh one from the factory and is stored, an
		// unseen ID is stored, the same instance under its own ID again changes nothing, and a
		// different EndPoint under a taken ID is refused.
		if (handler.getEndPointID() == null)
		{
			handler.setEndPointID(okFactory.createEndPointID(txLayer.getInetAddress(), txLayer.getPortNumber(), txLayer.getRelayAddress(),txLayer.getRelayPort()));
			handlerTable.put(handler.getEndPointID(), handler);
		}
		else if (! handlerTable.containsKey(handler.getEndPointID()))
		{
			handlerTable.put(handler.getEndPointID(), handler);
		}
		else if (handlerTable.get(handler.getEndPointID()) != handler)
		{
			throw new IllegalStateException("EndpointID is already registered with another Endpoint");
		}

		logger.info("Added handler: " + handler.getEndPointID() + " = " + handler);
	}

    @Override
    public void unregisterHandler(EndPointID handlerID)
    {
        // Unknown IDs are ignored without error.
        if(handlerTable.containsKey(handlerID))
        {
            handlerTable.remove(handlerID);
            if (Level.INFO.isGreaterOrEqual(logLevel))
                logger.info("handler " + handlerID + " removed");
        }
    }

	@Override
	public void setManager(OKManager m)
	{
		assert m != null : "okManager cannot be null";
		assert m.getConfig() != null : "Configuration in manager cannot be null";

		okManager = m;

		// Fills the port from the "port-number" entry only when none was set, so setPortNumber
		// called earlier wins; a non-numeric value throws NumberFormatException.
		if (txLayer.getPortNumber() == 0)
		{
			txLayer.setPortNumber( (Integer.parseInt(okManager.getConfig().getValue("port-number").trim())) );
			logger.warn("No port number set for communication layer, using "+txLayer.getPortNumber());
		}

		String proxyHost = okManager.getConfig().getValue("proxy-host");
        if (proxyHost != null)
		{
            logger.info("Will set the proxy to " + proxyHost + ":" + okManager.getConfig().getValue("proxy-port"));
	        // These are JVM-wide system properties, so they affect socket connections throughout
	        // the process, not only this layer.
	        System.setProperty("socksProxyHost", proxyHost);
    	    System.setProperty("socksProxyPort", okManager.getConfig().getValue("proxy-port"));
		}
	}

	public void setOkFactory(OKFactory okFactory)
	{
		assert okFactory != null : "okFactory cannot be null";

		this.okFactory = okFactory;
	}

	public void setPortNumber(int portNumber)
    {
		assert txLayer != null : "Transmission layer cannot be null!";
		txLayer.setPortNumber(portNumber);
    }

	@Override
	public int getPortNumber()
	{
		return txLayer.getPortNumber();
	}

    public void close()
    {
    	txLayer.close();
		// shutdownNow interrupts the reception threads, which then return from take(). execRxSvc
		// exists only after init.
		execRxSvc.shutdownNow();
    }
    
	@Override
	public InetAddress getInetAddress()
	{
		assert txLayer != null : "Transmission layer cannot be null";

		return txLayer.getInetAddress();
	}

	public void setRelayAddress(InetAddress addr, int port)
	{
		assert txLayer != null : "Transmission layer cannot be null";

		txLayer.setRelayAddress(addr,port);
	}
}
