package org.welrorio.core.OKC.impl;

import org.welrorio.core.OKC.OKCCode;
import org.welrorio.core.id.OkcID;

/**
 * The jar bytes of an OKC, stored under the OKC's code id.
 */
public class OKCCodeImpl implements OKCCode {

	private static final long serialVersionUID = 1L;

	private OkcID id;

	private byte[] code;

	public OKCCodeImpl(OkcID id, byte[] code) {
		this.id = id;
		this.code = code;
	}

	@Override
	public OkcID getID() {
		return id;
	}

	@Override
	public byte[] getCode() {
		return code;
	}
}
