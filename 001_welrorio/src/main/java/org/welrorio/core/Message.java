package org.welrorio.core;

import java.io.Serializable;

import org.welrorio.core.id.EndPointID;

/**
 * The unit exchanged between end points through the communication layer.
 * Messages travel Java-serialised, so everything a message carries must be
 * Serializable.
 */
public interface Message extends Serializable {

	public EndPointID getSender();

	public void setSender(EndPointID sender);

	public EndPointID getReceiver();

	public void setReceiver(EndPointID receiver);

	public EndPointID getReplyTo();

	public void setReplyTo(EndPointID replyTo);

	public String getVersion();

	public void setVersion(String version);
}
