package org.welrorio.core.module.userinterface.basic.impl.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;

public class PropertiesPreferenceItemTest {

	/**
	 * A value changed in the preferences and saved is the value a peer started afterwards reads.
	 */
	@Test
	public void savedValueIsReadBackByANewConfiguration() {
		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		PreferenceItem item = new PropertiesPreferenceItem("User Identifier", "userID", conf);
		String value = "tester-" + System.nanoTime();
		item.getValue();
		item.setValue(value);
		assertTrue(item.saveValue());

		PropertiesConfigurationManager later = new PropertiesConfigurationManager();
		later.init();
		assertEquals(value, later.getValue("userID"));
	}
}
