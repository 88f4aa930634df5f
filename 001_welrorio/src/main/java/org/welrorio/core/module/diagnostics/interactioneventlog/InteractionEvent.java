package org.welrorio.core.module.diagnostics.interactioneventlog;

import org.welrorio.core.id.EndPointID;

/**
 * Something that happened to a participant during an interaction.
 */
public interface InteractionEvent {

	public EndPointID getEndpointID();
}
