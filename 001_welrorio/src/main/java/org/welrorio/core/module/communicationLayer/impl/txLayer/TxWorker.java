/*
 * Takes messages from the shared outgoing queue one at a time. A message whose receiver matches
 * this worker's address and port goes straight to the incoming queue. Any other is written as one
 * serialized object over a fresh socket to the receiver or its relay, and a failed connect becomes
 * an unknown-recipient bounce.
 */
package org.welrorio.core.module.communicationLayer.impl.txLayer;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;

public class TxWorker  implements Runnable{

private BlockingQueue<Message> outQueue;
private BlockingQueue<Message> inQueue;

private Logger logger;

private boolean active = true;

/**
 * Milliseconds passed to Socket.connect, so an unreachable peer is given up on after 8 seconds and
 * then bounced.
 */
private final int connectTimeout = 8000;

private InetAddress inetAddress;

private int portNumber;

private final boolean useLocalDispatching = true;

private OKFactory okFactory = null;

public TxWorker(BlockingQueue<Message> outQ,
		BlockingQueue<Message> inQ, 
		InetAddress address,
		int port,
		Logger log,
		OKFactory factory){
	
	assert  outQ != null : "Outgoing queue cannot be null";
	assert  inQ != null : "Incoming queue cannot be null";
	assert  address != null : "Peer address cannot be null";
	assert  port >= 0 && port <= 65535: "Port out of range";
	assert  log != null : "Logger cannot be null";
	assert 	factory != null : "OKFactory cannot be null";
	
	outQueue = outQ;
	inQueue = inQ;
	logger = log;
	inetAddress = address;
	portNumber = port;
	okFactory = factory;
}

@Override
public void run(){
	
	logger.info("TxWorker thread started");
	
	while(active){
		Message msg = null;
		try {
			logger.debug("Will try to extract message from outgoing queue");
			// Blocks until a message arrives; an interrupt here, as from an executor's
			// shutdownNow, is the only way out of the loop.
			msg = outQueue.take();
			logger.debug("Extracted message to " + msg.getReceiver());
			
		} catch (InterruptedException e) {
			// the layer is closing
			break;
		}
		
		if(isLocalRecipient(msg.getReceiver())){
			try {
				inQueue.put(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();				
			}
			continue;	
		}
		
		Socket connectedSocket = null;
		
		try{
			connectedSocket = connect(msg.getReceiver());			
			
		} catch (Exception e){
			logger.error(" ** Cannot connect to " + msg.getReceiver() + " **");
			// Any failure to resolve or reach the target, including the timeout, is bounced once;
			// the message itself is not retried.
			sendUnknownRecipient(msg);
			continue;
		}
		
		try{
			logger.debug("Will try to send the message");
			
			// A new object stream per connection matches the receiving side, which reads exactly
			// one object from each accepted socket.
			ObjectOutputStream oos = new ObjectOutputStream( 
					new BufferedOutputStream(
							connectedSocket.getOutputStream()));
			
			oos.writeObject(msg);
			oos.flush();
			oos.close();
			
			logger.debug("Message sent");
		} catch(IOException e){
			e.printStackTrace();
		}
	}
	
	logger.info("* TxWorker thread ended *");
}

private Socket connect(EndPointID receiver) throws UnknownHostException, IOException{
	
	InetAddress rxAddr = getRecipientAddress(receiver);
	int rxPort = getRecipientPort(receiver);
	
	SocketAddress sockaddr = new InetSocketAddress(rxAddr, rxPort);

	Socket socket = new Socket();
	
	logger.debug("Will try to connect to " + sockaddr);
	

	try {
		// On failure the unconnected socket is closed before rethrowing, so run only sees the
		// exception and sends the bounce.
		socket.connect(sockaddr, connectTimeout);
	} catch (IOException e) {
		socket.close();
		throw e;
	}


	logger.debug("Connected to " + sockaddr);
    
    return socket;
	
}

/**
 * Queues a bounce with offer, which never blocks; if the outgoing queue is full the bounce is
 * simply lost.
 */
private void sendUnknownRecipient(Message msg){
	// a bounce has no sender itself, and is not bounced again
	if (msg.getSender() != null)
		outQueue.offer(okFactory.createUnknownRecipientMessage(null, msg));
}


/**
 * CheckIfreceipient belongs to this host
 * @param recipient
 * @return True if recipient object belongs to this host
 */
public boolean isLocalRecipient(EndPointID recipient){
	assert recipient != null : "Recipient cannot be null";
	
	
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
 * @param receiver Receiver of the message to be sent
 * @return InetAddress to which the message should be sent
 */
private InetAddress getRecipientAddress(EndPointID receiver){
	assert receiver != null : "Receiver cannot be null";
	
	if(receiver.hasRelay()){
		logger.debug("Message recipient uses a relay");
		InetAddress relayIP = receiver.retrieveRelayInetAddress();
		int relayPort = receiver.getRelayPortNumber();
		
		// When the receiver's relay is this very host and port, this host is the one to deliver
		// it, so it goes to the receiver's own address instead of back to itself.
		if(relayIP.equals(inetAddress) && (relayPort == portNumber)){
			logger.debug("I am the relay...");
			return receiver.retrieveInetAddress();
			} else {
				return relayIP;
			}
	}
	else {
		return receiver.retrieveInetAddress();
	}
} // getRecipientAddress

/**
 * Get the port to which a message should be sent
 * @param receiver Receiver of the message to be sent
 * @return Int describing the port to which socket to the receiver must be available
 */
private int getRecipientPort(EndPointID receiver){
			
	if(receiver.hasRelay()){
		InetAddress relayIP = receiver.retrieveRelayInetAddress();
		int relayPort = receiver.getRelayPortNumber();
		
		if(relayIP.equals(inetAddress) && (relayPort == portNumber)){
			return receiver.getPortNumber();
			} else {
				return relayPort;
			}
	}
	else {
		return receiver.getPortNumber();
	}
} // getRecipientPort


} // TxWorker
