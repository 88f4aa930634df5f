package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;

/**
 * This class contains the interaction state for a running interpretation.
 */
public class InteractionState implements Serializable
{
    private static final long serialVersionUID = 1L;
    /** The parsed tree in which this state exists */
    private ASTparse parseTree = null;
    /** The current role */
    private DefRole role = null;

    /** This is the set of symbol tables, keyed by role name, that need to be preserved if an annotation needs to be made, since symbols
     * will be lost when the pointer is moved. */
    public HashMap<String,LCCSymbolTable> symbols = null;

    /** This holds the stack of symbol tables on the stack for each role. */
    public HashMap<DefRole,Stack<LCCSymbolTable>> symbolStack = null;

    /**
     * Constructor: creates a new interaction state
     */
    public InteractionState()
    {
        // Init all the things:
        symbols = new HashMap<String,LCCSymbolTable>();
        symbolStack = new HashMap<DefRole,Stack<LCCSymbolTable>>();
    }

    /**
     * Constructor: creates a new interaction state which is a copy of another
     */
    public InteractionState( InteractionState state )
    {
        // This must run first so that both maps exist before the put below.
        this();
        // The copy shares the same DefRole reference. symbolStack is not copied, so the copy
        // starts with no stacked tables.
        this.setRole(state.getRole());

        // Only the current role's table is copied, and its symbols keep their values. The source
        // must have a non-null role, or getName throws a NullPointerException.
        LCCSymbolTable st = new LCCSymbolTable();
        st.copySymbolsWithValues(state.getSymbolTable());
        symbols.put(getRole().getName(), st);
    }

    /**
     * This returns the symbol table for the current role. If a symbol table
     * isn't mapped to the current role, then a new, empty symbol table is generated and 
     * returned.
     * @return The current symbol table for this role.
     */
    public LCCSymbolTable getSymbolTable()
    {
        // Tables are keyed by role name, so two DefRole objects with equal names share one table.
        // A null role throws a NullPointerException here.
        LCCSymbolTable st = symbols.get( this.getRole().getName() );
        if( st == null )
        {
            // The new table is stored so that later calls return this same instance.
            st = new LCCSymbolTable();
            symbols.put(this.getRole().getName(),st);
            return st;
        }
        return st;
    }

    /**
     * This sets the symbol table for the current role
     * @param st The symbol table to set
     */
    public void setSymbolTable( LCCSymbolTable st )
    {
        // This replaces any table already held under the role's name.
        symbols.put(this.getRole().getName(),st);
    }

    /**
     * This returns the symbol stack for the given role. If none is stored,
     * a new, empty stack is returned without being stored.
     * @return The symbol stack for the role.
     */
    protected Stack<LCCSymbolTable> getSymbolStack( DefRole r )
    {
        // A missing stack is created but not stored. A caller that pushes must put it back into
        // symbolStack, as pushSymbolTable does.
        Stack<LCCSymbolTable> ss = symbolStack.get( r );
        if( ss == null ) return new Stack<LCCSymbolTable>();
        return ss;
    }

    /**
     * This method pushes the symbol table to the stack
     */
    public void pushSymbolTable()
    {
        // Get the symbol stack:
        Stack<LCCSymbolTable> ss = this.getSymbolStack(getRole());
        // Push the current symbol table onto the stack:
        ss.push(this.getSymbolTable());
        // Log it:
        Logger.getLogger(this.getClass().getName()).debug("PUSH: SymbolStack became: "+ss);
        // Put the stack back in the map
        symbolStack.put(getRole(),ss );
    }

    /**
     * This pops a symbol table off the stack
     */
    public LCCSymbolTable popSymbolTable()
    {
        // Pop the top off the stack:
        LCCSymbolTable st = this.getSymbolStack( getRole() ).pop();
        // Log it:
        Logger.getLogger(this.getClass().getName()).debug("POP: SymbolStack became: "+
            this.getSymbolStack(getRole()));
        // The popped table is not made current again; pass it to setSymbolTable if that is wanted.
        // If the role has no stored stack or it is empty, pop throws EmptyStackException.
        return st;
    }
    
    
    /**
     * This displays the current state
     */
    @Override
    public String toString()
    {
        String s = "";
        s += "\n---------------------------------------------------------\n";
        s += "   INTERACTION STATE\n";
        s += "---------------------------------------------------------\n";
        s += "Current Role: "+getRole()+"\n";
        s += "Symbol Table:\n";
        s += "\t"+symbols.toString()+"\n";
        // When the role has no stored stack, this reports 0 and stores nothing.
        s += this.getSymbolStack(getRole()).size()+" symbol tables on stack\n";
        s += "---------------------------------------------------------\n";
        return s;
    }

    /**
     * @param role the role to set currently
     */
    public void setRole(DefRole role)
    {
        this.role = role;
    }

    /**
     * @return the role currently
     */
    public DefRole getRole()
    {
        return role;
    }

    /**
     * @param parseTree the parseTree to set
     */
    public void setParseTree(ASTparse parseTree)
    {
        this.parseTree = parseTree;
    }

    /**
     * @return the parseTree
     */
    public ASTparse getParseTree()
    {
        return parseTree;
    }
}
