package org.welrorio.core.OKC.impl;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.impl.ReflectionHelper;
import org.welrorio.core.management.OKManager;

/**
 * Loads the class of an OKC from its jar, or from the class path when it has
 * none, and keeps it by OKC. A class that cannot be loaded is not kept, so it
 * is tried again at the next request.
 */
public class AdaptorsCacheImpl implements AdaptorsCache {

	private static final Logger logger = Logger.getLogger(AdaptorsCacheImpl.class.getName());

	/** The classes loaded, by OKC */
	private final Map<OKCDescription, Class<?>> classes = new ConcurrentHashMap<OKCDescription, Class<?>>();

	public AdaptorsCacheImpl() {
	}

	@Override
	public void init() {
	}

	/**
	 * The cache needs nothing from the manager.
	 */
	@Override
	public void setManager(OKManager manager) {
	}

	@Override
	public Class<?> getOKCClass(OKCDescription okc) {
		Class<?> c = classes.get(okc);
		if (c != null)
			return c;
		c = load(okc);
		if (c != null)
			classes.put(okc, c);
		return c;
	}

	/**
	 * Loads the class named by the description, from its jar if it has one;
	 * null when it cannot.
	 */
	private Class<?> load(OKCDescription okc) {
		try {
			if (okc.getJarFile() == null)
				return ReflectionHelper.getClass(okc.getCodeClassName());
			// the jar's classes see the framework's classes through the parent loader
			URLClassLoader loader = new URLClassLoader(new URL[] { okc.getJarFile().toURI().toURL() },
					AdaptorsCacheImpl.class.getClassLoader());
			return loader.loadClass(okc.getCodeClassName());
		} catch (Exception | LinkageError e) {
			logger.warn("The class " + okc.getCodeClassName() + " of OKC " + okc.getID() + " cannot be loaded"
					+ (okc.getJarFile() == null ? "" : " from " + okc.getJarFile()) + ": " + e);
		}
		return null;
	}
}
