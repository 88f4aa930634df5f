/*
 * An annotation ties a value to an annotated element and that element's kind; since it is itself a
 * value, annotations can nest.
 */
package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN annotations.
 * 
 *
 */
public interface LCCAnnotation extends LCCAnnotationValue {

	public static enum LCCAnnotationDestinationType {
		Role, RoleChange, Constraint, Message, Variable
	}
	
	LCCAnnotationDestinationType getDestinationType();
	
	LCCAnnotatable getDestination();
	
	LCCAnnotationValue getValue();
	
}
