package org.welrorio.core.module.interpreter.lcc.ast;

/**
 *	A visual definition.
 *
 */
public class DefVisual extends DefThing {

	private static final long serialVersionUID = 1L;

	/** The constraint definition. */
	private DefMethod constraintDef = null;
	
	/** The visual definition. */
	private DefMethod visualDef = null;
	
	/**	Constructs an empty constraint */
	public DefVisual(){
	}
	
	/**	Creates a new definition that visualizes the specified constraint and appearance action. */
	public DefVisual(DefMethod c, DefMethod v){
		constraintDef = c;
		visualDef = v;
	}
	
	/**	Get the constraint definition. */
	public DefMethod getConstraintDef(){
		return(constraintDef);
	}
	
	/**	Get the visual definition. */
	public DefMethod getVisualDef(){
		return(visualDef);
	}

	/**
	 * Both definitions must be non-null to print, and only the two-argument constructor sets them.
	 */
	public String toString(){
		return("visual("+constraintDef.toString()+","+visualDef.toString()+")");
	}	
}
