package org.welrorio.core.OKC;

import org.welrorio.core.Module;

/**
 * Keeps the OKC classes the comparator has loaded, so a class is found once.
 */
public interface AdaptorsCache extends Module {

	/**
	 * The class of the OKC, loaded from its jar or from the class path; null
	 * when it cannot be loaded.
	 */
	public Class<?> getOKCClass(OKCDescription okc);
}
