package org.welrorio.core.OKC;

import java.util.List;

import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.module.interpreter.Constraint;

/**
 * Replaces a constraint by another one according to the constraint's
 * annotations.
 */
public interface AnnotationComparator {

	/**
	 * @return the constraint to match in place of c, or null to keep c
	 */
	public Constraint compare(Constraint c, List<InteractionAnnotationValue> annotations);
}
