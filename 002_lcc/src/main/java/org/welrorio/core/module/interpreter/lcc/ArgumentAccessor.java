/*
 * Reads an argument's value, whether it is bound or a list, and a list element by index.
 */
package org.welrorio.core.module.interpreter.lcc;

public interface ArgumentAccessor {

	public Object getValue(LCCArgument arg);
	public boolean isUnified(LCCArgument arg);
	public boolean isList(LCCArgument arg);
	public Object getListIndex(LCCArgument arg, int index) throws IllegalArgumentException;
}
