/*
 * Records interaction events in arrival order in a synchronized list, so listeners on different
 * threads may add at the same time.
 */
package org.welrorio.core.module.diagnostics.interactioneventlog.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.welrorio.core.module.diagnostics.interactioneventlog.InteractionEvent;
import org.welrorio.core.module.diagnostics.interactioneventlog.InteractionEventLog;

/**
 * Keeps the events in a list; events may come from several threads.
 */
public class InteractionEventLogImpl implements InteractionEventLog {

	private final List<InteractionEvent> events = Collections.synchronizedList(new ArrayList<InteractionEvent>());

	@Override
	public void addEvent(InteractionEvent event) {
		events.add(event);
	}

	@Override
	public List<InteractionEvent> getEvents() {
		// Returns the live list, not a copy: later events appear in it, and callers that iterate
		// must hold the list's lock.
		return events;
	}
}
