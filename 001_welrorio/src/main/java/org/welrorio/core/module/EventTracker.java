package org.welrorio.core.module;

import java.util.List;

import org.joda.time.DateTime;
import org.welrorio.core.Module;
import org.welrorio.core.module.eventTracker.Event;
import org.welrorio.core.module.eventTracker.EventTrackerListener;

/**
 * Keeps the events of a peer's requests and tells its listeners of new ones.
 */
public interface EventTracker extends Module {

	public void addEventTrackerListener(EventTrackerListener listener);

	public void removeEventTrackerListener(EventTrackerListener listener);

	public List<Event> getAllEvents();

	public List<Event> getEventsBetween(DateTime start, DateTime end);

	public void storeEvent(Event e);
}
