package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN role type.
 * 
 *
 */
public enum LCCRoleType {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo results.
	 */
	Initial, Optional, Necessary, Auxiliary, Unknown
}
