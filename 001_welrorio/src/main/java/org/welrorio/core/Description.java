package org.welrorio.core;

import java.io.Serializable;
import java.util.Set;

/**
 * A textual description; its terms, separated by '|', are used as discovery
 * keywords.
 */
public interface Description extends Serializable {

	public String getDescription();

	public void setDescription(String description);

	public String[] splitTerms();

	public Set<String> splitTermsAsSet();
}
