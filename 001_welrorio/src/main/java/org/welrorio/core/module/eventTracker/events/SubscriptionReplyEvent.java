package org.welrorio.core.module.eventTracker.events;

import java.net.URL;

import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * The discovery service has taken a subscription.
 */
public class SubscriptionReplyEvent extends EventImpl {

	@Override
	public URL getIconURL() {
		return EventImpl.class.getResource(REPLY_ICON);
	}
}
