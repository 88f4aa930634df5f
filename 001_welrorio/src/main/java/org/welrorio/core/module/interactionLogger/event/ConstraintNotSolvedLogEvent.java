package org.welrorio.core.module.interactionLogger.event;

import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;

/**
 * A <em>CONSTRAINT NOT SOLVED</em> event.
 */
public class ConstraintNotSolvedLogEvent
	extends LogEventImpl {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	protected EndPointID solver;

	/**
	 * Creates a constraint not solved event for the given role
	 * @param r the role which had a constraint that could not be solved.
	 */
	public ConstraintNotSolvedLogEvent(Role r) {
		// This fixed label is what getEventType returns and what toString prints first.
		super("Constraint Not Solved",r);
	}

	/**
	 * Get the solver.
	 * @return the solver EndPointID.
	 */
	public EndPointID getSolver() {
		return solver;
	}

	/**
	 * Set the solver.
	 * @param solver the solver EndPointID.
	 */
	public void setSolver(EndPointID solver) {
		this.solver = solver;
	}

	@Override
	public String toString() {
		// Prints type, role, solver, then annotation. Unset fields appear as "null" through string
		// concatenation.
		return this.eventType+": "+this.role+" : "+this.solver+" "+this.annotation;
	}

}
