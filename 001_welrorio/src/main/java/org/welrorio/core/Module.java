package org.welrorio.core;

import org.welrorio.core.management.OKManager;

/**
 * A part of a peer that the configuration creates by class name; every module
 * has a public no-argument constructor.
 */
public interface Module {

	public void init() throws Exception;

	public void setManager(OKManager manager);
}
