package org.welrorio.core.module.communicationLayer.impl.txLayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.communicationLayer.impl.ChannelRepository;

public class TxLayer implements Runnable{
	
protected InetAddress inetAddress;

protected int portNumber = 0;

protected InetAddress relayAddress = null;

protected int relayPort = 0;

private ChannelRepository chrep;

protected Logger logger;

private BlockingQueue<Message> inQueue; 

private BlockingQueue<Message> outQueue;

private ExecutorService rxThreads;

private ExecutorService txThreads;

private final int SIZE_RX_POOL = 8;

private final int SIZE_TX_POOL = 4;

private ServerSocket serverSocket ;

private volatile boolean active = true;

private OKFactory okFactory = null;

private Thread serverThread;


/**
 * TxLayer constructor
 * @param inQ Incoming queue
 * @param outQ Outgoing queue
 */
public TxLayer(BlockingQueue<Message> inQ, BlockingQueue<Message> outQ){
	assert outQ != null : "Outgoing queue cannot be null";
	assert inQ != null : "Incoming queue cannot be null";
	
	logger = Logger.getLogger("org.welrorio.core.module.communicationLayer.impl.txLayer");
	
	inQueue = inQ;
	outQueue = outQ;
	
    inetAddress = null;
	chrep = new ChannelRepository();
	
	setInetAddress();		
	
	
} // TxLayer

public void setOKFactory(OKFactory factory){
	assert factory != null : "OKFactory cannot be null";
	okFactory = factory;
}

/**
 * Set the IP address and port for the relay. If this value is not
 * set, no relay will be used at all
 * @param addr InetAddress of the relay server
 * @param port Port number the relay server listens to
 */
public void setRelayAddress(InetAddress addr, int port){
	relayAddress = addr;
	relayPort = port;
} // setRelayAddress

/**
 * Initialize the objects required for the Communication Layer
 */
public void init() throws IOException{
	
	assert okFactory != null : "OKFactory cannot be null";
	
	rxThreads = Executors.newFixedThreadPool(SIZE_RX_POOL);
	txThreads = Executors.newFixedThreadPool(SIZE_TX_POOL);	
	
	serverSocket = new ServerSocket(portNumber, 50, inetAddress);
	
	for(int i = 0; i < SIZE_RX_POOL; i++){
		txThreads.execute(new TxWorker(outQueue, inQueue, inetAddress, portNumber, logger, okFactory));
	}	
	
	serverThread = new Thread(this);
	serverThread.start();
	
	logger.info("Transmission layer initialized on address " + inetAddress + ":" + portNumber);
	
} // init



/**
 * CheckIfreceipient belongs to this host
 * @param recipient
 * @return True if recipient object belongs to this host
 */
public boolean isLocalRecipient(EndPointID recipient){
	// if it is us, we are done
	byte recIP[] = recipient.getRawIPAddress();
	byte thisIP[] = inetAddress.getAddress();
	
	assert thisIP != null: "local address cannot be null";
	
	if(   (recIP[0] == thisIP[0]) 
	   && (recIP[1] == thisIP[1]) 
	   && (recIP[2] == thisIP[2]) 
	   && (recIP[3] == thisIP[3]) 
	   && recipient.getPortNumber() == portNumber){
		return true;
	}
	else {
		return false;
	}
} // isLocalRecipient



/**
 * Set the port number on which this server will be listening
 * @param portNumber 
 */
public void setPortNumber(int portNumber) {
	assert portNumber > 0 && portNumber < 65535 : "IP port out of range";
	this.portNumber = portNumber;
}

/**
 * Get the port number of this communication layer, set from the setting port-number
 * @return Port number
 */
public int getPortNumber() {
	return portNumber;
}

/**
 * Get the IPv4 address of this communication layer, taken from the setting communication-address
 * @return InetAddress representing that address
 */
public InetAddress getInetAddress() {
	return inetAddress;
}

/**
 * Sets the IPv4 address of this communication layer from the setting
 * communication-address (127.0.0.1 when it is not set)
 */
private void setInetAddress() {
	PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
	propertiesConfigurationManager.init();
	try {
		this.inetAddress = InetAddress.getByName(propertiesConfigurationManager.getValue("communication-address"));
		logger.info("Communication layer will use ip address: " + this.inetAddress.getHostAddress());
	} catch (UnknownHostException e) {
		logger.warn("No IP address found for the communication layer.");
		e.printStackTrace();
	}
} // setInetAddress 

/**
 * ShutDown threads
 */
public void close(){

	rxThreads.shutdown();
	txThreads.shutdownNow();
	
	active = false;
	// Closing the socket ends the accept loop and frees the port.
	try {
		serverSocket.close();
	} catch (IOException e) {
		logger.warn("Could not close the server socket", e);
	}
} // close

public InetAddress getRelayAddress(){
	return relayAddress;
} // getRelayAddress

public void setRelayAddress(InetAddress relayAddress){
	this.relayAddress = relayAddress;
} // setRelayAddress

public int getRelayPort(){
	return relayPort;
} // getRelayPort

public void setRelayPort(int relayPort){
	this.relayPort = relayPort;
} // setRelayPOrt

/**
 * Accept incoming connections and hand each one to an RxWorker
 */
@Override
public void run(){
	Socket clientSocket = null;
	logger.info("Listener server started");
	
	
	while(active){
		try {
			logger.debug("Will wait for connections");
			clientSocket = serverSocket.accept();
			logger.debug("Connection accepted");

			
			RxWorker rxTask = new RxWorker(inQueue, clientSocket, logger);
			rxThreads.submit(rxTask);
			
		} catch (IOException e) {
			logger.error("Could not accept connection.");
			e.printStackTrace();
		}

	}
	logger.info("Listener server ended");
} // run
} // TxLayer
