/*
 * Liveness probe request carrying only the sender and receiver inherited from MessageImpl.
 */
package org.welrorio.core.messages;

public class IsAliveReqMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;

}
