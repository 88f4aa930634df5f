/*
 * Event that carries the OKC descriptions a search returned. It stores the given set as it is and
 * shows the reply icon.
 */
package org.welrorio.core.module.eventTracker.events;

import java.net.URL;
import java.util.Set;

import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * The OKCs a search found.
 */
public class SearchOKCReplyEvent extends EventImpl {

	private final Set<OKCDescription> okcs;

	public SearchOKCReplyEvent(Set<OKCDescription> okcs) {
		this.okcs = okcs;
	}

	public Set<OKCDescription> getOkcs() {
		return okcs;
	}

	@Override
	public URL getIconURL() {
		// Uses the same lookup as the other reply events, through EventImpl.
		return EventImpl.class.getResource(REPLY_ICON);
	}
}
