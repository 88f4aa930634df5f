package org.welrorio.core.module.interpreter.lcc.ast;

/**
 *	A function that returns a reference to an agent.
 *
 */
public class DefAgent extends DefThing{

	private static final long serialVersionUID = 1L;

	/**	Role of agent reference. */
	private DefRole role = null;

	/**	A wildcard matches any agent that can fill the role. */
	private boolean wildcard = false;
	
	/**	ID if wildcard is false. */
	private DefID id = null;
	
	/**	An wildcard that matches any ID*/
	private boolean wildcardID = false;
	
	/**
	 * Renders as a(role,id); a null role or ID prints as null through string concatenation.
	 */
	public String toString(){
		return("a("+getRole()+","+getID()+")");
	}
	
	public void setID(DefID id){
		this.id = id;
	}
	
	public DefID getID(){
		return(id);
	}
	
	public void setRole(DefRole role) {
		this.role = role;
	}

	/**	Get role of the agent reference. */
	public DefRole getRole() {
		return role;
	}
	
	/**	Sets whether this agent reference is a wildcard. */
	public void setWildcard(boolean wildcard) {
		this.wildcard = wildcard;
	}

	/**	Checks if role can be instantiated. */
	public boolean isWildcard() {
		return wildcard;
	}
	
	/**
	 * Separate from wildcard: this flag covers only the ID, while wildcard covers the whole agent
	 * reference.
	 */
	public void setWildcardID(boolean wc){
		wildcardID = wc;
	}
	
	public boolean isWildcardID(){
		return(wildcardID);
	}
}
