package org.welrorio.core.messages.diagnostics;

import java.util.List;

import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.messages.MessageImpl;

/**
 * The diagnostic functionalities of the middleware are provided
 * through dedicated messages which are based on this abstract class
 *
 */

public abstract class DiagnosticMessage extends MessageImpl {

	private List<InteractionAnnotation> annotations;

	/** The place of this message among those its server sent, from 0 */
	private long sequence;
	
	public abstract DiagnosticMessage getCopy();
	
	/**
	 * Overloads resolve on the static type, so this always calls the DiagnosticMessage overload. A
	 * subclass reaches its own overload only by overriding accept.
	 */
	public void accept(DiagnosticMessageHandler dmh) {
		dmh.handleDiagnosticMessage(this);
	}
	
	
	public List<InteractionAnnotation> getAnnotations() {
		return annotations;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
}
