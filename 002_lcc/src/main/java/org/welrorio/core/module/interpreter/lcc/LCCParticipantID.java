package org.welrorio.core.module.interpreter.lcc;

/**
 * This interface is a structural type that defines an identifier for a participant.
 * 
 * All langauges that us LCC should implement this interface to uniqely identify a participant.
 * Object is the actual type of the identifier.
 * 
 *
 */
public interface LCCParticipantID {
	
	/**
	 * The ID is typed Object, so comparing two IDs relies on the equals of the returned object.
	 */
	public Object getID();
	
}
