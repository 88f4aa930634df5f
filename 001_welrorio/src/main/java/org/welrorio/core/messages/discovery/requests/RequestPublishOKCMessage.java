package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

/**
 * Asks the discovery service to publish an OKC. The code is the OKC's jar as
 * MIME Base64 text; it is absent when the description has no jar.
 */
public class RequestPublishOKCMessage extends DiscoveryRequestMessage {

	private static final long serialVersionUID = 1L;

	private OKCDescription okcd;

	private long expirationTime;

	private String code;

	public RequestPublishOKCMessage() {
	}

	public RequestPublishOKCMessage(RequestID requestID, EndPointID sender, EndPointID receiver,
			long expirationTime, OKCDescription okcd, String code) {
		super(requestID, sender, receiver);
		this.expirationTime = expirationTime;
		this.okcd = okcd;
		this.code = code;
	}

	public OKCDescription getOkcd() {
		return okcd;
	}

	public void setOkcd(OKCDescription okcd) {
		this.okcd = okcd;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
