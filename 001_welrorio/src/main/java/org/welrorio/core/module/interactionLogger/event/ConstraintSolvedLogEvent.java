package org.welrorio.core.module.interactionLogger.event;

import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;

/**
 * A <em>Constraint Solved</em> event.
 */
public class ConstraintSolvedLogEvent
	extends LogEventImpl {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	protected EndPointID solver;

	/**
	 * Creates a constraint solved log event
	 * @param r the role that solved the constraint
	 */
	public ConstraintSolvedLogEvent(Role r) {
		// This fixed label is what getEventType returns and what toString prints first.
		super("Constraint Solved",r);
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
		// Same layout as the unsolved event: type, role, solver, annotation, with unset fields
		// shown as "null".
		return this.eventType+": "+this.role+" : "+this.solver+" "+this.annotation;
	}

}
