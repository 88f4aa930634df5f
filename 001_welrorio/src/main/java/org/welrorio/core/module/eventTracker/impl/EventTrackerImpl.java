/*
 * Keeps tracked events in an in-memory list in insertion order and notifies listeners after each
 * store. storeEvent draws each ID from the manager's factory, so setManager must run before the
 * first store.
 */
package org.welrorio.core.module.eventTracker.impl;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.EventTracker;
import org.welrorio.core.module.eventTracker.Event;
import org.welrorio.core.module.eventTracker.EventTrackerListener;

public class EventTrackerImpl
	implements EventTracker {

	private List<Event> events = null;
	private OKManager manager  = null;
	private List<EventTrackerListener> listeners = null;

	public EventTrackerImpl () {
		this.events = new ArrayList<Event>();
		this.listeners = new ArrayList<EventTrackerListener>();
	}

	@Override
	public void addEventTrackerListener(EventTrackerListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeEventTrackerListener(EventTrackerListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order, and one added twice is called twice.
	 */
	protected void fireListeners () {
		for (EventTrackerListener evl : this.listeners)
			evl.eventTrackerUpdated();
	}

	@Override
	public List<Event> getAllEvents() {
		// Returns the live list, so changes made by callers alter the tracker's contents.
		return this.events;
	}

	@Override
	public List<Event> getEventsBetween(DateTime start, DateTime end) {
		List<Event> newEvents = new ArrayList<Event>();
		// Both bounds are exclusive: with start 10:00 and end 11:00, events at exactly 10:00 or
		// 11:00 are left out and one at 10:30 is kept.
		for (Event e : this.events)
			if (e.getTimestamp().isBefore(end) && e.getTimestamp().isAfter(start))
				newEvents.add(e);
		return newEvents;
	}

	@Override
	public void storeEvent(Event e) {
		// The ID is assigned before adding and notifying, so listeners already see it; any ID set
		// earlier is overwritten.
		e.setEventID(this.manager.getOkFactory().createEventID());
		this.events.add(e);
		this.fireListeners();
	}

	@Override
	public void init()
		throws Exception {
		// Nothing here at the moment.
	}

	@Override
	public void setManager(OKManager m) {
		this.manager = m;
	}

}
