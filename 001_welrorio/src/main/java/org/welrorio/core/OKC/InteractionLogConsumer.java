package org.welrorio.core.OKC;

import java.util.List;

import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.module.interactionLogger.LoggingEvent;

/**
 * Receives the logged events of an interaction when it ends.
 */
public interface InteractionLogConsumer {

	public void handleInteractionEnd(SubscriptionSpec spec, boolean succeeded, List<LoggingEvent> events);
}
