package org.welrorio.core;

import java.io.Serializable;

/**
 * The visual term of a constraint: how the constraint is shown to a user.
 * 
 * @see org.welrorio.core.module.visualiser.VisualTerm
 */
public interface VisualInfo extends Serializable {
}
