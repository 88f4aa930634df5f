/*
 * Runs an interaction described by a parsed LCC model. setModel parses the model text into one
 * shared syntax tree and reads the role definitions. Each participant added with addInstance gets
 * a RoleStatus holding its own copy of its role's start clause and its own symbol table.
 * startInteraction runs the initial role and then resumes roles from a queue until no started role
 * is still running. A role re-enters the queue when a message is delivered to it through the
 * internal communication layer or when constraintSolved reports an answer from the external
 * ConstraintSolver. Listeners hear each step, and the call order must be setModel, then
 * addInstance, then startInteraction.
 */
package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.ArgumentAccessor;
import org.welrorio.core.module.interpreter.lcc.ConstraintExecutor;
import org.welrorio.core.module.interpreter.lcc.ConstraintParser;
import org.welrorio.core.module.interpreter.lcc.ConstraintSolver;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;
import org.welrorio.core.module.interpreter.lcc.LCCBehaviourProvider;
import org.welrorio.core.module.interpreter.lcc.LCCCommunicationLayer;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintBuilder;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintSolver;
import org.welrorio.core.module.interpreter.lcc.LCCEventPropogator;
import org.welrorio.core.module.interpreter.lcc.LCCInterpreter;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.LCCRoleType;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;
import org.welrorio.core.module.interpreter.lcc.ProtocolEnvProvider;
import org.welrorio.core.module.interpreter.lcc.ast.DefAgent;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefID;
import org.welrorio.core.module.interpreter.lcc.ast.DefMethod;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.ast.DefTerm;
import org.welrorio.core.module.interpreter.lcc.ast.DefThing;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;
import org.welrorio.core.module.interpreter.lcc.ast.DefVisual;
import org.welrorio.core.module.interpreter.lcc.behaviours.LCCExecutorBehaviourProvider;
import org.welrorio.core.module.interpreter.lcc.event.ConstraintSolvedListener;
import org.welrorio.core.module.interpreter.lcc.event.LCCInteractionEventListener;
import org.welrorio.core.module.interpreter.lcc.event.RoleCompleteListener;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;
import org.welrorio.core.module.interpreter.lcc.gen.LCCParser;
import org.welrorio.core.module.interpreter.lcc.gen.ParseException;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;
import org.welrorio.core.module.interpreter.lcc.gen.Token;
import org.welrorio.core.module.interpreter.lcc.visitors.LCCExecDirectVisitor;
import org.welrorio.core.module.interpreter.lcc.visitors.LCCPrintVisitor;

/**
 * Serves several interfaces at once, so continueExecution can pass this same object to the
 * executor as both its ProtocolEnvProvider and its LCCEventPropogator.
 */
