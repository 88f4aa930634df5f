package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.event.ConstraintSolvedListener;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;

/**
 * An interface that allows application developers to define constraint
 * solvers within their code that can use third-party services and processes.
 * 
 *
 */
public interface LCCConstraintSolver {

	/**
	 * Attempt to solve the constraint with the Constraint Solver
	 * 
	 * 
	 * @param constraint (with argument list) to solve
	 */
	void solveConstraint(DefConstraint constraint, InteractionState interactionState,
			LCCParticipantID participant, ConstraintSolvedListener listener, List<LCCAnnotation> annotations);
	
}
