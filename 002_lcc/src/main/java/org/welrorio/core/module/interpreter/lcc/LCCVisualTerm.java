/*
 * A named visual term holding an ordered list of arguments; addArgument reports its outcome as a
 * boolean.
 */
package org.welrorio.core.module.interpreter.lcc;

import java.util.List;

/**
 * Model class for LCN visual terms.
 * 
 *
 */
public interface LCCVisualTerm {

	public String getName();
	
	public void setName(String name);
	
	public boolean addArgument(LCCArgument variable);
	
	public List<LCCArgument> getArguments();
	
	public void setArguments(List<LCCArgument> argumentts);
}
