package org.welrorio.core.module;

import java.net.InetAddress;

import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.Module;
import org.welrorio.core.id.EndPointID;

/**
 * Delivers messages to the end points registered on this node and sends the
 * others over the network.
 */
public interface CommunicationLayer extends Module {

	public void send(Message message);

	/**
	 * Registers an end point; one without an end point id gets a new one.
	 */
	public void registerHandler(EndPoint handler);

	public void unregisterHandler(EndPointID handlerID);

	public int getPortNumber();

	public InetAddress getInetAddress();
}