public class LCCInterpreterImpl implements LCCInterpreter , ProtocolEnvProvider , 
LCCConstraintSolver , RoleCompleteListener , LCCEventPropogator {

	/**
	 * Delivers a message to another role hosted by this interpreter by looking up the receiver ID
	 * in the roles map, without any network transport.
	 */
	protected class InternalCommunicationLayer implements LCCCommunicationLayer {

		@Override
		public void send(LCCMessage message) {
			logger.info("Sending message internally: "+message);
			logger.info("Receiver is to be "+message.getReceiver());
			// The receiver ID is the key used by addInstance. A participant that was never added
			// has no entry, so its messages are logged and dropped.
			RoleStatus rs = roles.get(message.getReceiver());
			if (rs==null) {
				logger.warn("WARNING: Attempt to send to a proxy that doesn't exist.");
				logger.warn("       : Proxy given is: "+message.getReceiver());
				logger.warn("       : Proxies available: "+roles);
				logger.warn("WARNING: Not sending message!");
				return;
			}
			rs.getMessageQueue().addMessage(message);
			// The cast requires that every message sent through this layer is an
			// LCCInteractionMessage; any other type throws ClassCastException here, after the
			// message has already been queued.
			logger.debug("Interaction state in sent message: "+((LCCInteractionMessage)message).getInteractionState());
			// Queuing the receiver wakes the loop in startInteraction, which resumes that role so
			// it can consume the message. Listeners are told only after the role has been queued.
			setNextRoleToExecute(rs);
			
			fireInteractionMessageReceived(rs,message,message.getAnnotations());
		}

	}
	
	/**
	 * Reads argument values straight from the arguments. It is used unless a different accessor is
	 * given to the constructor or to setArgAccess.
	 */
	private class DefaultArgumentAccessor implements ArgumentAccessor {

		@Override
		public Object getValue(LCCArgument arg) {
			return arg.getValue();
		}

		@Override
		public Object getListIndex(LCCArgument arg, int index) throws IllegalArgumentException {
			// A value that is not a List throws ClassCastException, and an index outside the list
			// throws IndexOutOfBoundsException from List.get.
			return ((List)arg.getValue()).get(index);
		}

		@Override
		public boolean isList(LCCArgument arg) {
			return arg.getValue() instanceof List<?>;
		}

		@Override
		public boolean isUnified(LCCArgument arg) {
			// An argument counts as unified exactly when its value is non-null.
			if (arg.getValue()!=null) {
				return true;
			}
			return false;
		}
		
	}

	private LCCModelImpl model = null;
	private LCCParser parser = null;
	
	/**
	 * Tree from the latest parse of the whole model. addInstance and setInitialArguments copy
	 * start clauses out of it, and this shared tree is never executed directly.
	 */
	private ASTparse parseTree = null;
	/**
	 * Role name to the participants currently playing it. addInstance, noteRoleChange and
	 * removeInstance keep it up to date.
	 */
	private HashMap<String,List<LCCParticipantID>> instances = null;
	/**
	 * One RoleStatus per participant ID. Adding the same ID again replaces the earlier status,
	 * because HashMap.put overwrites the old entry.
	 */
	private HashMap<LCCParticipantID,RoleStatus> roles = null;
	/**
	 * Null until setModel runs, so getRoles, getType and startInteraction all need a model to be
	 * set first.
	 */
	private HashMap<DefRole,DefRoleSemantics> roleSemantics = null;
	/**
	 * Entries are added on each setModel call and never cleared, so names from an earlier model
	 * stay mapped unless a later model defines the same name.
	 */
	private HashMap<String,DefRole> roleNameMap = null;
	
	private Logger logger = null;
	
	/**
	 * Model-wide state, created on the first parse and reused by later parses. Its per-role symbol
	 * tables are the base for each participant's own table.
	 */
	private InteractionState is = null;

	/**
	 * FIFO of roles that are ready to resume, with no duplicates. The synchronized methods
	 * setNextRoleToExecute, getNextRoleToExecute and hasNextRoleToExecute guard all access to it.
	 */
	private Queue<RoleStatus> nextRoleToExecute = null;
	
	private List<LCCInteractionEventListener> interactionListeners = null;
	
	private ConstraintParser constraintParser = null;
	private ConstraintExecutor constraintExecutor = null;
	
	private ConstraintSolver constraintSolver = null; // this is not the executor, but the actor that is invoked to solve the constraints.
	
	private ArgumentAccessor argAccess = null;
	
	/**
	 * Replaced on every parseLCC call, including the calls made by printModel.
	 */
	private Map<LCCAnnotatable,List<LCCAnnotation>> annotations = null;
	
	/**
	 * Set once startInteraction finds an initial role. After that, setInitialArguments refuses any
	 * change.
	 */
	private boolean started = false;
	
	/**
	 * The model, parseTree and roleSemantics stay null here. setModel must run before any
	 * participant is added.
	 */
	public LCCInterpreterImpl() {
		instances = new HashMap<String,List<LCCParticipantID>>();
		logger = Logger.getLogger("org.welrorio.core.module.interpreter.lcc.LCCInterpreter");
		roleNameMap = new HashMap<String,DefRole>();
		roles = new HashMap<LCCParticipantID,RoleStatus>();
		nextRoleToExecute = new LinkedList<RoleStatus>();
		interactionListeners = new ArrayList<LCCInteractionEventListener>();
		argAccess = new DefaultArgumentAccessor();
	}
	
	public LCCInterpreterImpl(ArgumentAccessor aa) {
		this();
		this.argAccess = aa;
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void setConstraintSolver(ConstraintSolver cs){
		this.constraintSolver = cs;
	}
	
	public void addInteractionEventListener(LCCInteractionEventListener iev) {
		interactionListeners.add(iev);
	}
	
	public void removeInteractionEventListener(LCCInteractionEventListener iev) {
		interactionListeners.remove(iev);
	}

	/**
	 * Parsing must come first, because parseLCC replaces the parser field and the role semantics
	 * are then read from that new parser. Each role found is then registered with the model and in
	 * the name map.
	 */
	@Override
	public void setModel(LCCModelImpl model) throws LCCInterpreterException {
		parseModel(model);
		roleSemantics = parser.getRoleSemantics(); // reset the role semantics, to be based on the new model
		logger.info(roleSemantics);
		// add to the map between names and DefRole objects
		for (DefRole r:roleSemantics.keySet()) { 
			model.addRoleDef(r);
			this.roleNameMap.put(r.getName(), r);
		}
		
	}
	
	public LCCModelImpl getModel() {
		return model;
	}

	@Override
	public void parseModel(LCCModelImpl model) throws LCCInterpreterException {
		this.model = model;
		if (is==null) is = new InteractionState();
		parseTree = parseLCC(this.model,is);
		parseTree.dump("",logger);
	}
	
	public ASTparse getTreeRoot() {
		return parseTree;
	}
	
	@Override
	public void addInstance(LCCParticipantID okcInstance, String role) {
		addInstance(okcInstance, role, new LCCArgumentListImpl());
	}

	/**
	 * Registers participant o in role r. The role needs a clause whose argument count matches
	 * args, for example two arguments for a clause seller(X,Y). The participant gets a fresh
	 * RoleStatus with a copied tree and its own state, and then its initial arguments are bound.
	 */
	@Override
	public void addInstance(LCCParticipantID o, String r, LCCArgumentList args) {
		List<LCCParticipantID> actors = null;
		
		// The start clause must match both the role name and the number of arguments. With no
		// matching clause, the participant is not added.
		SimpleNode startNode = getRoleStart(parseTree,r,args.getArgumentsList().size());
		if (startNode==null) {
			throw new IllegalArgumentException("Attempt to add "+args.getArgumentsList().size()+" arguments to role "+
				r+" but no such role definition exists in the model");
		}
		
		// The participant list is created on first use. Nothing prevents adding the same
		// participant twice, so a repeated call lists it twice.
		actors = instances.get(r);
		logger.debug("-=-=-=- Adding instance for "+r+" ("+o+") -- in this role already: "+actors);
		if (actors==null) {
			actors = new ArrayList<LCCParticipantID>();
			instances.put(r, actors);
		}
		actors.add(o);
		
		logger.debug("For role "+r);
		startNode.dump("",logger);
		
		RoleStatus rs = new RoleStatus();
		rs.setParticipantName(r);
		
		DefRole dr = roleNameMap.get(r);
		rs.setRole(dr);
		rs.setId(o);
		// Each participant executes its own copy of the clause, so the shared parseTree is left
		// untouched.
		rs.setTree(LCCExecDirectVisitor.makeTreeCopy(startNode));
		rs.setModel(model);
		InteractionState thisis = new InteractionState();
		// The participant's state gets a new LCCSymbolTable built from the model-wide table for
		// role r, and this table belongs to that participant alone.
		thisis.symbols.put(r, new LCCSymbolTable(is.symbols.get(r)));
		thisis.setRole(dr);
		rs.setState(thisis);
		rs.setSemantics(roleSemantics.get(dr));
		
		roles.put(o,rs);
		
		// setInitialArguments copies the start clause again and writes the argument values. Its
		// exceptions are only printed, so the participant stays registered even when binding fails
		// or the interaction has already started.
		try {
			setInitialArguments(o,args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (LCCInterpreterException e) {
			e.printStackTrace();
		}
		
		logger.info("Added instance "+o+" for role "+r);

	}
	
	/**
	 * Returns the model-wide table for the role, not the table of any one participant.
	 */
	public LCCSymbolTable getRoleSymbolTable(String roleName) {
		return is.symbols.get(roleName);
	}
	
	public SimpleNode getRoleStart(String roleName, int numArgs) {
		return getRoleStart(parseTree,roleName,numArgs);
	}

	/**
	 * Moves the participant from role1's list to role2's list and fires roleChanged with role2's
	 * arguments. The values come from the participant's own symbol table. The participant's
	 * RoleStatus itself is not changed here.
	 */
	public void noteRoleChange(LCCParticipantID id , DefRole role1, DefRole role2, List<LCCAnnotation> annotations) {
		logger.debug("Role change from "+role1+" to "+role2+" by "+id);
		
		// remove from role 1
		if (instances.get(role1.getName())!=null) instances.get(role1.getName()).remove(id);
		
		// add to role 2
		List<LCCParticipantID> i = instances.get(role2.getName());
		if (i==null) {
			instances.put(role2.getName(), i=new ArrayList<LCCParticipantID>());
		}
		// Unlike addInstance, this check keeps the list free of duplicates.
		if (!i.contains(id)) i.add(id); 
		
		// create list of arguments to pass on, taken from the role's symbol table
		
		RoleStatus rs = roles.get(id);
		LCCArgumentListImpl al = new LCCArgumentListImpl();
		
		for (DefTerm arg:role2.getArguments()) {
			
			Object o = rs.getState().getSymbolTable().getValue(arg.getName());
			al.AddArgument(arg.getName(), o);
			
		}		
		
		fireRoleChanged(id,role2,al,annotations);
	}
	
	/**
	 * Scans only the top-level children of the tree and returns the first ASTclause whose agent
	 * role name and argument count both match. For example, with clauses seller(X) and
	 * seller(X,Y), asking for "seller" with 2 arguments skips the first and returns the second. It
	 * returns null when no clause matches.
	 */
	protected SimpleNode getRoleStart(ASTparse tree , String roleName , int numArgs) {
		for (int i = 0 ; i < tree.jjtGetNumChildren() ; i++) {
			SimpleNode sn = (SimpleNode)tree.jjtGetChild(i);
			Object data = sn.data;
			if (sn instanceof ASTclause) {
				DefAgent agent = (DefAgent)data;
				logger.info("Checking "+agent+" against "+roleName+" ("+numArgs+")");
				if (agent.getRole().getName().equals(roleName) && agent.getRole().getArguments().size()==numArgs) {
					return (SimpleNode)tree.jjtGetChild(i);
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new behaviour provider for each resume, wired to the internal communication layer.
	 * Interpreter exceptions are printed and not rethrown, so the loop in startInteraction keeps
	 * going after a failed role.
	 */
	@Override
	public void continueExecution(RoleStatus rs) {
		try {
			LCCExecutorBehaviourProvider bp = 
				new LCCExecutorBehaviourProvider(rs,new InternalCommunicationLayer(),this,this);
			continueInterpretation(rs,
					bp,this,this);
		} catch (LCCInterpreterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs. It compares the completed participant's id against the participants listed under
	 * the initial role.
	 */
	@Override
	public void roleComplete(DefRole r, DefID id) {
		String initial = getInitialRole();
		List<LCCParticipantID> actors = instances.get(initial);
		// only report completion if the id belongs to the initial role
		if (actors.indexOf(id.id)!=-1) {
			logger.warn("Initial role ("+r.getName()+") completed");
		}
		
	}
	
	@Override
	public String getInitialRole() {
		// getRoles returns a HashSet, so if the model has several initial roles, which one is
		// returned is not defined. It returns null when there is none.
		for (String r:getRoles()) {
			if (this.getType(r)==LCCRoleType.Initial) {
				return r;
			}
		}
		return null;
	}
	
	@Override
	public void removeInstance(LCCParticipantID o, String rid) {
		if (instances.get(rid)!=null) instances.get(rid).remove(o);		
	}

	@Override
	public List<LCCParticipantID> getInstances(String roleName) {
		logger.debug("Instances for "+roleName+" are "+instances.get(roleName));
		return instances.get(roleName);
	}
	
	/**
	 * Builds a new set of names on each call from the current role semantics.
	 */
	public Set<String> getRoles() {
		HashSet<String> s = new HashSet<String>();
		for (DefRole dr:roleSemantics.keySet()) {
			s.add(dr.getName());
		}
		return s;
	}
	
	public Map<DefRole,DefRoleSemantics> getRoleSemantics() {
		return roleSemantics;
	}
	
	public DefRoleSemantics getRoleSemantics(String r) {
		// An unknown name maps to a null DefRole, and HashMap.get(null) then gives null.
		return roleSemantics.get(roleNameMap.get(r));
	}
	
	public List<DefConstraint> getDefConstraints(String r) {
		return getRoleSemantics(r).getConstraintsForRole();
	}
	
	/**
	 * Covers only method-call constraints. Each argument is named but has a null value, and a
	 * visual term is attached only when getVisualTerm returns one, which in this class it never
	 * does.
	 */
	public Set<LCCConstraint> getConstraintsForRole(String r) {
		HashSet<LCCConstraint> s = new HashSet<LCCConstraint>();
		for (DefConstraint dc:this.getDefConstraints(r)) {
			if (dc.getType()==DefConstraint.METHOD_CALL) {
				LCCConstraintImpl c = new LCCConstraintImpl(dc.getName());
				if (dc.getMethod().getArguments()!=null) {
					for (DefTerm t:dc.getMethod().getArguments()) {
						c.addArgument(new LCCArgumentImpl(t.getName(),null));
					}
				}
				LCCVisualTerm vt = getVisualTerm(r,c);
				if (vt!=null) c.addVisualTerm(vt);
				s.add(c);
			}
		}
		return s;
	}

	/**
	 * 
	 * This will need to be overridden
	 */
	public LCCVisualTerm getVisualTerm(String r, LCCConstraint c) {
		return null;
	}
	
	public LCCRoleType getType(String role) {
		// The type match ignores case. Any type other than initial, optional, necessary or
		// auxiliary gives null.
		String s = roleSemantics.get(roleNameMap.get(role)).type;
		if (s.toLowerCase().equals("initial")) return LCCRoleType.Initial;
		if (s.toLowerCase().equals("optional")) return LCCRoleType.Optional;
		if (s.toLowerCase().equals("necessary")) return LCCRoleType.Necessary;
		if (s.toLowerCase().equals("auxiliary")) return LCCRoleType.Auxiliary;
		return null;
	}

	@Override
	public int getMin(String role) {
		// The lookup uses a new DefRole built from the name, so a match depends on DefRole's
		// equals and hashCode treating roles with the same name as equal.
		return roleSemantics.get(new DefRole(role)).min;
	}

	@Override
	public int getMax(String role) {
		return roleSemantics.get(new DefRole(role)).max;
	}
	

	/**
	 * Holds this object's monitor for the whole run. wait() releases it, so constraintSolved and
	 * message delivery from other threads can still queue roles.
	 */
	@Override
	public synchronized void startInteraction() {
		
		boolean waitingForResponse = false;
		RoleStatus initialRole = null;
		// start the initial role
		for (RoleStatus rs:this.roles.values()) {
			DefRoleSemantics r = roleSemantics.get(rs.getRole()); // find the initial role and start it
			// This check is case-sensitive, unlike getType, so a type written as "Initial" is not
			// started here.
			if (!r.type.equals("initial")) continue;
			initialRole = rs;
			
			logger.info("\n-----------------------------------------------------------------\n"
					+"Starting role "+rs.getRole().getName()+"\n"
					+"-----------------------------------------------------------------");
			this.started = true;
			// Runs the initial role until it either completes or suspends.
			continueExecution(rs);
			
			// if in fact we get to here and the initial role is completed, then the model consists of one role
			// so just shutdown
			if (rs.isCompleted()) {
				logger.debug("Execution of "+rs.getRole().getName()+" completed");
				if (rs.isFailed()) {
					logger.debug("Initial role "+rs.getRole().getName()+" failed. This means the interaction failed");
				}
			}
			else {
				logger.debug("Execution of "+rs.getRole().getName()+" suspended");
				waitingForResponse = true; // if execution of initial role suspended, it means there are more
				// roles executing
			}
			
			// Only the first initial-role participant found is started here.
			break;
		}

		// can't use isInteractionComplete() here in the while condition
		// becuase it may return true when the first role is only just starting up
		// which terminates to whole while loop prematurly - the interaction essentially fails!
		while (waitingForResponse || hasNextRoleToExecute()) {
			
			// Sleeps until setNextRoleToExecute calls notifyAll. An interrupt is swallowed and the
			// condition is checked again.
			while (!hasNextRoleToExecute()) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			
			// Blocks until some queued role has its waiting flag clear, then takes the first such
			// role off the queue.
			RoleStatus rs = getNextRoleToExecute(); // must be not waiting
			if (rs!=null) {
				logger.info("\n-----------------------------------------------------------------\n"
						+ "Continuing execution of role "+rs.getRole().getName()+" ("+rs.getId()+") at "+rs.getNextExecutionNode()+"\n"
						+"-----------------------------------------------------------------");

				continueExecution(rs);

				// For example, the initial role suspends after sending a message, the responder is
				// queued, runs and replies, and the initial role is queued again and completes.
				// Once both have completed and the queue is empty, the outer loop ends.
				if (this.isInteractionComplete()) {
					waitingForResponse = false;
				}
				else {
					waitingForResponse = true;
				}
			}
			logger.info("Getting next role to execute from "+this.nextRoleToExecute);
		}
		
		// The interaction's outcome is the initial role's failure flag and symbol table. With no
		// instance of an initial role added, it ends as failed with no symbol table.
		shutdownInteraction(initialRole==null || initialRole.isFailed(),initialRole==null ? null : initialRole.getState().getSymbolTable());
	}
	
	private boolean isInteractionComplete() {
		// coarse check: the interaction is complete once no started role is still running
		for (RoleStatus rs:this.roles.values()) {
			// A role that never started does not keep the interaction open.
			if (!rs.isCompleted() && rs.isStarted()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only notifies listeners; the role statuses and the queue are left as they are.
	 */
	private void shutdownInteraction(boolean interactionFailed,LCCSymbolTable st) {
		this.fireInteractionCompleteEvent(interactionFailed,st);
		// should not kill connection to environment here. i.e., do not disconnect all connections.
	}
	
	public boolean actorsReady() {
		// no check is made yet whether suitable actors are present in the environment
		return true;
	}

	public List<LCCParticipantID> getEndPointIDs(DefRole r) {
		logger.debug("********** For Role "+r.getName()+" instances are "+instances.get(r.getName()));
		logger.debug("I'm using the map: "+instances);
		// Returns null when no participant plays role r.
		return instances.get(r.getName());
	}

	/**
	 * Turns the parsed constraint into an LCCConstraint and passes it to the configured solver.
	 * The answer comes back later through constraintSolved. The asserts take effect only when
	 * assertions are enabled.
	 */
	@Override
	public void solveConstraint(DefConstraint x, InteractionState is, LCCParticipantID epid, 
			ConstraintSolvedListener cslist , List<LCCAnnotation> annotations) {
		// This class does not solve constraints itself; it asks the configured constraint solver to do so.
		
		assert x!=null : "LCCConstraint definition cannot be null";
		assert is != null : "Interaction State cannot be null";
		assert epid != null : "EndPoint ID for satisfying constraint cannot be null";
		
		// With no solver set, no event is fired and no answer will arrive for this request.
		if (this.constraintSolver==null) {
			logger.warn("WARNING: Attempt to solve constraint but no constraint solver has been set.");
			return;
		}
		
		LCCConstraintBuilder cb = new LCCConstraintBuilderImpl(x.getName());
		if (x.getType()==DefConstraint.METHOD_CALL)  {
			if (x.getMethod().getArguments()!=null)
			for (DefTerm n:x.getMethod().getArguments()) {
				// Every argument is declared with type "String", whatever its value. The value is the
				// variable's in the role's symbol table, or the constant's own.
				DefVariable bound = is.getSymbolTable().get(n.getName());
				cb.addArgument(n.getName(),new LCCArgumentTypeImpl("String"),bound!=null ? bound.getValue() : n.getValue());
			}
			// The semantics are looked up by the role named on the constraint, not by epid's role.
			DefRoleSemantics r = roleSemantics.get(roleNameMap.get(x.getRole().getName()));
			if (r!=null) {
				ArrayList<DefVisual> visuals = r.getVisuals();
				for (DefVisual v:visuals) {
					if (v.getConstraintDef().getName().equals(x.getName())) {
					// Name and argument count must both match. For example, a visual for pay(A,B)
					// attaches to the constraint pay(X,Y) but not to pay(X).
					if (v.getConstraintDef().getArguments().size()==x.getMethod().getArguments().size()) {
						
						ArrayList<DefVariable> args = v.getVisualDef().getArguments();
						ArrayList<LCCArgument> args2 = new ArrayList<LCCArgument>();
						// The visual term's arguments carry names only, with no values.
						for (DefTerm arg:args) {
							args2.add(new LCCArgumentImpl(arg.getName()));
						}
						logger.debug("[LCCInterpreterImpl]: LCCVisualTerm args are "+args2);
						LCCVisualTermImpl vt = new LCCVisualTermImpl(v.getVisualDef().getName(),args2);
						cb.addVisualTerm(vt);
					}
					}
				}
			}
			else {
				logger.warn("[LCCInterpreterImpl]: RoleSemantics for "+x.getRole()+" was null");
			}
		}
		// everything else, we ignore.
		
		final LCCConstraint c = cb.getConstraint();
		
		assert c != null : "Created constraint should not be null";
		
		// Listeners hear the request before the solver is called, so they see it before any answer
		// the solver gives.
		fireSolveConstraint(this.roles.get(epid),c,annotations);
		
		constraintSolver.solveConstraint(epid , c , is , annotations);
		
	}

	@Override
	public synchronized void constraintSolved(LCCConstraintResponse response, LCCParticipantID okcepid) {
		logger.info("Received constraint response for "+response.getConstraintSignature()+" message from "+okcepid);
		RoleStatus rs = roles.get(okcepid);
		
		rs.addConstraintResponse(response);
		
		logger.debug("Setting role status "+rs+" to non waiting");
		// Clearing the flag lets getNextRoleToExecute pick this role once it has been queued.
		rs.setWaiting(false);
		
		logger.debug("Constraint solved message contained arguments: "+response.getConstraint().getArguments().getArgumentsList());
		
		DefMethod m = new DefMethod();
		m.setName(response.getConstraint().getPredicateName());
		ArrayList<DefVariable> args = new ArrayList<DefVariable>();
		for (LCCArgument arg:response.getConstraint().getArguments().getArgumentsList()) {
			args.add(new DefVariable(arg.getName(),response.getSymbolTable().getValue(arg.getName()),null));
		}
		m.setArguments(args);
		
		DefConstraint xc = new DefConstraint();
		xc.setMethod(m);
		// Annotations of a constraint name the parsed constraint itself, so that one is used if
		// the role has it.
		for (DefConstraint dc:getDefConstraints(rs.getRole().getName())) {
			// The match uses DefMethod.equals, and the last match wins. With no match, xc stays
			// the constraint built above.
			if (dc.getType()==DefConstraint.METHOD_CALL && m.equals(dc.getMethod())) xc = dc;
		}
		
		logger.debug("Constraint created contained arguments: "+m.getArguments());
		
		if (response.isSatisfied()) {
			fireConstraintSolved(rs , response, getMethodAnnotations(rs, xc, m));
		}
		else {
			fireConstraintFailed(rs , response, getMethodAnnotations(rs, xc, m));
		}
		
		// Queuing the role wakes startInteraction so the role can resume.
		this.setNextRoleToExecute(rs);
		
	}

	@SuppressWarnings("rawtypes")
	public List<LCCAnnotation> getMethodAnnotations(RoleStatus rs, DefThing xc, DefMethod m) {
		List<LCCAnnotation> annotations = new ArrayList<LCCAnnotation>();
		annotations.addAll(rs.getAnnotations());
		for (LCCAnnotation annotation:rs.getAnnotations()) {
			if (annotation.getValue() instanceof LCCAnnotation) {
				if (((LCCAnnotation)annotation.getValue()).getDestination().equals(xc)) {
					annotations.add((LCCAnnotation)annotation.getValue());
				}
			}
		}
		List<LCCAnnotation> anns = new ArrayList<LCCAnnotation>();
		if (m.getArguments()!=null)
		for (DefTerm x:m.getArguments()) {
			for (LCCAnnotation annotation:annotations) {
				if (annotation.getValue() instanceof LCCAnnotation) {
					if (((LCCAnnotation)annotation.getValue()).getDestination().equals(x)) {
						anns.add((LCCAnnotation)annotation.getValue());
					}
				}
			}
			
		}
		annotations.addAll(anns);
		return annotations;
	}

	public ASTparse getParseTree() {
		return parseTree;
	}

	/**
	 * Does not add a role that is already queued. notifyAll runs in every case, so waiting threads
	 * always check the queue again.
	 */
	private synchronized void setNextRoleToExecute(RoleStatus nextRoleToExecute) {
		if (!this.nextRoleToExecute.contains(nextRoleToExecute)) {
			this.nextRoleToExecute.add(nextRoleToExecute);
			logger.debug("Added another role to execute to queue: "+nextRoleToExecute.getRole()+"... notifying waiters");
			logger.debug("Roles to execute queue now: "+this.nextRoleToExecute.toString());
		}
		else {
			logger.debug("Role "+nextRoleToExecute+" already in next role to execute list");
		}
		notifyAll();
		
	}
	
	/**
	 * Returns a snapshot in queue order. It is called only from the synchronized
	 * getNextRoleToExecute, so it runs while the monitor is held.
	 */
	private Queue<RoleStatus> getNonWaitingRoles() {
		Queue<RoleStatus> nonWaitingRoles  = new LinkedList<RoleStatus>();
		for (RoleStatus rs:nextRoleToExecute) {
			if (!rs.isWaiting()) {
				nonWaitingRoles.add(rs);
			}
		}
		logger.debug("nonWaitingRoles: "+nonWaitingRoles+" (all roles: "+nextRoleToExecute+")");
		return nonWaitingRoles;
	}
	
	/**
	 * The timed wait releases the monitor and checks again each second. Roles that are still
	 * waiting stay in the queue.
	 */
	private synchronized RoleStatus getNextRoleToExecute() {
		
		Queue<RoleStatus> nwr = null;
		while ((nwr = getNonWaitingRoles()).size()==0) {
			try {
				wait(1000);
			} catch (InterruptedException e) {
			}
		}
 		
		if (nwr.peek()!=null) {
			RoleStatus rs = nwr.peek(); // first role that is not waiting
			nextRoleToExecute.remove(rs);
			logger.debug("Next role to execute detected to be "+rs.getRole());
			return rs;
		}
		return null;
	}

	/**
	 * Waiting roles count too, so this can be true while getNextRoleToExecute still blocks.
	 */
	private synchronized boolean hasNextRoleToExecute() {
		if (nextRoleToExecute.peek()!=null) { 
			return true;
		}
		return false;
	}

	/**
	 * Each fire method calls listeners in the order they were added. A listener that adds or
	 * removes listeners during the call makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	public void fireInteractionCompleteEvent(boolean interactionFailed,LCCSymbolTable st) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.interactionEnded(interactionFailed,st);
		}
	}

	public void fireInteractionMessageSent(RoleStatus rs , LCCMessage m , List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.messageSent(m.getSender(),m,annotations);
		}
		
	}
	
	public void fireInteractionMessageReceived(RoleStatus rs , LCCMessage m , List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.messageReceived(m.getReceiver(),m,annotations);
		}
		
	}

	public void fireMessageConsumed(RoleStatus rs,LCCMessage m, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.messageConsumed(m.getReceiver(),m,annotations);
		}
		
	}

	@Override
	public void fireRoleComplete(RoleStatus rs, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.roleEnded(rs.getId(),annotations);
		}

	}

	@Override
	public void fireSolveConstraint(RoleStatus rs, LCCConstraint c, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.constraintSolveRequested(rs.getId(),c,annotations);
		}

	}

	@Override
	public void fireConstraintSolved(RoleStatus rs, LCCConstraintResponse cr, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.constraintSatisfied(rs.getId(),cr,annotations);
		}

	}

	@Override
	public void fireConstraintFailed(RoleStatus rs, LCCConstraintResponse cr, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.constraintNotSatisfied(rs.getId(),cr,annotations);
		}

	}


	
	
	private void fireRoleChanged(LCCParticipantID id, DefRole role, 
			LCCArgumentListImpl al, List<LCCAnnotation> annotations) {
		for (LCCInteractionEventListener iev:interactionListeners) {
			iev.roleChanged(id,role,al,annotations);
		}
	}


	public ConstraintExecutor getConstraintExecutor() {
		return constraintExecutor;
	}

	public void setConstraintExecutor(ConstraintExecutor constraintExecutor) {
		this.constraintExecutor = constraintExecutor;
	}

	public ConstraintParser getConstraintParser() {
		return constraintParser;
	}

	public void setConstraintParser(ConstraintParser constraintParser) {
		this.constraintParser = constraintParser;
	}

	@Override
	public void interpret(LCCModelImpl m, LCCBehaviourProvider lbp, RoleStatus c , 
			ProtocolEnvProvider pep, LCCEventPropogator prop) throws LCCInterpreterException {
		SimpleNode n = null;
		if (c.getTree()==null) {
			n = parseLCC(m,c.getState());
			c.setTree(n);
		}
		else {
			n = c.getTree();
		}
		
		LCCExecDirectVisitor le = new LCCExecDirectVisitor(lbp,c,pep,prop);
		n.jjtAccept(le, null);
	}
	
	public void continueInterpretation(RoleStatus rs, LCCBehaviourProvider lbp , ProtocolEnvProvider pep ,
			LCCEventPropogator prop) throws LCCInterpreterException {					
		// Resumes at the node where the role last stopped.
		SimpleNode n = rs.getNextExecutionNode();
		// if no place to resume from, assume we start from the top
		if (n==null) n = rs.getTree();
		
		LCCExecDirectVisitor le = new LCCExecDirectVisitor(lbp,rs,pep,prop);
		n.jjtAccept(le, null);
	}


	@Override
	public void printModel(LCCModelImpl m, InteractionState c) throws LCCInterpreterException {
		// Parsing again replaces the parser and annotations fields as a side effect.
		ASTparse n = parseLCC(m,c);
		n.dump("");
		logger.info("--------------------------------------------");
		logger.info("Symbol Table prior to run: ");
		logger.info(c.symbols);
		logger.info("--------------------------------------------");
		LCCPrintVisitor lv = new LCCPrintVisitor(logger);
		n.jjtAccept(lv,null);
		
	}

	@Override
	public ASTparse parseLCC(LCCModelImpl im, InteractionState c) throws LCCInterpreterException {
		try {
			StringReader sr = new StringReader(im.getRepresentation());
			parser = new LCCParser(sr);
			parser.enable_tracing();
			parser.init(im,c);
			ASTparse n = parser.parse();
			this.annotations = parser.getAnnotations();
			return n;
		}
		catch (ParseException e) {
			logger.error("********** W A R N I N G **********");
			logger.error(" -- The parser finished unexpectedly -- ");
			logger.error(e.getClass().getName()+": "+e.getMessage());
			logger.error(e.getStackTrace()[0]);
			logger.error(e.getStackTrace()[1]);
			e.printStackTrace();
			// The position is the token that did not fit, which follows the last one read. The
			// column is passed before the line.
			Token t = e.currentToken.next!=null ? e.currentToken.next : e.currentToken;
			throw new LCCInterpreterException(t.beginColumn,t.beginLine,
					e.getMessage());		
		}
		catch (Error ee) {
			logger.error("********** W A R N I N G **********");
			logger.error(" -- The parser finished unexpectedly -- ");
			logger.error(ee.getClass().getName()+": "+ee.getMessage());
			logger.error(ee.getStackTrace()[0]);
			logger.error(ee.getStackTrace()[1]);
			ee.printStackTrace();
			throw new LCCInterpreterException(ee.getMessage());		
		}
	}

	public ArgumentAccessor getArgAccess() {
		return argAccess;
	}

	public void setArgAccess(ArgumentAccessor argAccess) {
		this.argAccess = argAccess;
	}

	public Map<LCCAnnotatable, List<LCCAnnotation>> getAnnotations() {
		return this.annotations;
	}

	@Override
	public Object getVariableValue(LCCArgument impl) {
		return argAccess.getValue(impl);
	}

	@Override
	public Object getListIndex(LCCArgument impl, int index) {
		return argAccess.getListIndex(impl, index);
	}

	@Override
	public boolean isVariableList(LCCArgument impl) {
		return argAccess.isList(impl);
	}

	@Override
	public boolean isVariableUnified(LCCArgument impl) {
		return argAccess.isUnified(impl);
	}

	@Override
	public void setInitialArguments(LCCParticipantID actorID, LCCArgumentList args) throws IllegalArgumentException, LCCInterpreterException {
		// Arguments can only be set before the interaction starts, since the syntax trees are cloned once it runs
		
		if (this.hasStarted()) {
			throw new LCCInterpreterException("Interaction has already started. Cannot set arguments for roles now");
		}
		
		RoleStatus rs = roles.get(actorID);
		
		SimpleNode startNode = getRoleStart(parseTree,rs.getRole().getName(),args.getArgumentsList().size());
		
		if (startNode==null)  {
			throw new IllegalArgumentException("Attempt to add "+args.getArgumentsList().size()+" arguments to role "+
				rs.getRole().getName()+" but no such role definition exists in the model");
		}
		
		logger.debug("Actor "+actorID+" changed to execute role "+rs.getRole()+":");
		startNode.dump("",logger);
		
		// The tree is replaced on each call, so no execution state from before is kept.
		rs.setTree(LCCExecDirectVisitor.makeTreeCopy(startNode));
			
			for (LCCArgument arg:args.getArgumentsList()) {
				DefVariable v = rs.getState().getSymbolTable().get(arg.getName());
				if (v==null) {
					logger.warn("WARNING: The argument "+arg+" does not exist in the symbol table for role "+rs.getRole()+
							". It will be ignored.");
					throw new IllegalArgumentException("The argument "+arg.getName()+" does not exist in the definition of role "+
							rs.getRole());
				}
				v.setValue(getVariableValue(arg));
				logger.debug("Updated value of "+arg.getName()+" in symbol table to "+v.getValue());
			}
			
	}

	public boolean hasStarted() {
		return started;
	}
	
	@Override
	public Object getVariableValue(LCCParticipantID actor, String varName) {
		RoleStatus rs = roles.get(actor);
		if (rs==null) {
			throw new IllegalArgumentException("Actor "+actor+" does not exist in this interaction");
		}
		return getVariableValue(rs.getState().getSymbolTable().get(varName));
	}
	

}
