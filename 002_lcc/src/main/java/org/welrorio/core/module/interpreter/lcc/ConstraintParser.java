package org.welrorio.core.module.interpreter.lcc;

import org.welrorio.core.module.interpreter.lcc.gen.ParseException;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;

/**
 * This interface exposes a method for parsing a constraint. 
 * This is typically used when you use a constraint solver 
 * but your definitions of constraints are in a different language.
 * <p>
 * You can use the same method to define the lexing, and parsing that method.
 * You can also use that method to establish relationships between different
 * terms in the related constraints. But, relationships between participant variables
 * must be established accross constraints within a state.
 * <p>
 * The responsibility of implementing this interface lies with the application and not Open-K
 */
public interface ConstraintParser {

    /**
     * Responsibilities
     * 
     * 1. missing variables 2. optionals 3. instantiate a LCCSymbolTable 4.
     * establish parsing errors 5. establish relationships
     * 
     * Remember that you receive that string in the <sub> element of a constraint which
     * makes up a LTS(s)->(s'). This means that you also use proscription like a
     * priori failure modes and post facto failures destructively modify the
     * symbol table resulting from parsing that string. Failures to parse or
     * establish relations result in predicate being marked as failed.
     * 
     * 
     * @param parseString
     *            the string to be parsed
     * @param lccInterpreter
     * @param currentState
     * @throws ParseException
     */
    public void parseConstraint (String parseString, LCCInterpreterImpl lccInterpreter, InteractionState currentState) throws ParseException;
    
}
