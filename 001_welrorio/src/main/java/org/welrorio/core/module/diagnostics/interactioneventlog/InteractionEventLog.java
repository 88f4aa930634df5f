package org.welrorio.core.module.diagnostics.interactioneventlog;

import java.util.List;

/**
 * The events of an interaction, in the order they happened.
 */
public interface InteractionEventLog {

	public void addEvent(InteractionEvent event);

	public List<InteractionEvent> getEvents();
}
