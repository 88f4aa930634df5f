package org.welrorio.core.module.interpreter.lcc;

/**
 *
 * Defines an interface for the Open-K communication layer.
 * 
 *
 */
public interface LCCCommunicationLayer {

	/**
	 * Nothing is returned, so no delivery outcome can come back through this call.
	 */
	public void send(LCCMessage message);
	
}
