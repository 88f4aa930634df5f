package org.welrorio.core;

import java.util.Map;
import java.util.Queue;

import org.welrorio.core.id.InteractionModelID;

/**
 * A published interaction protocol. Its type names the interpreter module that
 * runs it (for example "LCC").
 */
public interface InteractionModel extends Discoverable {

	public InteractionModelID getIMID();

	public String getRepresentation();

	public Description getDescription();

	public String getType();

	/**
	 * Whether the subscriptions gathered so far fill every role the model needs.
	 */
	public boolean checkReady(Map<Role, Queue<SubscriptionSpec>> subscriptions);
}
