package org.welrorio.core.module;

import javax.swing.JComponent;

/**
 * An OKC that shows a constraint to the user.
 */
public interface Visualiser {

	public boolean visualise(JComponent component);
}
