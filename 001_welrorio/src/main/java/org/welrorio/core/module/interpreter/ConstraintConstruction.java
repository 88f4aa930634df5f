/*
 * Declares how a constraint is built step by step: appending arguments and visual terms.
 */
package org.welrorio.core.module.interpreter;

import org.welrorio.core.VisualInfo;

public interface ConstraintConstruction {
    
	public void addArgument(Argument arg) ;
	
	public boolean addVisualTerm(VisualInfo vti) ;
    
}
