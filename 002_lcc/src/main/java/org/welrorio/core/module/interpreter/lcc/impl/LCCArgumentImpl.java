package org.welrorio.core.module.interpreter.lcc.impl;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;

/**
 * This implements an argument/variable
 */
public class LCCArgumentImpl implements LCCArgument
{
    /** The value of the argument */
    protected Object value = null;
    /** The name of the argument */
    protected String name = null;
    
    /**
     * Blank constructor for an argument. Sets name and value to null;
     */
    public LCCArgumentImpl()
    {
    }
    
    /**
     * Constructor: takes a name and a value
     */
    public LCCArgumentImpl( String name, Object value )
    {
        this.name = name;
        // This goes through setValue. The value is still null at this point, so the given value is
        // always stored.
        this.setValue( value );
    }

    /**
     * Constructor: takes a name but no value
     */
    public LCCArgumentImpl( String name )
    {
        this.name = name;
    }

    /**
     * This should return the name of the argument
     */
    public String getName()
    {return name;}
    
    /**
     * This sets the name of the argument
     */
    public void setName( String n )
    {name = n;}

    /**
     * This sets the value of the argument, only if it has no value yet
     */
    public void setValue(Object value)
    {
        // The value is write-once. After a non-null value is set, later calls are ignored,
        // including calls with null. Setting null leaves the argument unbound.
        if( this.value == null )
            this.value = value;
    }
    
    /**
     * This should return true if the value has been unified with a non-null value.
     */
    public boolean isUnified()
    {
        // Unified means only "non-null", so a null value reads the same as an unset one.
        if( value != null )
            return true;
        return false;
    }

    /**
     * This should return the value of the argument.
     */    
    public Object getValue()
        {return value;}
    
    /**
     * This should return a string version of the argument
     */
    @Override
    public String toString()
    {
        // Name "X" with value 3 gives "X:3". An unbound X gives "X:?".
        if( this.isUnified() )
            return name+":"+value.toString();
        else
            return name+":?";
    }
}
