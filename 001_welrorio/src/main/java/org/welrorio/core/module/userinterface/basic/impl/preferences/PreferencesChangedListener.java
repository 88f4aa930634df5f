/*
 * Two callbacks that a preference source fires to tell listeners that its values were edited or
 * reset.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.util.EventListener;

/**
 * interface - call back
 * 
 *
 */
public interface PreferencesChangedListener extends EventListener{
	void preferencesReset();
	void preferencesChanged();
}
