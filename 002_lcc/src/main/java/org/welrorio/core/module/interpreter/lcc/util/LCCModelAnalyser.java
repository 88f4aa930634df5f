package org.welrorio.core.module.interpreter.lcc.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;
import org.welrorio.core.module.interpreter.lcc.visitors.LCCModelAnalyserVisitor;

/**
 * LCCModelAnalyser parses an LCCModelImpl and gathers some simple
 * metrics from it. The model passed in gets analysed into
 * collections of participants, roles, constraints etc. This is
 * all returned in an LCCModelStatisticsImpl model.
 *  
 */
public class LCCModelAnalyser {
	
	private static Logger logger = Logger.getLogger(LCCModelAnalyser.class.getName());

	/**
	 * Analyses a passed LCC model statically, and returns a
	 * LCCModelStatistics object with collected stats about the
	 * LCCModelImpl passed.
	 * 
	 * @param model the model to analyse
	 * 
	 * @return LCCModelStatistics an object to access collected stats
	 */
	public static LCCModelStatisticsImpl analyseModel(LCCModelImpl model){
		// Created outside the try, so any exception still returns whatever was collected up to
		// that point instead of propagating.
		LCCModelStatisticsImpl ms = new LCCModelStatisticsImpl();
		try{

			LCCInterpreterImpl lccInt = new LCCInterpreterImpl();
			lccInt.setModel(model);
			ASTparse treeRoot = lccInt.getTreeRoot();
			ms.setAnnotations(lccInt.getAnnotations());


			LCCModelAnalyserVisitor visitor = new LCCModelAnalyserVisitor();
			treeRoot.jjtAccept(visitor, null);

			// Find initial role
			String initialRole = null;
			// The first role found with type "initial" wins. If none exists, initialRole stays
			// null and null becomes the participant key.
			for(DefRole defRole : lccInt.getRoleSemantics().keySet()){
				DefRoleSemantics roleSemantics = lccInt.getRoleSemantics().get(defRole);
				if(roleSemantics.type.equals("initial")){
					initialRole = defRole.getName();
					break;
				}
			}

			// The initial role's name doubles as the key of its participant.
			String participant = initialRole;

			ms.addParticipant(participant);

			determineParticipants(initialRole, ms, visitor, lccInt, participant,new ArrayList<String>());


			// Determine constraints for every participant
			Set<String> roles = null;
			// Constraints from all roles a participant plays are merged into one set. The message
			// lookups are keyed by participant, so they repeat for each role, but the add methods
			// drop duplicates.
			for(String p : ms.getParticipantsRoles().keySet()){
				roles = ms.getParticipantsRoles().get(p);

				for(String roleName : roles){
					logger.debug("Constraints for "+roleName+" are "+visitor.getConstraints(roleName));
					List<LCCConstraint> roleConstraintList = visitor.getConstraints(roleName);
					if(roleConstraintList != null){
						Set<LCCConstraint> constraints = new HashSet<LCCConstraint>();
						constraints.addAll(roleConstraintList);
						ms.addConstraints(p, constraints);
					}

					// Sender/receiver of messages - participant to participant level
					if(visitor.getOutgoingMessageParticipants().get(p)!=null){
						for(String destination : visitor.getOutgoingMessageParticipants().get(p)){
							ms.addDestinationParticipant(p, destination);
						}
					}

					if(visitor.getIncomingMessageParticipants().get(p)!=null){
						for(String source : visitor.getIncomingMessageParticipants().get(p)){
							ms.addSourceParticipant(p, source);
						}
					}

				}
			}

			// Get role constraints. These may be unused, but it's good to have all of them available
			for(DefRole defRole : lccInt.getRoleSemantics().keySet()){
				Set<LCCConstraint> roleConstraintSet = lccInt.getConstraintsForRole(defRole.getName());
				ms.addRoleConstraints(defRole.getName(), roleConstraintSet);

				for(LCCConstraint c : roleConstraintSet){
					LCCVisualTerm vt = lccInt.getVisualTerm(defRole.getName(), c);
					// Only constraints that have a visual term get an entry.
					if(vt!=null) ms.addVisualTerm(defRole.getName(), c, vt);
				}
			}

			// Role-role messages (incoming - outgoing must be symmetrical and in sync)
			for(DefRole defRole : lccInt.getRoleSemantics().keySet()){
				// Incoming messages from each other role..
				if(visitor.getIncomingMessageParticipants().get(defRole.getName())!=null){
					// Entries are not deduplicated; a role listed twice as a source is recorded
					// twice.
					for(String role : visitor.getIncomingMessageParticipants().get(defRole.getName())){
						// This role will receive message Msg from role (incoming: role->Msg->defRole.getName())
						ms.addRoleMessage(defRole.getName(), role);
					}
				}
			}

		}catch (LCCInterpreterException e) {
			// Errors are only printed; the caller gets the partial statistics.
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		logger.debug("\n"+ms);
		return ms;
	}

	/**
	 * Recursively determine participants of the LCC model, by
	 * dissecting it starting at the initial role, then drilling down
	 * into the branching instructions in each of its definitions 
	 * step-by-step.
	 * 
	 * @param roleName Initial role name
	 * @param ms the finished participant list
	 * @param v the visitor
	 * @param lccInt the interpreter
	 * @param participantName the key for the result participants listing
	 * @param done the roles already visited; prevents getting stuck in recursion
	 */
	private static void determineParticipants(String roleName, LCCModelStatisticsImpl ms, LCCModelAnalyserVisitor v, LCCInterpreterImpl lccInt, String participantName, 
			List<String> done)
	{

		// Have to find a participant that can play this role.
		// Be careful to not re-examine rules we've already examined
		// to prevent from being stuck in a loop

		if(v.getParticipantRoleMap().get(roleName) == null || done.contains(roleName))
			return;
		
			// The role is recorded for this participant before its related roles are explored, so
			// it is kept even if recursion stops below it.
			ms.addRole(participantName, roleName);

			// Precondition: every role present in the participant role map must also have an entry
			// in getRoleIDs, or this throws NullPointerException.
			String roleID = v.getRoleIDs().get(roleName).toString();

			// Determine candidate roles to start at (in case roleName inherits from multiple roles)
			Set<String> participantsToRecurse = new HashSet<String>();

			for(String potentialParticipantID : v.getParticipantRoleMap().get(roleName).keySet()){
				for(String rn : v.getParticipantRoleMap().get(roleName).get(potentialParticipantID)){

					// A role listing itself would recurse with no progress.
					if(rn.equals(roleName)){
						continue;
					}

					// Candidates are rebuilt for each related role rn; none carry over from the
					// previous rn.
					participantsToRecurse.clear();

					// If we're already examining the ID that first encountered roleName, we don't 
					// have any blind diving
					if(potentialParticipantID.equals(roleID)){
						// rn is listed under this role's own ID, so the same participant plays it
						// and keeps participantName.
						participantsToRecurse.add(participantName);
					}else{
						// Otherwise rn starts a new participant chain, keyed by each strongest
						// role reachable from rn.
						participantsToRecurse.addAll(getStrongestRoles(rn, v, lccInt));
					}

					// Marks roleName as visited for everything below it, so a cycle leading back
					// to it stops at the check above.
					done.add(roleName);

					// Recursive decent...
					// check each candidate root participant
					for(String participantToRecurse : participantsToRecurse){
						// Create a separate copy of the done list for each sibling in this tree level
						List<String> d = new ArrayList<String>();
						// Each candidate gets its own copy, so visits in one sibling branch do not
						// cut off another.
						d.addAll(done);
						determineParticipants(rn, ms, v, lccInt, participantToRecurse, d);
					}

					// Unmarking lets roleName be explored again when reached through a different
					// path.
					done.remove(roleName);
				}
			}
		}
	
	
	/*
	 * Inductively retrieve the leaves with the most recent ancestors.
	 * roleName may have inherited (transitively) in more than one direction,
	 * but if some of those directions don't have any leaves, we need to proceed with the ones
	 * that do.
	 */
	protected static Set<String> getStrongestRoles(String roleName, LCCModelAnalyserVisitor v, LCCInterpreterImpl lccInt){
		return getStrongestRolesAux(roleName, v, lccInt, new HashSet<String>());
	}

	private static Set<String> getStrongestRolesAux(String roleName, LCCModelAnalyserVisitor v, LCCInterpreterImpl lccInt, HashSet<String> visitedRoles){

		// The set is shared by the whole recursion, so each role is expanded at most once; this
		// stops cycles, and a role reachable by two paths is only reported along the first.
		visitedRoles.add(roleName);

		Set<String> strongestRoles = new HashSet<String>();
		boolean isSubRole = false;
		String id = null;
		List<String> rolesIDMustImplement = null;

		for(String role : v.getParticipantRoleMap().keySet()){
			if(role.equals(roleName)) 
				continue;

			id = v.getRoleIDs().get(role).getName();

			rolesIDMustImplement = v.getParticipantRoleMap().get(role).get(id);

			// If roleName inherits from role, role must be "stronger"
			if(!visitedRoles.contains(role) && rolesIDMustImplement.contains(roleName)){
				isSubRole = true;
				strongestRoles.addAll(getStrongestRolesAux(role, v, lccInt, visitedRoles));
			}

		}

		// No subroles, so this is a strongest role
		if(!isSubRole){
			strongestRoles.add(roleName);
		}

		return strongestRoles;

	}

}
