/*
 * Collects the results of a static analysis of an LCC model in maps keyed by participant or role
 * name. It holds roles per participant, constraints per participant and per role, visual terms,
 * participant-level and role-level message links, and annotations. LCCModelAnalyser.analyseModel
 * fills it in this order: participant and roles first, then constraints and participant message
 * links for each participant, then role constraints with their visual terms, then role messages.
 * Each add method creates its inner collection on first use. Each setter replaces a whole map, and
 * toString prints every section except annotations and visual terms.
 */
package org.welrorio.core.module.interpreter.lcc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCModelStatistics;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;

/**
 * This class provides access to an LCCModel's statistics 
 * of annotations etc; participants and associated constraints.
 * 
 */
public class LCCModelStatisticsImpl implements LCCModelStatistics{
	
	/**
	 * The keys of this map define the participants, so getNumberOfParticipants counts them,
	 * including any with an empty role set.
	 */
	private Map<String, Set<String> > participantsRoles = null;
	private Map<String, Set<LCCConstraint> > participantConstraints = null;
	private Map<String, Set<LCCConstraint> > roleConstraints = null;
	/**
	 * The analyser fills this through addVisualTerm keyed by role name, though the getter and
	 * addVisualTerms call the key a participant.
	 */
	private Map<String, Map<LCCConstraint, LCCVisualTerm> > visualTerms = null; // Maps each available constraint to its visual term
	
	/**
	 * Stays null until setAnnotations runs; it is the only map the constructor does not create.
	 */
	private Map<LCCAnnotatable, List<LCCAnnotation> > annotations = null;
	
	/**
	 * The add methods keep these lists free of duplicates by checking contains before adding.
	 */
	private Map<String, List<String> > destinationParticipants = null, sourceParticipants = null;
	/**
	 * Filled only by addRoleMessage, which adds without a duplicate check.
	 */
	private Map<String, List<String> > destinationRoles = null, sourceRoles = null;

	public LCCModelStatisticsImpl() {
		participantsRoles = new HashMap<String, Set<String> >();
		participantConstraints = new HashMap<String, Set<LCCConstraint> >();
		roleConstraints = new HashMap<String, Set<LCCConstraint> >();
		visualTerms = new HashMap<String, Map<LCCConstraint, LCCVisualTerm>>();
		sourceParticipants = new HashMap<String, List<String> >();
		destinationParticipants = new HashMap<String, List<String> >();
		destinationRoles = new HashMap<String, List<String> >();
		sourceRoles = new HashMap<String, List<String> >();
	}

	/**
	 * An existing participant keeps its roles, so repeated calls do not reset anything.
	 */
	public void addParticipant(String ID){
		Set<String> roles = participantsRoles.get(ID);
		
		if(roles==null){
			roles = new HashSet<String>();
			participantsRoles.put(ID, roles);
		}
		
	}
	
	public void addRoles(String participant, Set<String> roles){
		// These asserts only run with assertions enabled; without them a null set reaches addAll
		// and throws NullPointerException.
		assert roles != null : "Roles cannot be null";
		
		Set<String> r = participantsRoles.get(participant);
		
		if(r==null){
			addParticipant(participant);
			r = participantsRoles.get(participant);
		}
		
		assert r != null : "Role list for participant is empty";
		
		r.addAll(roles);
	}
	
	/**
	 * Wraps the single role in a fresh set, so addRoles never keeps a reference to a caller's set
	 * here.
	 */
	public void addRole(String participant, String role){
		Set<String> r = new HashSet<String>();
		r.add(role);
		addRoles(participant, r);
	}
	
	/**
	 * Stores the caller's set itself and replaces any earlier set for that role.
	 */
	public void addRoleConstraints(String r, Set<LCCConstraint> constraints){
		roleConstraints.put(r, constraints);
	}
	
	/**
	 * A null set is ignored. Otherwise it is merged into the participant's set, so calls across
	 * several roles of one participant add up.
	 */
	public void addConstraints(String participant, Set<LCCConstraint> constraints){
		
		if(constraints == null)
			return;
		
		Set<LCCConstraint> cons = participantConstraints.get(participant);
		
		if(cons==null){
			cons = new HashSet<LCCConstraint>();
			participantConstraints.put(participant, cons);
		}
		
		cons.addAll(constraints);
	}
	
	/**
	 * Replaces the participant's whole inner map, dropping terms added earlier through
	 * addVisualTerm under the same key.
	 */
	public void addVisualTerms(String participant, Map<LCCConstraint, LCCVisualTerm> map){
		visualTerms.put(participant, map);
	}
	
	/**
	 * A second term for an equal constraint under the same role replaces the first.
	 */
	public void addVisualTerm(String role, LCCConstraint c, LCCVisualTerm vt){
		Map<LCCConstraint, LCCVisualTerm> cv = visualTerms.get(role);
		
		if(cv == null){
			cv=new HashMap<LCCConstraint, LCCVisualTerm>();
			visualTerms.put(role, cv);
		}
		
		cv.put(c, vt);
	}

