package org.welrorio.core.module.interpreter.lcc;

/**
 * Destination type of annotation
 *
 */
public interface LCCAnnotatable {

}
