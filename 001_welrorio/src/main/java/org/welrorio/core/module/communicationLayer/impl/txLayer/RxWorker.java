/*
 * Handles one accepted connection as a task: it reads a single object through the encoder's input
 * filter, casts it to Message and adds it to the incoming queue, and closes the socket on every
 * path.
 */
package org.welrorio.core.module.communicationLayer.impl.txLayer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.messages.encoder.impl.JavaSerializationMessageEncoder;

public class RxWorker implements Runnable{
private Socket socket;
private BlockingQueue<Message> inQueue;
private Logger logger;

public RxWorker(BlockingQueue<Message> inq, Socket sock, Logger log){
	inQueue = inq;
	logger = log;
	socket = sock;	
} // RxWorker


@Override
public void run(){
	try {
		ObjectInputStream ois = new ObjectInputStream(
				new BufferedInputStream(
						socket.getInputStream()));
		
		// The filter has to be in place before the first read, so every class in the stream is
		// checked.
		ois.setObjectInputFilter(JavaSerializationMessageEncoder.FILTER);
        Object rxObj = ois.readObject();
		
		ois.close();
		
		// TODO: How to check that everything went ok?
		inQueue.add((Message)rxObj);

		// Only a warning: a failed cast or a full bounded queue throws instead, and that ends in
		// the generic catch below.
		if(inQueue.size() > 195){
			logger.warn("INCOMING QUEUE NEARLY FULL!");

		}

	} catch (IOException e) {
		logger.error("Failed to receive message");
		e.printStackTrace();
	} catch (ClassNotFoundException e) {
		logger.error("Unknown class");
		e.printStackTrace();
	} catch (Exception e){
		logger.error("Unknown error");				
		e.printStackTrace();
	} finally {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
}

} // RxWorker