	public int getNumberOfParticipants() {
		return participantsRoles.keySet().size();
	}

	public Map<String, Set<LCCConstraint>> getParticipantConstraints() {
		return participantConstraints;
	}

	public Map<String, Set<String>> getParticipantsRoles() {
		return participantsRoles;
	}

	public Map<String, Map<LCCConstraint, LCCVisualTerm>> getParticipantVisualTerms() {
		return visualTerms;
	}

	public Map<String, Set<LCCConstraint>> getRoleConstraints() {
		return roleConstraints;
	}

	public void setVisualTerms(Map<String, Map<LCCConstraint, LCCVisualTerm>> map){
		visualTerms = map;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\n*********** LCCModelImpl Statistics ***********\n");
		sb.append(" Number of Participants: "+getNumberOfParticipants()+"\n");
		sb.append(" Participants' Roles: \n");
		for(String p : participantsRoles.keySet()){
			sb.append("   "+p+" = "+participantsRoles.get(p)+"\n");
		}

		sb.append(" Participants' Constraints: \n");
		for(String p : participantConstraints.keySet()){
			sb.append("   "+p+" = "+participantConstraints.get(p)+"\n");
		}
		
		sb.append(" Participant incoming communications: \n");
		// This loop and the next walk participantsRoles, so a participant with no message links
		// prints null rather than an empty list.
		for(String p : participantsRoles.keySet()){
			sb.append("   "+p+" = "+sourceParticipants.get(p)+"\n");
		}
		
		sb.append(" Participant outgoing communications: \n");
		for(String p : participantsRoles.keySet()){
			sb.append("   "+p+" = "+destinationParticipants.get(p)+"\n");
		}

		sb.append(" Role incoming communications: \n");
		for(String p : destinationRoles.keySet()){
			sb.append("   "+p+" = "+destinationRoles.get(p)+"\n");
		}
		
		sb.append(" Role outgoing communications: \n");
		for(String p : sourceRoles.keySet()){
			sb.append("   "+p+" = "+sourceRoles.get(p)+"\n");
		}
				
		sb.append("****************************************\n");
		
		return sb.toString();
	}

	public Map<LCCAnnotatable, List<LCCAnnotation>> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(Map<LCCAnnotatable, List<LCCAnnotation>> annotations) {
		this.annotations = annotations;
	}

	public Map<String, List<String>> getDestinationParticipants() {
		return destinationParticipants;
	}

	public Map<String, List<String>> getSourceParticipants() {
		return sourceParticipants;
	}

	public void setDestinationParticipants(
			Map<String, List<String>> destinationParticipants) {
		this.destinationParticipants = destinationParticipants;
	}
	
	/**
	 * The contains check is a linear scan of the list, which keeps each destination once per
	 * participant.
	 */
	public void addDestinationParticipant(String participant, String destination){
		if(destinationParticipants.get(participant)==null)
			destinationParticipants.put(participant, new ArrayList<String>());
		
		if(!destinationParticipants.get(participant).contains(destination))
			destinationParticipants.get(participant).add(destination);
	}

	public void setSourceParticipants(Map<String, List<String>> sourceParticipants) {
		this.sourceParticipants = sourceParticipants;
	}
	
	public void addSourceParticipant(String participant, String source){
		if(sourceParticipants.get(participant)==null)
			sourceParticipants.put(participant, new ArrayList<String>());
		
		if(!sourceParticipants.get(participant).contains(source))
			sourceParticipants.get(participant).add(source);
	}

	public Map<String, List<String>> getDestinationRoles() {
		return destinationRoles;
	}

	public void setDestinationRoles(Map<String, List<String>> destinationRoles) {
		this.destinationRoles = destinationRoles;
	}

	public Map<String, List<String>> getSourceRoles() {
		return sourceRoles;
	}

	public void setSourceRoles(Map<String, List<String>> sourceRoles) {
		this.sourceRoles = sourceRoles;
	}

	/**
	 * The analyser calls this as (receiver, sender). For addRoleMessage("buyer","seller") the
	 * destinationRoles entry for seller gains buyer, and the sourceRoles entry for buyer gains
	 * seller. The same call twice gives [buyer, buyer], because no duplicate check is made.
	 */
	public void addRoleMessage(String role1, String role2) {
		List<String> d = destinationRoles.get(role2);
		List<String> s = sourceRoles.get(role1);
		
		// Both lists are created here on first use, so the adds below always have a list to work
		// on.
		if(d == null)
			destinationRoles.put(role2, d = new ArrayList<String>());
		if(s == null)
			sourceRoles.put(role1, s = new ArrayList<String>());
		
		// d/s != null
		
		d.add(role1);
		s.add(role2);
	}
	
}
