package org.welrorio.core.module.eventTracker.events;

import java.net.URL;

import org.welrorio.core.id.ID;
import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * The discovery service has published an interaction model or an OKC.
 */
public class PublishReplyEvent extends EventImpl {

	private final ID publishedObjectId;

	public PublishReplyEvent(ID publishedObjectId) {
		this.publishedObjectId = publishedObjectId;
	}

	public ID getPublishedObjectId() {
		return publishedObjectId;
	}

	@Override
	public URL getIconURL() {
		return EventImpl.class.getResource(REPLY_ICON);
	}
}
