package org.welrorio.core.module.interactionLogger;

import java.io.Serializable;
import java.util.Date;

import org.welrorio.core.Role;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * Representation of all log events.
 */
public interface LoggingEvent
	extends Serializable {

	/**
	 * Get the time that the log event occurred
	 * @return the time anc date
	 */
	public Date getTime();

	/**
	 * Get the type of this event
	 * @return the event type
	 */
	public String getEventType();

	/**
	 * Get the role that this event related to.
	 * @return the role
	 */
	public Role getRole();

	/**
	 * Get the annotation.
	 * @return the instantiated interaction annotation
	 */
	public TreeNode<String> getAnnotation();

}
