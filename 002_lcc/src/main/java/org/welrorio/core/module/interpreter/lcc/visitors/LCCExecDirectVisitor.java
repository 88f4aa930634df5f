package org.welrorio.core.module.interpreter.lcc.visitors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation.LCCAnnotationDestinationType;
import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCBehaviourProvider;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCEventPropogator;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.ProtocolEnvProvider;
import org.welrorio.core.module.interpreter.lcc.ast.DefAgent;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefID;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCExecutionError;
import org.welrorio.core.module.interpreter.lcc.gen.ASTAND;
import org.welrorio.core.module.interpreter.lcc.gen.ASTOR;
import org.welrorio.core.module.interpreter.lcc.gen.ASTTHEN;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTconstraint;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnewRole;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnullOp;
import org.welrorio.core.module.interpreter.lcc.gen.Node;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInteractionMessage;
import org.welrorio.core.module.interpreter.lcc.impl.LCCParticipantIDImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * Runs one participant's role on its own copy of the role's clause, as far as it can go: until the
 * role ends, or until it waits for a message or for the answer to a constraint. The next run walks
 * the tree again from the top, skipping the nodes already closed.
 * <p>
 * "then" and "and" run their left side, then their right side. "or" is a committed choice: the
 * first branch that sends, receives, passes a null or changes role is kept; a branch that fails
 * before that leaves the choice to the next one, and a choice whose branches all wait (for
 * messages) waits. A role change that is the last event of the role replaces the tree, so endless
 * recursion runs in constant space; elsewhere the new role's clause is run in place, with its own
 * symbol table, and the role comes back after it.
 */
public class LCCExecDirectVisitor extends LCCVisitor {

	/** What a visit gives back */
	private enum Result {
		/** the node is finished */
		DONE,
		/** the node failed */
		FAILED,
		/** the node waits for a message or an answer */
		BLOCKED,
		/** the role's tree was replaced by the clause of the role it changed to */
		RECURSE
	}

	private static Logger logger = Logger.getLogger(LCCExecDirectVisitor.class);

	private LCCBehaviourProvider bp = null;
	private RoleStatus rs = null;
	private ProtocolEnvProvider pep = null;
	private LCCEventPropogator prop = null;

	public LCCExecDirectVisitor(LCCBehaviourProvider bp, RoleStatus rs, ProtocolEnvProvider pep, LCCEventPropogator prop) {
		this.bp = bp;
		this.rs = rs;
		this.pep = pep;
		this.prop = prop;
	}

	/**
	 * Copies a tree: new nodes of the same classes with the same data, and no executor state.
	 */
	public static SimpleNode makeTreeCopy(SimpleNode node) {
		SimpleNode copy;
		try {
			copy = node.getClass().getConstructor(int.class).newInstance(node.getId());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy the node " + node, e);
		}
		copy.data = node.data;
		for (int i = node.jjtGetNumChildren() - 1; i >= 0; i--) {
			SimpleNode child = makeTreeCopy((SimpleNode)node.jjtGetChild(i));
			child.jjtSetParent(copy);
			copy.jjtAddChild(child, i);
		}
		return copy;
	}

	/**
	 * The role's own clause (the root of its tree) runs until it ends or waits, following role
	 * changes that replace the tree; a clause entered by a role change in place just runs.
	 */
	@Override
	public Object visit(ASTclause node, Object data) {
		if (node.jjtGetParent() != null) return runClause(node);
		Result r = Result.RECURSE;
		while (r == Result.RECURSE) {
			r = runClause(rs.getTree());
		}
		if (r == Result.BLOCKED) {
			rs.setNextExecutionNode(rs.getTree());
		}
		else if (!rs.isCompleted()) {
			rs.setCompleted(true);
			rs.setFailed(r == Result.FAILED);
			logger.info("Role " + rs.getRole().getName() + " of " + rs.getId() + (r == Result.FAILED ? " failed" : " completed"));
			prop.fireRoleComplete(rs, rs.getAnnotations());
		}
		return r;
	}

	@Override
	public Object visit(ASTTHEN node, Object data) {
		return inSequence(node);
	}

	@Override
	public Object visit(ASTAND node, Object data) {
		return inSequence(node);
	}

