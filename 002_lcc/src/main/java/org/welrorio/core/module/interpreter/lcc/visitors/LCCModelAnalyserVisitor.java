/*
 * Walks a parsed tree and records, for each clause, which actor IDs appear under which role names,
 * which roles it sends to and receives from, and which method-call constraints it holds. The
 * clause visit sets currentRoleMap, currentRoleID and currentRole, and the message, newRole and
 * constraint visits write into the maps through that state. Those nodes must therefore be reached
 * inside a clause, or the shared state is still null. After traversal, callers read the collected
 * maps through the getters.
 */
package org.welrorio.core.module.interpreter.lcc.visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintBuilder;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;
import org.welrorio.core.module.interpreter.lcc.ast.DefAgent;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefID;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefTerm;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTconstraint;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnewRole;
import org.welrorio.core.module.interpreter.lcc.impl.LCCArgumentTypeImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCConstraintBuilderImpl;

public class LCCModelAnalyserVisitor extends LCCVisitor {

	/**
	 * Keyed by the clause's role name; each value maps an actor ID to the role names seen for it
	 * in that clause, e.g. clause a(buyer, B) sending to a(seller, S) gives {"buyer": {"B":
	 * ["buyer"], "S": ["seller"]}}.
	 */
	private HashMap<String, HashMap<String, ArrayList<String>>> participantRoleMap = null;
	/**
	 * Role name of the enclosing clause mapped to the method-call constraints built inside it, in
	 * visiting order.
	 */
	private HashMap<String, ArrayList<LCCConstraint>> constraintList = null;
	private Map<String, Map<LCCConstraint, LCCVisualTerm>> visualTermMap = null;
	/**
	 * Points at the participantRoleMap value of the clause being visited, so addToRoleMap writes
	 * into that clause only.
	 */
	private HashMap<String, ArrayList<String>> currentRoleMap = null;

	/**
	 * Role name of the sending clause mapped to the distinct recipient role names; the contains
	 * check keeps each name once.
	 */
	private HashMap<String, ArrayList<String>> outgoingMessageParticipants = null;
	/**
	 * Role name of the receiving clause mapped to the distinct sender role names, kept free of
	 * repeats the same way.
	 */
	private HashMap<String, ArrayList<String>> incomingMessageParticipants = null;

	/**
	 * A later clause with the same role name overwrites the earlier ID.
	 */
	private HashMap<String, DefID> roleIDs = null;
	private DefID currentRoleID = null;
	private DefRole currentRole = null;

	public LCCModelAnalyserVisitor() {
		this.participantRoleMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
		this.roleIDs = new HashMap<String, DefID>();
		this.constraintList = new HashMap<String, ArrayList<LCCConstraint>>();
		this.visualTermMap = new HashMap<String, Map<LCCConstraint, LCCVisualTerm>>();

		this.incomingMessageParticipants = new HashMap<String, ArrayList<String>>();
		this.outgoingMessageParticipants = new HashMap<String, ArrayList<String>>();
	}

	/**
	 * Appends the role name under the actor, creating the list on first use; there is no duplicate
	 * check, so two messages to seller S give "S" -> ["seller", "seller"].
	 */
	private void addToRoleMap(DefRole role, String actor) {
		ArrayList<String> roles = currentRoleMap.get(actor);
		if (roles == null) {
			roles = new ArrayList<String>();
			currentRoleMap.put(actor, roles);
		}
		roles.add(role.getName());
	}

	/**
	 * Starts a fresh role map for this clause, replacing any earlier one for the same role name,
	 * and seeds it with the clause's own ID mapped to its own role.
	 */
	@Override
	public Object visit(ASTclause node, Object data) {
		DefAgent a = (DefAgent) node.data;
		HashMap<String, ArrayList<String>> roleMap = new HashMap<String, ArrayList<String>>();
		participantRoleMap.put(a.getRole().getName(), roleMap);
		currentRoleMap = roleMap;

		ArrayList<String> x = new ArrayList<String>();
		x.add(a.getRole().getName());
		roleMap.put(a.getID().getName(), x);
		roleIDs.put(a.getRole().getName(), a.getID());
		currentRoleID = a.getID();
		currentRole = a.getRole();
		// Children are visited only after the current* fields are set, so nested message and
		// constraint nodes are attributed to this clause.
		return super.visit(node, data);
	}

