package org.welrorio.core.module.eventTracker.events;

import java.net.URL;

import org.welrorio.core.id.OkcID;
import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * The code of an OKC has arrived and is stored.
 */
public class DownloadOKCEvent extends EventImpl {

	private final OkcID okcID;

	public DownloadOKCEvent(OkcID okcID) {
		this.okcID = okcID;
	}

	public OkcID getOkcID() {
		return okcID;
	}

	@Override
	public URL getIconURL() {
		return EventImpl.class.getResource(REPLY_ICON);
	}
}