	/** Runs the first child, then, once it is done, the second. */
	private Result inSequence(SimpleNode node) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		Result r = accept(node.jjtGetChild(0));
		if (r == Result.DONE) r = accept(node.jjtGetChild(1));
		return finish(node, r);
	}

	@Override
	public Object visit(ASTOR node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		SimpleNode a = (SimpleNode)node.jjtGetChild(0);
		SimpleNode b = (SimpleNode)node.jjtGetChild(1);
		if (committed(a)) return finish(node, accept(a));
		if (committed(b)) return finish(node, accept(b));
		Result r = accept(a);
		if (r == Result.DONE || r == Result.RECURSE || committed(a) || pending(a)) return finish(node, r);
		boolean aFailed = r == Result.FAILED;
		r = accept(b);
		if (r == Result.DONE || r == Result.RECURSE || committed(b) || pending(b)) return finish(node, r);
		if (r == Result.FAILED && aFailed) return finish(node, r);
		return Result.BLOCKED;
	}

	/**
	 * Checks the guards, then sends the message; an unbound recipient is bound to the first
	 * participant of its role.
	 */
	@Override
	public Object visit(ASTmessageOut node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		DefMessage dm = (DefMessage)node.data;
		Result r = guards(node);
		if (r != Result.DONE) return finish(node, r);
		LCCParticipantID to = recipient(dm.recipient);
		if (to == null) {
			logger.warn("No participant plays " + dm.recipient.getRole().getName() + " to receive " + dm.getName());
			return finish(node, Result.FAILED);
		}
		DefMessage out = new DefMessage();
		out.setName(dm.getName());
		ArrayList<DefVariable> args = new ArrayList<DefVariable>();
		for (DefVariable v : dm.getArguments()) {
			args.add(new DefVariable(v.getName(), valueOf(v), v.getType()));
		}
		out.setArguments(args);
		out.recipient = new DefAgent();
		out.recipient.setRole(dm.recipient.getRole());
		out.recipient.setID(new DefID(dm.recipient.getID() != null ? dm.recipient.getID().getName() : "_", to));
		try {
			bp.sendMessage(out, pep.getMethodAnnotations(rs, dm, dm));
		} catch (LCCExecutionError e) {
			logger.error("Cannot send " + dm.getName() + ": " + e.getMessage());
			return finish(node, Result.FAILED);
		}
		return finish(node, Result.DONE);
	}

	/**
	 * Takes the oldest queued message that matches (name, arguments and sender), binds its
	 * arguments and sender, then checks the guards; waits while there is none.
	 */
	@Override
	public Object visit(ASTmessageIn node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		DefMessage dm = (DefMessage)node.data;
		if (!node.isStarted()) {
			try {
				LCCMessage m = find(dm);
				if (m == null) return Result.BLOCKED;
				if (dm.sender.getID() != null && valueOf(dm.sender.getID()) == null) bind(dm.sender.getID(), m.getSender());
				List<LCCArgument> values = ((LCCInteractionMessage)m).getArguments().getArgumentsList();
				for (int i = 0; i < values.size(); i++) {
					unify(dm.getArgument(i), values.get(i).getValue());
				}
				bp.consumeMessage(m, pep.getMethodAnnotations(rs, dm, dm));
			} catch (LCCExecutionError e) {
				logger.error("Cannot receive " + dm.getName() + ": " + e.getMessage());
				return finish(node, Result.FAILED);
			}
			node.setStarted(true);
		}
		return finish(node, guards(node));
	}

	@Override
	public Object visit(ASTnullOp node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		return finish(node, guards(node));
	}

	/**
	 * Checks the guards, then changes to the new role, its arguments bound by position to the
	 * values here.
	 */
	@Override
	public Object visit(ASTnewRole node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		DefAgent a = (DefAgent)node.data;
		InteractionState is = rs.getState();
		SimpleNode sub = null;
		if (node.isStarted()) {
			sub = (SimpleNode)node.jjtGetChild(node.jjtGetNumChildren() - 1);
		}
		else {
			Result r = guards(node);
			if (r != Result.DONE) return finish(node, r);
			List<DefVariable> args = a.getRole().getArguments();
			SimpleNode start = pep.getRoleStart(a.getRole().getName(), args.size());
			if (start == null) {
				logger.warn("There is no clause for the role " + a.getRole().getName() + " with " + args.size() + " arguments");
				return finish(node, Result.FAILED);
			}
			DefRole to = ((DefAgent)start.data).getRole();
			LCCSymbolTable st = new LCCSymbolTable(pep.getRoleSymbolTable(to.getName()));
			for (int i = 0; i < args.size(); i++) {
				DefVariable v = st.get(to.getArgument(i).getName());
				if (v != null) v.setValue(valueOf(args.get(i)));
			}
			pep.noteRoleChange(rs.getId(), is.getRole(), a.getRole(), roleChangeAnnotations(a.getRole()));
			SimpleNode copy = makeTreeCopy(start);
			if (isLast(node)) {
				is.symbolStack.clear();
				is.setRole(to);
				is.setSymbolTable(st);
				rs.setTree(copy);
				return Result.RECURSE;
			}
			is.setRole(to);
			is.pushSymbolTable();
			is.setSymbolTable(st);
			copy.jjtSetParent(node);
			node.jjtAddChild(copy, node.jjtGetNumChildren());
			node.setStarted(true);
			sub = copy;
		}
		Result r = accept(sub);
		if (r == Result.DONE || r == Result.FAILED) {
			DefRole from = is.getRole();
			is.setSymbolTable(is.popSymbolTable());
			DefRole back = clauseOf(node).getRole();
			is.setRole(back);
			try {
				bp.setRole(back, roleAnnotations(back));
			} catch (LCCExecutionError e) {
				logger.error(e.getMessage());
			}
			pep.noteRoleChange(rs.getId(), from, back, roleChangeAnnotations(back));
		}
		return finish(node, r);
	}

	/**
	 * Solves a constraint: a local one (comparison, assignment, list) here, the others by the
	 * solver, waiting for its answer.
	 */
	@Override
	public Object visit(ASTconstraint node, Object data) {
		if (node.isClosed()) return Result.DONE;
		if (node.isFailed()) return Result.FAILED;
		DefConstraint dc = (DefConstraint)node.data;
		if (dc.getType() != DefConstraint.METHOD_CALL) {
			return finish(node, solveLocally(dc) ? Result.DONE : Result.FAILED);
		}
		if (!node.isStarted()) {
			// an answer left by a constraint of the same signature that was not waited for
			bp.consumeConstraintResponse(dc);
			node.setStarted(true);
			try {
				bp.satisfyConstraint(dc, pep.getMethodAnnotations(rs, dc, dc.getMethod()));
			} catch (LCCExecutionError e) {
				logger.error("Cannot solve " + dc + ": " + e.getMessage());
				return finish(node, Result.FAILED);
			}
		}
		LCCConstraintResponse response = bp.getConstraintResponse(dc);
		if (response == null) return Result.BLOCKED;
		bp.consumeConstraintResponse(dc);
		if (!response.isSatisfied()) return finish(node, Result.FAILED);
		LCCSymbolTable values = response.getSymbolTable();
		for (DefVariable v : dc.getMethod().getArguments()) {
			Object value = values.getValue(v.getName());
			// The peer's value also replaces a bound one: an OKC may change what it was given, as
			// a form filled in by the user does.
			if (valueOf(v) == null) unify(v, value);
			else if (value != null) bind(v, value);
		}
		return finish(node, Result.DONE);
	}

	/** Starts the clause (binding its ID to the participant) and runs its body. */
	private Result runClause(SimpleNode clause) {
		if (clause.isClosed()) return Result.DONE;
		if (clause.isFailed()) return Result.FAILED;
		DefAgent a = (DefAgent)clause.data;
		if (!clause.isStarted()) {
			clause.setStarted(true);
			rs.setStarted(true);
			bind(a.getID(), rs.getId());
			try {
				bp.setRole(a.getRole(), roleAnnotations(a.getRole()));
			} catch (LCCExecutionError e) {
				logger.error(e.getMessage());
			}
		}
		return finish(clause, accept(clause.jjtGetChild(0)));
	}

	private Result accept(Node n) {
		return (Result)n.jjtAccept(this, null);
	}

	/** Marks the node closed or failed after the result. */
	private Result finish(SimpleNode node, Result r) {
		if (r == Result.DONE) node.setClosed(true);
		else if (r == Result.FAILED) node.setFailed(true);
		return r;
	}

	/** Runs the guards of an event, its constraint children, in order. */
	private Result guards(SimpleNode node) {
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			Node c = node.jjtGetChild(i);
			if (!(c instanceof ASTconstraint || c instanceof ASTAND)) continue;
			Result r = accept(c);
			if (r != Result.DONE) return r;
		}
		return Result.DONE;
	}

	/** True if an event within the node has sent, received, passed or changed role. */
	private boolean committed(SimpleNode node) {
		if (node instanceof ASTconstraint || node instanceof ASTAND) return false;
		if (node.isClosed() || node.isStarted()) return true;
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (committed((SimpleNode)node.jjtGetChild(i))) return true;
		}
		return false;
	}

	/** True if a constraint within the node waits for its answer. */
	private boolean pending(SimpleNode node) {
		if (node instanceof ASTconstraint && node.isStarted() && !node.isClosed() && !node.isFailed()) return true;
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (pending((SimpleNode)node.jjtGetChild(i))) return true;
		}
		return false;
	}

	/** True if nothing of the role follows the node. */
	private boolean isLast(Node node) {
		for (Node p = node.jjtGetParent(); p != null; node = p, p = p.jjtGetParent()) {
			if (p instanceof ASTTHEN && p.jjtGetChild(0) == node) return false;
		}
		return true;
	}

	/** The agent of the clause the node is in. */
	private DefAgent clauseOf(Node node) {
		while (!(node instanceof ASTclause)) node = node.jjtGetParent();
		return (DefAgent)((SimpleNode)node).data;
	}

	/** The first matching message in the queue, or null. */
	private LCCMessage find(DefMessage dm) throws LCCExecutionError {
		Object from = dm.sender.getID() != null ? valueOf(dm.sender.getID()) : null;
		for (LCCMessage m : bp.getMessages(dm)) {
			if (from != null && !participant(from).equals(m.getSender()) && !m.getSender().equals(participant(from))) continue;
			List<LCCArgument> values = ((LCCInteractionMessage)m).getArguments().getArgumentsList();
			boolean match = true;
			for (int i = 0; i < values.size() && match; i++) {
				Object want = valueOf(dm.getArgument(i));
				match = want == null || same(want, values.get(i).getValue());
			}
			if (match) return m;
		}
		return null;
	}

	/** The participant held by an agent's ID, bound to the first player of its role when unbound. */
	private LCCParticipantID recipient(DefAgent a) {
		Object v = a.getID() != null ? valueOf(a.getID()) : null;
		if (v != null) return participant(v);
		List<LCCParticipantID> ids = pep.getEndPointIDs(a.getRole());
		if (ids == null || ids.isEmpty()) return null;
		if (a.getID() != null) bind(a.getID(), ids.get(0));
		return ids.get(0);
	}

	private static LCCParticipantID participant(Object v) {
		return v instanceof LCCParticipantID ? (LCCParticipantID)v : new LCCParticipantIDImpl(v);
	}

	/** The annotations made for the role. */
	private List<LCCAnnotation> roleAnnotations(DefRole role) {
		List<LCCAnnotation> l = new ArrayList<LCCAnnotation>();
		Map<LCCAnnotatable, List<LCCAnnotation>> all = pep.getAnnotations();
		if (all != null && all.get(role) != null) l.addAll(all.get(role));
		return l;
	}

	/** The annotations of the current role for a change to the given role. */
	private List<LCCAnnotation> roleChangeAnnotations(DefRole to) {
		List<LCCAnnotation> l = new ArrayList<LCCAnnotation>();
		for (LCCAnnotation a : rs.getAnnotations()) {
			if (a.getValue() instanceof LCCAnnotation) {
				LCCAnnotation inner = (LCCAnnotation)a.getValue();
				if (inner.getDestinationType() == LCCAnnotationDestinationType.RoleChange && to.equals(inner.getDestination())) l.add(inner);
			}
		}
		return l;
	}

	private LCCSymbolTable table() {
		return rs.getState().getSymbolTable();
	}

	/** The value of a variable of the role, or of a constant; null when unbound. */
	private Object valueOf(DefVariable v) {
		DefVariable bound = table().get(v.getName());
		return bound != null ? bound.getValue() : v.getValue();
	}

	private void bind(DefVariable v, Object value) {
		DefVariable bound = table().get(v.getName());
		if (bound != null) bound.setValue(value);
	}

	/** Binds an unbound variable to the value, or checks that a bound one or a constant equals it. */
	private boolean unify(DefVariable v, Object value) {
		Object current = valueOf(v);
		if (current != null) return value != null && same(current, value);
		if (value == null || table().get(v.getName()) == null) return "_".equals(v.getName());
		bind(v, value);
		return true;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) return ((Number)a).doubleValue() == ((Number)b).doubleValue();
		return a.equals(b);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable)a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	/** Solves a comparison, assignment or list constraint on the role's variables. */
	private boolean solveLocally(DefConstraint dc) {
		Object x = valueOf(dc.getMainVariable());
		Object o = dc.getOtherVar() != null ? valueOf(dc.getOtherVar()) : null;
		switch (dc.getType()) {
		case DefConstraint.GREATER_THAN:
			return x != null && o != null && compare(x, o) > 0;
		case DefConstraint.LESS_THAN:
			return x != null && o != null && compare(x, o) < 0;
		case DefConstraint.EQUAL_TO:
			return x != null && o != null && same(x, o);
		case DefConstraint.ASSIGNMENT:
			return x != null ? unify(dc.getOtherVar(), x) : unify(dc.getMainVariable(), o);
		case DefConstraint.EMPTY_LIST:
			return unify(dc.getMainVariable(), new ArrayList<Object>());
		case DefConstraint.LIST_BREAK:
		case DefConstraint.LIST_APPEND:
			if (x instanceof List) {
				List<?> l = (List<?>)x;
				return !l.isEmpty() && unify(dc.getHeadVar(), l.get(0))
					&& unify(dc.getTailVar(), new ArrayList<Object>(l.subList(1, l.size())));
			}
			Object head = valueOf(dc.getHeadVar()), tail = valueOf(dc.getTailVar());
			if (x != null || head == null || !(tail instanceof List)) return false;
			List<Object> l = new ArrayList<Object>();
			l.add(head);
			l.addAll((List<?>)tail);
			return unify(dc.getMainVariable(), l);
		default:
			return false;
		}
	}
}
