package org.welrorio.core.module.interpreter.lcc;

import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * This interface allows applications to provide an object that is responsible
 * for constraint execution/delegation. The interface basically contains only
 * one method. When this method is called, the LCCInterpreter is passed as a parameter.
 * You can access the symbol table, entity association, entity interpreter through 
 * LCCInterpreter.  LCCInstance must be passed as a parameter, because LCCInterpreter
 * resides in only one entity and one behaviour.
 * 
 *
 */
public interface ConstraintExecutor {

    public void execConstraints (LCCInterpreterImpl lccInterpreter, LCCBehaviourProvider lccBehaviourProvider, RoleStatus roleStatus);
    
}
