package org.welrorio.core.module.interpreter.lcc.impl;

/**
 * A node of a parse tree copy that an executor walks.
 *
 */
public interface LCCTreeNode {

	/**
	 * @return true once the executor has finished the node
	 */
	public boolean isClosed();
}
