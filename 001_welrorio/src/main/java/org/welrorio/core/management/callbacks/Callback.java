/*
 * Declares the timeout handler, taking a TimeoutEvent, that the other callback interfaces extend.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.TimeoutEvent;

public interface Callback {
	public void handleTimeout(TimeoutEvent event);
}
