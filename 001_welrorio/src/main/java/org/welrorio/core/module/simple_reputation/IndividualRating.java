package org.welrorio.core.module.simple_reputation;

import java.io.Serializable;

/**
 * One user's rating of an activity.
 */
public class IndividualRating implements Serializable {

	private static final long serialVersionUID = 1L;
}
