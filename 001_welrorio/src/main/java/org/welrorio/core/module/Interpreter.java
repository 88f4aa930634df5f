package org.welrorio.core.module;

import java.util.Set;

import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Module;
import org.welrorio.core.Role;
import org.welrorio.core.VisualInfo;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;

/**
 * Reads, analyses and runs the interaction models of one type. The
 * configuration names the implementation under the model type (for example
 * "LCC").
 * <p>
 * To run an interaction: {@link #setModel}, {@link #addParticipant} for each
 * peer, then {@link #startInteraction}, which blocks until the end. Each
 * constraint a peer must solve is told to the listeners through
 * {@code constraintSolveRequested}; its answer comes back through
 * {@link #constraintSolved}. The end is told through
 * {@code interactionEnded}.
 */
public interface Interpreter extends Module {

	public void setModel(InteractionModel im) throws InterpreterException;

	/**
	 * Checks the model's syntax.
	 * 
	 * @throws InterpreterException with the message and line of the first error
	 */
	public void parseModel(InteractionModel im) throws InterpreterException;

	public InteractionModel createInteractionModel(String representation, Description description);

	public ModelStatistics analyseModel(InteractionModel im);

	/**
	 * The roles of the model set with {@link #setModel}.
	 */
	public Set<Role> getRoles();

	public Set<Constraint> getConstraintsForRole(Role role);

	/**
	 * The visual term of the constraint in that role, or null.
	 */
	public VisualInfo getVisualTerm(Role role, Constraint constraint);

	/**
	 * Adds a peer playing a role, with the role's arguments.
	 */
	public void addParticipant(EndPointID participant, Role role, ArgumentList roleArguments)
			throws InterpreterException;

	public void addInteractionEventListener(InteractionEventListener listener);

	/**
	 * Runs the interaction in the calling thread until it ends.
	 */
	public void startInteraction() throws InterpreterException;

	/**
	 * Hands in a peer's answer to the constraint it was asked to solve.
	 */
	public void constraintSolved(EndPointID participant, ConstraintResponse response);

	/**
	 * The variables of the initial role once the interaction has ended.
	 */
	public ArgumentList getFinalArguments();
}
