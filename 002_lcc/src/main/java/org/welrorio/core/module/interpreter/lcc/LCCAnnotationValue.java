package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN value-objects of annotations (i.e. the inner part).
 * 
 *
 */
public interface LCCAnnotationValue {


	
}
