package org.welrorio.core.module.interpreter.lcc.event;

import org.welrorio.core.module.interpreter.lcc.ast.DefID;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;

/**
 * Told when a participant has finished a role.
 *
 */
public interface RoleCompleteListener {

	/**
	 * @param role the finished role
	 * @param id the participant that played it
	 */
	public void roleComplete(DefRole role, DefID id);
}
