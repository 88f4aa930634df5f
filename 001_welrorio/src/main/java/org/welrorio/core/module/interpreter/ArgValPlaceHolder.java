/*
 * Declares a serializable, mutable holder for one argument value.
 */
package org.welrorio.core.module.interpreter;

import java.io.Serializable;

public interface ArgValPlaceHolder extends Serializable {

	void setValue(Object val);
	
	Object getValue();
}
