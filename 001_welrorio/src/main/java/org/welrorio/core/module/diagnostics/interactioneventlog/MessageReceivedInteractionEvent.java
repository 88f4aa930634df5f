package org.welrorio.core.module.diagnostics.interactioneventlog;

import org.welrorio.core.Message;

/**
 * A message a participant received, as the interaction's log keeps it.
 */
public interface MessageReceivedInteractionEvent extends InteractionEvent {

	public Message getMessage();
}
