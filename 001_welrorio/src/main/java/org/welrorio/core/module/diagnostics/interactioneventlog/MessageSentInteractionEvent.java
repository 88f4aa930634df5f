package org.welrorio.core.module.diagnostics.interactioneventlog;

import org.welrorio.core.Message;

/**
 * A message a participant sent, as the interaction's log keeps it.
 */
public interface MessageSentInteractionEvent extends InteractionEvent {

	public Message getMessage();
}
