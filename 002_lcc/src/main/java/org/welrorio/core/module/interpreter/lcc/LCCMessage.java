/*
 * A serializable message that records sender, receiver and reply-to participants, a version string
 * and a list of annotations; the annotation list has a getter but no setter.
 */
package org.welrorio.core.module.interpreter.lcc;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for LCN message.
 * 
 *
 */
public interface LCCMessage extends Serializable {

	public LCCParticipantID getSender();

	public LCCParticipantID getReceiver();

	public void setReceiver(LCCParticipantID receiver);

	public void setSender(LCCParticipantID sender);

	public void setReplyTo(LCCParticipantID replyTo);

	public LCCParticipantID getReplyTo();

	public String getVersion();
	
	public void setVersion(String version);
	
	public List<LCCAnnotation> getAnnotations();

}
