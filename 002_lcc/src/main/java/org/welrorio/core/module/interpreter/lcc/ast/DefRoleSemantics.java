package org.welrorio.core.module.interpreter.lcc.ast;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCRoleType;

/**
 *	Role semantics for meta data.
 *
 */
public class DefRoleSemantics {

	/** The name of the role */
	public String roleName = null;
	/** The type of the role */
	public String type = null;
	/** The minimum number of players that might create the role */
	public int min = 1;
	/** The maximum number of players that might create the role */
	public int max = 1;
	/** The constraints */
	private ArrayList<DefConstraint> constraints = null;
	/** The visuals specified */
	private ArrayList<DefVisual> vis = null;
	
	/**
	 *	Constructs an empty role semantics definition.
	 */
	public DefRoleSemantics(){
		// Both lists start empty. The getters return these live lists, so changes made by callers
		// affect the role.
		constraints = new ArrayList<DefConstraint>();
		vis = new ArrayList<DefVisual>();
	}
	
	/**
	 *	Adds a constraint to the list of constraints for the role.
	 */
	public void addConstraint(DefConstraint d){
		constraints.add(d);
	}
	
	/**
	 *	Returns a list of constraints for the role.
	 */
	public List<DefConstraint> getConstraintsForRole(){
		return(constraints);
	}
	
	/**
	 *	Adds a visual to the role.
	 */
	public void addVisual(DefVisual v){
		vis.add(v);
	}
	
	/**
	 *	Returns the visuals of the role.
	 */
	public ArrayList<DefVisual> getVisuals(){
		return(vis);
	}
	
	/**
	 *	Returns the role type for the specified role.
	 */
	public LCCRoleType getRoleType(){
		// type must be set. Matching is exact and case-sensitive, and any other text yields
		// Unknown.
		if(type.equals("initial"))
			return(LCCRoleType.Initial);
		if(type.equals("necessary"))
			return(LCCRoleType.Necessary);
		if(type.equals("optional"))
			return(LCCRoleType.Optional);
		if(type.equals("auxiliary"))
			return(LCCRoleType.Auxiliary);
		return(LCCRoleType.Unknown);
	}
	
	public String toString(){
		return("RoleSemantics{role:"+roleName+",type:"+type+",min:"+min+",max:"+max+"}");
	}
}
