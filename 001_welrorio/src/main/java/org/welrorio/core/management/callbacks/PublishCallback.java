/*
 * Adds handleID for a PublishReplyEvent, besides the inherited timeout handler.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.PublishReplyEvent;

public interface PublishCallback extends Callback {
	public void handleID(PublishReplyEvent replyEvent);
}
