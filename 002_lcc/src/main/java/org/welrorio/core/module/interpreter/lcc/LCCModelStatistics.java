package org.welrorio.core.module.interpreter.lcc;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * The purpose of this interface is to model the model statistics that are encapsulated in LCCModelImpl
 * 
 *
 */
public interface LCCModelStatistics {

	/**
	 * Gets the entire list of participant entities
	 * @return the list of participant term entities
	 */
	public Map<String, Set<LCCConstraint>> getParticipantConstraints();
	
	/**
	 * Method enable exploring the entire model for all the visual terms that are
	 * related to the participants
	 * @return the entire list of adaptors, and the visual terms that the enable
	 */
	public Map<String, Map<LCCConstraint, LCCVisualTerm>> getParticipantVisualTerms();
	
	/**
	 * Each key maps to a set of role names, since one participant may play several roles.
	 */
	public Map<String, Set<String>> getParticipantsRoles();
	
	/**
	 * This is keyed by role rather than participant, otherwise mirroring
	 * getParticipantConstraints.
	 */
	public Map<String, Set<LCCConstraint>> getRoleConstraints();
	
	/**
	 * Method that returns the number of participants
	 * @return an integer of the number of participants
	 */
	public int getNumberOfParticipants();
	
	/**
	 * Method to retrieve a map of all the annotated elements in this role
	 */
	public Map<LCCAnnotatable, List<LCCAnnotation>> getAnnotations();
	
	/**
	 * These four maps hold lists, not sets, so order and duplicate names are preserved.
	 */
	public Map<String,List<String>> getDestinationParticipants();
	public Map<String,List<String>> getSourceParticipants();
	public Map<String,List<String>> getDestinationRoles();
	public Map<String,List<String>> getSourceRoles();
}
