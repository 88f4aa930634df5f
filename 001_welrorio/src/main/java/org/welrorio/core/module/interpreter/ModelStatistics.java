package org.welrorio.core.module.interpreter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.InteractionAnnotatable;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.VisualInfo;

/**
 * Summary views of an interaction model; participant and role keys are string identifiers.
 */
public interface ModelStatistics {
	
	/** returns the set of constraints which relevant participants have to fulfill
	 * 
	 * @return
	 */
	public Map<String, Set<Constraint>> getParticipantConstraints();
	
	/** returns for each participant a set of constraints with their associated visualizations (if available).
	 * 
	 * @return a map with key participant id and value a map of constraints and visualizations
	 */
	public Map<String, Map<Constraint, VisualInfo>> getParticipantVisualTerms();
	
	/** returns a map of participants with their associated roles
	 * 
	 * @return
	 */
	public Map<String, Set<String>> getParticipantsRoles();
	
	/** returns a map of roles and the associated participation constraints for each role
	 * 
	 * @return
	 */
	public Map<String, Set<Constraint>> getRoleConstraints();
	
	/** returns the number of participants in a model.
	 * 
	 * @return the number of participants
	 */
	public int getNumberOfParticipants();
	
	/** returns all annotations as a Map annotatable->List of Annotations
	 * 
	 * @return
	 */
	public Map<InteractionAnnotatable,List<InteractionAnnotation>> getAnnotations();
	
	/** returns a map with key participants. which is used as a destination 
	 * of the given message signature. The values of the map are a list.
	 * 
	 * @return
	 */
	public Map<String, List<String>> getDestinationParticipants();
	
	/** returns a map with key participants, which sends a message with
	 * a given signature. The values of the map are a list.
	 * 
	 * @return
	 */
	public Map<String, List<String>> getSourceParticipants();

	/** returns a map with key roles, which sends a message with
	 * a given signature. The values of the map are a list.
	 * 
	 * @return
	 */
	public Map<String, List<String>> getSourceRoles();
	
	/** returns a map with key roles, which is used as a destination 
	 * of the given message signature. The values of the map are a list.
	 * 
	 * @return
	 */
	public Map<String, List<String>> getDestinationRoles();
}
