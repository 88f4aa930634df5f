/*
 * Receives the outcome of an interaction-model search started by InteractionTask.attempt. The
 * first reply that finds hasReplied unset sets it and passes the found models to the task's
 * processReceivedInteractions. Later replies return early. A timeout only logs a warning with the
 * first query term.
 */
package org.welrorio.peer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.management.callbacks.SearchIMCallback;
import org.welrorio.core.module.eventTracker.events.SearchIMReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;

public class IMQueryCallBack implements SearchIMCallback {
	protected AtomicBoolean hasReplied = new AtomicBoolean(false);
	protected InteractionTask task;
	protected String[] query;
	protected static int nrTimesCalled = 0;
	protected Logger logger;

	public IMQueryCallBack(InteractionTask t, String[] q) {
		assert t != null : "task cannot be null";
		this.query = q;

		this.task = t;

		logger = Logger.getLogger(getClass());
	}
	
	public Map<String, Object> getParams() {
		// No extra search parameters are supplied.
		return null;
	}

	public void handleReply() {
		logger.info("Reply received for " + this.query);
	}

	public void handleNewIms(SearchIMReplyEvent searchReplyEvent) {
		Set<InteractionModel> ims = searchReplyEvent.getInteractionModels();

		if (hasReplied.get()) // we have replied already!
			return;

		this.hasReplied.set(true);

		// Static, so the count covers all callbacks in the JVM, not just this one.
		nrTimesCalled++;
		logger.info("handleNewIms called " + nrTimesCalled);

		// this is the task that will do all the job!
		task.processReceivedInteractions(ims);
	}

	@Override
	public void handleTimeout(TimeoutEvent event) {
		// An empty query array would throw here.
		logger.warn("Timeout in looking for " + query[0]);
	}
}
