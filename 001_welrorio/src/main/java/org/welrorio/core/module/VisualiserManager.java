package org.welrorio.core.module;

import java.util.Set;

import org.welrorio.core.Module;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.OKFactory;

/**
 * Keeps the visualisers a peer offers and shows their requests in the user
 * interface.
 */
public interface VisualiserManager extends Module {

	public void setUserInterface(UserInterface ui);

	public Set<OKCDescription> getVisualisersAsOKCs(OKFactory factory);
}
