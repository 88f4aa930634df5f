package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;

/**
 * This interface provides applications with the opportunity to have constraints
 * that can be solved without round tripping to Open-K state machines. The
 * constraint solving object is only called when a message is sent to
 * the participant.
 * <p>
 * This can be dictionary based, rule based, a third party service like LDAP or
 * JNDI, or a remote service, for example.  The possibilities are endless.
 * <p>
 * Sometimes it is not possible to have constraints solved because all the parts of the constraint aren't 
 * present.  This may be for a number of reasons such as the constraint has not been semantified or it is 
 * a partial constraint.  In these cases the ConstraintSolver should round-trip to the role modelled explicitly
 * for the constraint.
 * <p>
 * All optional variables should be evaluated as being possibly instantiated.
 * If these variables block the ConstraintSolver should round trip
 *
 */
public interface ConstraintSolver {

    /**
     * Attempt to solve the constraint here. You are provided with the name of
     * the role to which the constraint has been assigned. You must be able to
     * solve all constraints for the LCC to function. If you cannot solve all constraints,
     * you should attest this fact as early as possible so the system can handle the fact
     * that it cannot process some of the constraints internally
     * 
     * @param lccInstance
     *            - the participant
     * @param currentConstraint
     *            - the constraint which triggerred the method call
     * @param currentState
     * 			  - the state of the interaction
     * @param annotations
     * 			  - the annotated transitions state machine nodes
     */
    public abstract void solveConstraint(LCCParticipantID lccInstance,
            LCCConstraint currentConstraint, InteractionState currentState, List<LCCAnnotation> annotations);

}
