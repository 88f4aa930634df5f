package org.welrorio.core.module.diagnostics.interactioneventlog;

import org.welrorio.core.Role;

/**
 * A participant taking on a new role.
 */
public interface RoleChangeInteractionEvent extends InteractionEvent {

	public Role getNewRole();
}
