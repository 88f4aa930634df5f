package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;

/**
 * This represents the list of arguments as a vector
 */
public class LCCArgumentListImpl implements LCCArgumentList
{
    /** This maps argument names to arguments */
    protected Map<String,LCCArgument> argumentsMap = new Hashtable<String, LCCArgument>();
    /** This is the Vector of arguments. I.e. given in the constructor or otherwise */
    protected List<LCCArgument> argumentsList = new Vector<LCCArgument>();

    public void setArgumentsMap(Map<String,LCCArgument> argsmap){
    	// Only the map is replaced. argumentsList is left as it is.
    	argumentsMap = argsmap;
    	
    }
    
    public Map<String,LCCArgument> getArgumentsMap(){
    	return argumentsMap;
    }
    
    public LCCArgument getArgument(String argName){
    	return argumentsMap.get(argName);
    }

    
    /**
     * This should return the list of arguments
     */
    public List<LCCArgument> getArgumentsList()
    {return argumentsList;}

    
    /**
     * Each argument is appended to the existing ones rather than replacing them. With duplicate
     * names the list keeps both, but the map keeps the last.
     */
    public void setArgumentsList(List<LCCArgument> argList){    
    	Iterator<LCCArgument> iterator = argList.iterator();
        while(iterator.hasNext())
           	AddArgument(iterator.next());
    }    
    
    
    /**
     * This should return the value of the constraint's argument.
     */    
    public Object getValue( String argName )
    {return argumentsMap.get(argName).getValue();}
    
    /**
     * This should set the value of the constraint's argument
     */
    public void setValue(String argName, Object value)
    {argumentsMap.get(argName).setValue(value);}
    
    public void AddArgument(LCCArgument arg){
    	// This check runs only with assertions enabled (-ea).
    	assert( arg != null ) : "cannot add a null argument";
        argumentsList.add(arg);
        // Hashtable rejects null keys, so the argument's name must be non-null.
        argumentsMap.put(arg.getName(),arg);  
    }

    public void AddArgument(String argName, Object value){
    	LCCArgument arg = new LCCArgumentImpl(argName, value);
    	argumentsList.add(arg);
        // A null argName would make Hashtable throw a NullPointerException here.
        argumentsMap.put(argName,arg);     	
    }
    
    public void AddArgument(String argName){
    	LCCArgument  arg = new LCCArgumentImpl(argName);
    	argumentsList.add(arg);
        argumentsMap.put(argName,arg);  
    	
    }    
    
    /**
     * This returns the argument names, each followed by a comma
     */
    public String toString()
    {
        // Names follow Hashtable key order, not insertion order, and each is followed by a comma.
        // For example, A and B may give "B,A,".
        String descr = "";
        Set<String> keys = argumentsMap.keySet();
        for (String key : keys) 
        	descr+= key + ","; 
    	       	
        return descr;
    }
}
