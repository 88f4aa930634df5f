package org.welrorio.core;

import java.io.Serializable;

/**
 * The value of an annotation.
 */
public interface InteractionAnnotationValue extends Serializable {
}
