package org.welrorio.core.module.interpreter.lcc;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.event.LCCInteractionEventListener;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * Top level interface that defines the responsibilities of the LCCInterpreter.
 * 
 *
 */
public interface LCCInterpreter {

    /**
     * Major method in the interface. This method is called by the model
     * interpreter when control of the execution of a particular instance has
     * been passed to the LCC Behaviour interpreter
     * 
     * @param model
     *            - the LCCModel that is being explored, that provides access to the roles, associations, constraints, and
     *            the lts's of activated constraints
     * @throws LCCInterpreterException
     */
    public void setModel (LCCModelImpl model) throws LCCInterpreterException;
    
    /**
     * The return type is the concrete LCCModelImpl, as in setModel and parseModel, so callers
     * depend on that class.
     */
    public LCCModelImpl getModel();
    
    /**
     * Note that this just parses the model and builds symbol table, it
     * does not execute. Any entities defined can be uniquely identified,
     * and it is possible for one entity to have multiple participating roles
     * 
     * @param model - the model to be parsed
     * @throws LCCInterpreterException
     */
    public void parseModel(LCCModelImpl model) throws LCCInterpreterException;
    
    /**
     * Adds an instance to this dialog
     * @param uid
     * @param role
     */
    public void addInstance(LCCParticipantID uid, String role);

    /**
     * Like addInstance(uid, role), but this also supplies the participant's own argument list.
     */
    public void addInstance(LCCParticipantID uid, String role, LCCArgumentList arguments);
    
    /**
	 * Returns true if all the actors required to run the interaction are present
	 * This includes cardinality checking
     * @return
     */
    public boolean actorsReady();
    
    /**
     * Removes an instance from this dialog
     * @param uid
     * @param role
     */
    public void removeInstance(LCCParticipantID uid, String role);
    
    /**
     * Gets a list of the role instance in this dialog
     * @return a list of the participants playing the role
     */
    public List<LCCParticipantID> getInstances(String role);
    
    /**
     * Gets a list of all roles in this model
     * @return a set of role names
     */
    public Set<String> getRoles();
    
    /**
     * Gets the type of this role in this model
     * @param role
     * @return an enmulated type
     */
    public LCCRoleType getType(String role);
    
    /**
     * Gets the minimum number of this role instance required for this dialog
     * @param role
     * @return
     */
    public int getMin(String role);
    
    /**
     * Gets the maximum number of role instance attached to this role
     * @param role
     * @return
     */
    public int getMax(String role);
    
    /**
     * Starts the execution of the interaction represented by this model interpreter
     */
    public void startInteraction();
    

    
    /**
     * Just a loopback mechanism to return the constraint solved 
     * @param response
     * @param uid - the participant for whom we are bouncing
     */
    public void constraintSolved(LCCConstraintResponse response, LCCParticipantID uid);
    
    /**
     * Gets a list of all constraints that must be solved for this role
     * @param role
     * @return
     */
    public Set<LCCConstraint> getConstraintsForRole(String role);
    
    /**
     * Gets the visual term associated with this role, and constraint
     * @param role
     * @param constraint
     * @return
     */
    public LCCVisualTerm getVisualTerm(String role, LCCConstraint constraint);
    
    /**
     * Gets the parse tree
     */
    public ASTparse getParseTree();
    
    /**
     * Registers a listener for interaction events, and removeInteractionEventListener below undoes
     * it.
     */
    public void addInteractionEventListener(LCCInteractionEventListener listener);
    
    public void removeInteractionEventListener(LCCInteractionEventListener listener);

	/**
	 * This takes ConstraintSolver, not LCCConstraintSolver, and the two declare different
	 * solveConstraint signatures.
	 */
	public void setConstraintSolver(ConstraintSolver constraintSolver);
    
    /**
     * The map is keyed by DefRole objects, so lookups depend on how DefRole defines equality and
     * hashing.
     */
    public Map<DefRole, DefRoleSemantics> getRoleSemantics();
    
    /**
     * This has the same shape as the annotation maps in LCCModelStatistics and
     * ProtocolEnvProvider: each annotated element maps to its list of annotations.
     */
    public Map<LCCAnnotatable, List<LCCAnnotation>> getAnnotations();

	/**
	 * Its methods mirror the variable accessors of ProtocolEnvProvider: value, unification, list
	 * test and list element.
	 */
	public void setArgAccess(ArgumentAccessor argAccess);

	/**
	 * The declared IllegalArgumentException is unchecked, so callers are not compelled by the
	 * compiler to handle it.
	 */
	public Object getVariableValue(LCCParticipantID lccParticipant, String variableName) throws IllegalArgumentException;

	/**
	 * Prepares the interpreter before a model is set.
	 */
	public void init();

	/**
	 * Runs the participant's role from where it stopped, until it ends or waits.
	 * @param roleStatus the participant's role status
	 */
	public void continueExecution(RoleStatus roleStatus);

	/**
	 * @return the name of the role of type initial, or null if there is none
	 */
	public String getInitialRole();

	/**
	 * Runs a role of the model with the given behaviours.
	 * @param model the model
	 * @param behaviourProvider carries out the role's messages and constraints
	 * @param roleStatus the participant's role status; its tree is parsed from the model if it has none
	 * @param env the protocol environment
	 * @param propogator told of the events
	 * @throws LCCInterpreterException if the model does not parse
	 */
	public void interpret(LCCModelImpl model, LCCBehaviourProvider behaviourProvider, RoleStatus roleStatus,
			ProtocolEnvProvider env, LCCEventPropogator propogator) throws LCCInterpreterException;

	/**
	 * Parses the model and logs its tree and symbol tables.
	 * @throws LCCInterpreterException if the model does not parse
	 */
	public void printModel(LCCModelImpl model, InteractionState state) throws LCCInterpreterException;

	/**
	 * Parses the model, filling the symbol tables of the state with the variables of each role.
	 * @return the parse tree
	 * @throws LCCInterpreterException on a syntax error, with its line and column
	 */
	public ASTparse parseLCC(LCCModelImpl model, InteractionState state) throws LCCInterpreterException;

	/**
	 * Sets the arguments of a participant's role, by name, before the interaction starts. The role's
	 * clause is the one with as many arguments.
	 * @throws IllegalArgumentException if the role has no such clause or argument
	 * @throws LCCInterpreterException if the interaction has started
	 */
	public void setInitialArguments(LCCParticipantID participant, LCCArgumentList arguments)
			throws IllegalArgumentException, LCCInterpreterException;
}