	@Override
	public Object visit(ASTmessageOut node, Object data) {
		DefMessage m = (DefMessage) node.data;
		// "any" is the actor key used when the recipient carries no ID.
		String actor = "any";
		if (m.recipient != null && m.recipient.getID() != null) {
			actor = m.recipient.getID().getName();
		} else {
			actor = "any";
		}

		// The recipient's role is recorded under the chosen actor whether or not an ID was
		// present.
		DefRole role = m.recipient.getRole();
		addToRoleMap(role, actor);

		if (outgoingMessageParticipants.get(currentRole.getName()) == null) {
			outgoingMessageParticipants.put(currentRole.getName(), new ArrayList<String>());
		}
		if (!outgoingMessageParticipants.get(currentRole.getName()).contains(m.recipient.getRole().getName())) {
			outgoingMessageParticipants.get(currentRole.getName()).add(m.recipient.getRole().getName());
		}

		return super.visit(node, data);
	}

	@Override
	public Object visit(ASTmessageIn node, Object data) {
		// Only the sender's role is used here; incoming messages do not add to the role map.
		DefMessage m = (DefMessage) node.data;

		if (incomingMessageParticipants.get(currentRole.getName()) == null) {
			incomingMessageParticipants.put(currentRole.getName(), new ArrayList<String>());
		}
		if (!incomingMessageParticipants.get(currentRole.getName()).contains(m.sender.getRole().getName())) {
			incomingMessageParticipants.get(currentRole.getName()).add(m.sender.getRole().getName());
		}

		return super.visit(node, data);
	}

	@Override
	public Object visit(ASTnewRole node, Object data) {
		// The new role is filed under the enclosing clause's own ID; children are not visited, and
		// data is returned unchanged.
		DefAgent a = (DefAgent) node.data;

		String actor = currentRoleID.getName();
		DefRole role = a.getRole();

		addToRoleMap(role, actor);

		return data;
	}

	@Override
	public Object visit(ASTconstraint node, Object data) {
		// Constraints that are not METHOD_CALL are only traversed; method calls are also turned
		// into an LCCConstraint named after the constraint.
		DefConstraint x = (DefConstraint) node.data;
		if (x.getType() != DefConstraint.METHOD_CALL) {
			return super.visit(node, data);
		} else {
			/* constraints of type 1 are collected per role */
			ArrayList<LCCConstraint> xs = (this.constraintList.get(currentRole.getName()));
			if (xs == null) {
				xs = new ArrayList<LCCConstraint>();
				this.constraintList.put(currentRole.getName(), xs);
			}

			LCCConstraintBuilder cb = new LCCConstraintBuilderImpl(x.getName());
			// A null argument list yields a constraint with no arguments; otherwise each term name
			// becomes one argument with a new LCCArgumentTypeImpl.
			if (x.getMethod().getArguments() != null) {
				for (DefTerm t : x.getMethod().getArguments()) {
					cb.addArgument(t.getName(), new LCCArgumentTypeImpl());
				}
			}
			xs.add(cb.getConstraint());
		}
		return super.visit(node, data);
	}

	/* Results */
	public HashMap<String, HashMap<String, ArrayList<String>>> getParticipantRoleMap() {
		return this.participantRoleMap;
	}

	public HashMap<String, DefID> getRoleIDs() {
		return this.roleIDs;
	}

	/**
	 * Returns null for a role that has no method-call constraints, or for an unknown role.
	 */
	public ArrayList<LCCConstraint> getConstraints(String roleName) {
		return constraintList.get(roleName);
	}

	public Map<String, Map<LCCConstraint, LCCVisualTerm>> getVisualTerms() {
		return visualTermMap;
	}

	public HashMap<String, ArrayList<String>> getIncomingMessageParticipants() {
		return incomingMessageParticipants;
	}

	public void setIncomingMessageParticipants(HashMap<String, ArrayList<String>> incomingMessageParticipants) {
		this.incomingMessageParticipants = incomingMessageParticipants;
	}

	public HashMap<String, ArrayList<String>> getOutgoingMessageParticipants() {
		return outgoingMessageParticipants;
	}

	public void setOutgoingMessageParticipants(HashMap<String, ArrayList<String>> outgoingMessageParticipants) {
		this.outgoingMessageParticipants = outgoingMessageParticipants;
	}
}
