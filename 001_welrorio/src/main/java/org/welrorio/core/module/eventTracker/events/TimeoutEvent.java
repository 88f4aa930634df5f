package org.welrorio.core.module.eventTracker.events;

import java.net.URL;

import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * A request that got no reply in time.
 */
public class TimeoutEvent extends EventImpl {

	private final long delay;

	public TimeoutEvent(long delay) {
		this.delay = delay;
	}

	/**
	 * How long the request waited, in milliseconds.
	 */
	public long getDelay() {
		return delay;
	}

	@Override
	public URL getIconURL() {
		return EventImpl.class.getResource(ERROR_ICON);
	}
}
