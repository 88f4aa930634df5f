/*
 * Abstract base for tracked events that holds an event ID, a group ID, a message and a timestamp
 * behind the Event getters and setters. The timestamp is set when the object is constructed, and
 * the event ID stays null until a tracker assigns one.
 */
package org.welrorio.core.module.eventTracker.impl;

import java.net.URL;

import org.joda.time.DateTime;
import org.welrorio.core.id.EventID;
import org.welrorio.core.id.ID;
import org.welrorio.core.module.eventTracker.Event;

public abstract class EventImpl
	implements Event {

	protected static String ERROR_ICON = "gfx/cross.png";
	protected static String SEND_ICON = "gfx/arrowright.png";
	protected static String REPLY_ICON = "gfx/arrowleftcurve.png";

	private EventID id = null;
	private ID groupID = null;
	private String message = null;
	private DateTime timestamp = null;

	/**
	 * Stamps the creation time; setTimestamp can replace it later.
	 */
	protected EventImpl () {
		this.timestamp = new DateTime();
	}

	@Override
	public EventID getEventID() {
		return this.id;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public DateTime getTimestamp() {
		return this.timestamp;
	}

	@Override
	public void setEventID(EventID id) {
		this.id = id;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setTimestamp(DateTime timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public ID getGroupID() {
		return groupID;
	}

	@Override
	public void setGroupID(ID groupID) {
		this.groupID = groupID;
	}



	/**
	 * Returns no icon by default; subclasses may override this.
	 */
	@Override
	public URL getIconURL() {
		return null;
	}

}
