package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCMessage;

/**
 * The messages that arrived for a participant and are not consumed yet, in arrival order. Safe to
 * use from several threads.
 */
public class MessageQueue {

	private List<LCCMessage> messages = new ArrayList<LCCMessage>();

	public synchronized void addMessage(LCCMessage message) {
		messages.add(message);
	}

	/**
	 * @return a copy of the queue, oldest first
	 */
	public synchronized List<LCCMessage> getMessages() {
		return new ArrayList<LCCMessage>(messages);
	}

	/**
	 * @return true if the message was in the queue
	 */
	public synchronized boolean removeMessage(LCCMessage message) {
		return messages.remove(message);
	}
}
