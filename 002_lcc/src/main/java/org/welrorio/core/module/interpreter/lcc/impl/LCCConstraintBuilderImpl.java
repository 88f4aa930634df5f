package org.welrorio.core.module.interpreter.lcc.impl;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentType;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintBuilder;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintConstruction;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;

/**
 * This class produces a constraint.
 */
public class LCCConstraintBuilderImpl implements LCCConstraintBuilder
{
    /**
     * getConstraint returns this same instance cast to LCCConstraint, so arguments added later
     * also appear in a constraint already returned.
     */
    private LCCConstraintConstruction constraint;

    /**
     * Constructor: constraint construction is instantiated
     * @param constrName The name of the constraint 
     */
    public LCCConstraintBuilderImpl( String constrName ){
        // LCCConstraintImpl must also implement LCCConstraint, or the cast in getConstraint fails.
        constraint = new LCCConstraintImpl( constrName );
    }

    /**
     * This createsan argument from the given inputs
     */
    public LCCArgument createArgument( String argName, LCCArgumentType type, Object value )
    {
        // This only builds the argument; pass it to addArgument to attach it. DefVariable takes
        // (name, value, type), a different order from this method's parameters.
        return new DefVariable( argName, value, type );
    }

    /**
     * This createsan argument from the given inputs
     */
    public LCCArgument createArgument( String argName, LCCArgumentType type )
    {
        return new DefVariable( argName, type );
    }

    /**
     * This adds a definition of an argument to the construction
     * @param argument   The argument to add
     */
    public void addArgument( LCCArgument argument )
    {
        constraint.addArgument(argument);
    }

    /**
     * This adds a definition of an argument to the construction
     * @param argName   The name of the argument (WITHOUT prolog semantics like _ or ?)
     * @param type      The data type of the argument
     * @param value     The value of the argument
     */
    public void addArgument( String argName, LCCArgumentType type, Object value )
    {
        // The order is swapped on purpose to match DefVariable's (name, value, type) constructor.
        constraint.addArgument(new DefVariable(argName, value, type ));
    }

    /**
     * This adds a definition of an argument to the construction
     * @param argName   The name of the argument (WITHOUT prolog semantics like _ or ?)
     * @param type      The data type of the argument
     */
    public void addArgument( String argName, LCCArgumentType type )
    {
        constraint.addArgument(new DefVariable(argName, type));
    }

    /**
     * This returns the constraint
     */
    public LCCConstraint getConstraint()
        {return (LCCConstraint)constraint;}
    
    /**
     * This adds a visual term for this block
     */
    public void addVisualTerm( LCCVisualTerm vt )
        {constraint.addVisualTerm( vt );}
}
