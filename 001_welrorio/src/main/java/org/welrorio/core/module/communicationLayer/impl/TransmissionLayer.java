package org.welrorio.core.module.communicationLayer.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.encoder.MessageEncoder;
import org.welrorio.core.messages.encoder.impl.JavaSerializationMessageEncoder;

public class TransmissionLayer {

protected InetAddress inetAddress;

protected int portNumber = 0;

protected InetAddress relayAddress = null;

protected int relayPort = 0;

private ChannelRepository chrep;

private AsyncReader inComingServer;

private AsyncWriter outGoingServer;

private final boolean useLocalDispatching = true;

protected Logger logger = Logger.getLogger(getClass());

private BlockingQueue<Message> inQueue; 

private BlockingQueue<Message> outQueue;


/**
 * TransmissionLayer constructor
 * @param inQ Incoming queue
 * @param outQ Outgoing queue
 */
public TransmissionLayer(BlockingQueue<Message> inQ,
		BlockingQueue<Message> outQ){	
	
	logger.setLevel(Level.ALL);
	inQueue = inQ;
	outQueue = outQ;
	
    inetAddress = null;
	portNumber = 4000;
	chrep = new ChannelRepository();
	
	setInetAddress();
} // TransmissionLayer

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

	startInComingServer(portNumber); 
	
	startOutgoingServer();
	
	logger.info("Transmission layer initialized on address " + inetAddress + ":" + portNumber);
	
} // init


/**
 * This method sends a message to one or more recipients. It uses the EndPointID of the receiver
 * object in order to know the final destination of the message.
 * @param msg Message object to be sent 
 */
public void send(Message msg){	
	
	logger.debug(msg);
	logger.debug(msg.getSender());
	logger.debug(msg.getReceiver());
	
	
	// if is local source/ immeadiate recipient do not encode message but store in incoming queue directly
	if(isLocalRecipient(msg.getReceiver()) && useLocalDispatching){
		logger.debug("Local recipient for message");	
		try {
			inQueue.put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	} else {		
		try {
			InetAddress toHost = getRecipientAddress(msg);
			int toPort = getRecipientPort(msg);

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			MessageEncoder messageEncoder = new JavaSerializationMessageEncoder();

			logger.debug("Will encode " + msg + " to be transmitted to " + toHost + ":" + toPort);

			try{ 
				messageEncoder.encode(outStream, msg);
			} catch(RuntimeException e){
				logger.warn("Failed to encode message " + msg);
				e.printStackTrace();
			}

			logger.debug("Encoded " + msg);

			outGoingServer.send(outStream, toHost, toPort, msg.getReceiver().getUserIdentifier());

			outStream.close();
			logger.debug("outstream closed");

		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

} // send



/**
 * CheckIfreceipient belongs to this host
 * @param recipient
 * @return True if recipient object belongs to this host
 */
private boolean isLocalRecipient(EndPointID recipient){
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
 * Get the InetAdress to which a message must initially be sent
 * @param msg Message to be sent
 * @return InetAddress to which the message should be sent
 */
private InetAddress getRecipientAddress(Message msg){
	assert msg != null : "Message cannot be null";
	assert msg.getReceiver() != null : "Receiver cannot be null";
	
	if(msg.getReceiver().hasRelay()){
		logger.debug("Message recipient uses a relay");
		InetAddress relayIP = msg.getReceiver().retrieveRelayInetAddress();
		int relayPort = msg.getReceiver().getRelayPortNumber();
		
		if(relayIP.equals(inetAddress) && (relayPort == portNumber)){
			logger.debug("I am the relay...");
			return msg.getReceiver().retrieveInetAddress();
			} else {
				return relayIP;
			}
	}
	else {
		return msg.getReceiver().retrieveInetAddress();
	}
} // getRecipientAddress

/**
 * Get the port to which a message should be sent
 * @param msg Message to be sent
 * @return Int describing the port to which socket to the receiver must be available
 */
private int getRecipientPort(Message msg){
	if(msg.getReceiver().hasRelay()){
		InetAddress relayIP = msg.getReceiver().retrieveRelayInetAddress();
		int relayPort = msg.getReceiver().getRelayPortNumber();
		
		if(relayIP.equals(inetAddress) && (relayPort == portNumber)){
			return msg.getReceiver().getPortNumber();
			} else {
				return relayPort;
			}
	}
	else {
		return msg.getReceiver().getPortNumber();
	}
} // getRecipientPort

/**
 * Start the receiving worker and the incoming server
 * @param port Port number the incoming server listens to
 * @throws IOException
 */
private void startInComingServer(int port) throws IOException{
	
	RxWorker worker = new RxWorkerImpl(inQueue, outQueue, inetAddress, portNumber, chrep);
	
	worker.start();
	
	inComingServer = new AsyncReader(null, port, worker, chrep);

	inComingServer.start();
	
} // startInComingServer

private void startOutgoingServer(){
	assert inComingServer != null : "inComingServer cannot be null";
	
	outGoingServer = new AsyncWriter(chrep, inComingServer);
	
	outGoingServer.start();
} // startOutgoingServer

/**
 * Set the port number on which this server will be listening
 * @param portNumber 
 */
public void setPortNumber(int portNumber) {
	assert portNumber > 0 && portNumber < 65535 : "IP port out of range";
	this.portNumber = portNumber;
}

/**
 * Get system's default port number for this communication layer
 * @return Port number
 */
public int getPortNumber() {
	return portNumber;
}

/**
 * Get the system's default IPv4 address for this communication layer
 * @return InetAddress representing the system's default IPv4 address
 */
public InetAddress getInetAddress() {
	return inetAddress;
}

/**
 * Sets system's default IPv4 address for this communication layer
 */
private void setInetAddress() {
	
	// By default, we use the first non-loopback address we find
	Enumeration<NetworkInterface> ifaces;
	
	try {
		ifaces = NetworkInterface.getNetworkInterfaces();
		InetAddress inetAddress;

		for( ; ifaces.hasMoreElements(); ) {
			inetAddress = null;
			NetworkInterface networkInterface = ifaces.nextElement();
			Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
			
			// check this interface for an appropriate IPv4 addresses
			for( ; addresses.hasMoreElements(); ){
				inetAddress = addresses.nextElement();
				
				// discard loopback addresses and IPv6 addresses
				if(!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)){
					this.inetAddress = inetAddress;

					logger.info("Communication layer will use ip address: " + this.inetAddress.getHostAddress());

					return;
				}	
			}					
		} // for		
	} catch (SocketException e) {	
		logger.warn("There was a problem while getting avaliable network ifaces.");
		e.printStackTrace();
	}

	this.inetAddress = InetAddress.getLoopbackAddress();
	logger.warn("No non-loopback IPv4 address found: the communication layer will use " + this.inetAddress.getHostAddress());
} // setInetAddress 

/**
 * ShutDown threads
 */
public void close(){
	outGoingServer.close();
	inComingServer.close();	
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
} // TransmissionLayer
