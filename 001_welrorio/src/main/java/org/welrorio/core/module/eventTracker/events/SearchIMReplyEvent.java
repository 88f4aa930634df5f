/*
 * Event that carries the interaction models a search returned. It keeps the given set as it is and
 * shows the reply icon.
 */
package org.welrorio.core.module.eventTracker.events;

import java.net.URL;
import java.util.Set;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.module.eventTracker.impl.EventImpl;

/**
 * The interaction models a search found.
 */
public class SearchIMReplyEvent extends EventImpl {

	private final Set<InteractionModel> interactionModels;

	public SearchIMReplyEvent(Set<InteractionModel> interactionModels) {
		this.interactionModels = interactionModels;
	}

	public Set<InteractionModel> getInteractionModels() {
		return interactionModels;
	}

	@Override
	public URL getIconURL() {
		// Looked up through EventImpl, so a relative REPLY_ICON resolves in EventImpl's package.
		return EventImpl.class.getResource(REPLY_ICON);
	}
}
