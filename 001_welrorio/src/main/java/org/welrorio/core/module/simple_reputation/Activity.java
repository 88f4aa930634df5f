package org.welrorio.core.module.simple_reputation;

import java.io.Serializable;

/**
 * An activity that users rate, identified by an ActivityID.
 */
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;
}
