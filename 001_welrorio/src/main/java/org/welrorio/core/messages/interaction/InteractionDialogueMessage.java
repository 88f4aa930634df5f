/*
 * Carries a dialogue message as a name plus an argument list, and derives both its printed form
 * and its interaction signature from the name and the argument names only.
 */
package org.welrorio.core.messages.interaction;

import org.welrorio.core.InteractionAnnotatable;
import org.welrorio.core.messages.MessageImpl;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;

public class InteractionDialogueMessage extends MessageImpl implements InteractionAnnotatable {

	private static final long serialVersionUID = 1L;

	private String messageName = null;
	private ArgumentList messageArguments = null;

	public ArgumentList getMessageArguments() {
		return messageArguments;
	}

	public void setMessageArguments(ArgumentList messageArguments) {
		this.messageArguments = messageArguments;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}
	
	/**
	 * Joins the argument names with commas after the name: name move with arguments a and b gives
	 * move(a,b), null arguments give move(), and getSignature returns the same text.
	 */
	@Override
	public String toString() {
		StringBuffer bf = new StringBuffer("(");
		String separator = "";
		if (messageArguments != null)
		for(Argument a : messageArguments.getArgumentsList()) {
			bf.append(separator + a.getName());
			separator = ",";
		}
		bf.append(")");
		return getMessageName() + bf.toString();
	}

	@Override
	public String getSignature() {
		return toString();
	}
}
