package org.welrorio.core.OKC;

import org.welrorio.core.Discoverable;

/**
 * The code of an OKC: the bytes of its jar.
 */
public interface OKCCode extends Discoverable {

	public byte[] getCode();
}
