package org.welrorio.core.module.eventTracker;

/**
 * Told when the event tracker has stored a new event.
 */
public interface EventTrackerListener {

	public void eventTrackerUpdated();
}
