package org.welrorio.core;

/**
 * An annotation attached to a constraint.
 */
public interface ConstraintAnnotation {
}
