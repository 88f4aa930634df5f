package org.welrorio.core.OKC;

import java.io.Serializable;

/**
 * How a subscription answers commitment requests: 0 accepts every
 * interaction, 1 accepts one interaction and then ends the subscription, 2
 * asks the user.
 */
public class AcceptPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] NAMES = { "Accept always", "Accept once", "Ask me" };

	private final int policy;

	public AcceptPolicy(int policy) {
		this.policy = policy;
	}

	public int getPolicy() {
		return policy;
	}

	@Override
	public String toString() {
		return NAMES[policy];
	}
}
