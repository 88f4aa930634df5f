/*
 * Declares a serializable, annotatable constraint made of a predicate name and an argument list. A
 * signature string identifies it, and constraint annotations can be attached and read.
 */
package org.welrorio.core.module.interpreter;

import java.io.Serializable;

import org.welrorio.core.ConstraintAnnotation;
import org.welrorio.core.InteractionAnnotatable;

public interface Constraint extends Serializable, InteractionAnnotatable {

	public String getPredicateName();
	
	@Override
	public String getSignature() ;
	
	public ArgumentList getArguments();
	
	public void setArguments(ArgumentList arguments);

    void addConstraintAnnotation(ConstraintAnnotation constraintAnnotation);
    
    public ConstraintAnnotation[] getConstraintAnnotations();
	
}
