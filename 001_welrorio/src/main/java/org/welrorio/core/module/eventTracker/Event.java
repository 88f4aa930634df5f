package org.welrorio.core.module.eventTracker;

import java.net.URL;

import org.joda.time.DateTime;
import org.welrorio.core.id.EventID;
import org.welrorio.core.id.ID;

/**
 * Something that happened to a peer's request, as the event tracker keeps it.
 * Events of one request share a group id.
 */
public interface Event {

	public EventID getEventID();

	public void setEventID(EventID id);

	public String getMessage();

	public void setMessage(String message);

	public DateTime getTimestamp();

	public void setTimestamp(DateTime timestamp);

	public ID getGroupID();

	public void setGroupID(ID groupID);

	/**
	 * The icon shown beside the event.
	 */
	public URL getIconURL();
}
