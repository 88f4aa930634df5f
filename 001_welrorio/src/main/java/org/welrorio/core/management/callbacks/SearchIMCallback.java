/*
 * Adds handleNewIms for a SearchIMReplyEvent reply, besides the inherited timeout handler.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.SearchIMReplyEvent;

public interface SearchIMCallback extends Callback {
	public void handleNewIms(SearchIMReplyEvent replyEvent);
}
