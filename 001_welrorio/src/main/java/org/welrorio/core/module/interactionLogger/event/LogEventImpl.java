package org.welrorio.core.module.interactionLogger.event;

import java.util.Date;

import org.welrorio.core.Role;
import org.welrorio.core.module.interactionLogger.LoggingEvent;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * The implementation of a log event.
 */
public abstract class LogEventImpl
	implements LoggingEvent {

	 /** The event type string */
	protected String eventType;

	/** Any annotation extracted */
	protected TreeNode<String> annotation;

	protected Date time;

	protected Role role;

	/**
	 * Create the event.
	 * @param eventType the type.
	 * @param r the role this event happened for.
	 */
	LogEventImpl(String eventType, Role r) {
		// The constructor is package-private, so only subclasses in this package can create
		// events. Each subclass passes its own fixed type label.
		this.eventType = eventType;
		this.role = r;
	}

	/* (non-Javadoc)
	 * @see org.welrorio.core.module.interactionLogger.LoggingEvent#getEventType()
	 */
	@Override
	public String getEventType() {
		return this.eventType;
	}

	/* (non-Javadoc)
	 * @see org.welrorio.core.module.interactionLogger.LoggingEvent#getTime()
	 */
	@Override
	public Date getTime() {
		return this.time;
	}

	/**
	 * Touch/create the time
	 */
	public void touchTime(){
		// The time is set once: the first touch records it and later touches leave it unchanged.
		// Until then, getTime returns null.
		if( this.time==null )
			this.time = new Date();
	}

	/* (non-Javadoc)
	 * @see org.welrorio.core.module.interactionLogger.LoggingEvent#getAnnotation()
	 */
	@Override
	public TreeNode<String> getAnnotation() {
		return annotation;
	}

	/**
	 * Set the annotation.
	 * @param annotation the annotation.
	 */
	public void setAnnotation(TreeNode<String> annotation) {
		this.annotation = annotation;
	}

	/* (non-Javadoc)
	 * @see org.welrorio.core.module.interactionLogger.LoggingEvent#getRole()
	 */
	@Override
	public Role getRole(){
		return this.role;
	}

}
