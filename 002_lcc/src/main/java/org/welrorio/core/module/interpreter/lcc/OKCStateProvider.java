package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.ast.DefID;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;

/**
 * This interface is used to decouple straight lccinstance interaction from
 * an interface that would allow interaction provider to play state management games.
 * 
 * It exposes the methods from LCCInstance that are relevant, such as getting state
 * information that shouldn't be accessible
 * 
 *
 */
public interface OKCStateProvider {

	/**
	 * 
	 * @return the currently active DefRole
	 */
	public DefRole getCurrentRole();
	
	/**
	 * Sets the current role. Useful when you want to change roles.
	 * 
	 * @param role
	 */
	public void setCurrentRole(DefRole role);
	
	/**
	 * 
	 * @return the ID of this behaviour
	 */
	public LCCParticipantID getID();
	
	/**
	 * 
	 * @param id
	 */
	public void setID(DefID id);
		
	/**
	 * This is the participant's interaction state. Together with setInteractionState, it lets a
	 * provider read and replace state outside the normal execution path.
	 */
	public InteractionState getInteractionState();
	
	/**
	 * Replaces the whole state object rather than updating parts of it.
	 */
	public void setInteractionState(InteractionState state);
	
	/**
	 * Returns the same concrete LCCModelImpl type as LCCInterpreter.getModel.
	 */
	public LCCModelImpl getModel();

	/**
	 * Gets the list of messages in the queue. You get a view into the queue, the queue isn't removed here.
	 * Only filtered by the message name so you MUST check that a match for the arguments
	 * 
      * @param message - The message to search for in the LCCCommunicationLayer's queue.
      * @return a null terminated list of all messages in queue that match. If no message, you get an empty list
	 */
	public List<LCCMessage> getMessages(DefMessage message);
	
	/**
	 * Consumes a message originally obtained from the LCCCommunicationLayer's
	 * message store.
	 * 
	 * @param message
	 *            - the message to consume.
	 */
	public void consumeMessage(LCCMessage message);
	
	
}
