/*
 * Checks the precedence of configuration sources: a value set through updateValue on one manager
 * is read by a second, freshly initialised manager in place of its default, and command-line
 * arguments parsed afterwards override it again.
 */
package org.welrorio.core.management.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertiesConfigurationManagerTest {

	@Test
	public void commandLineWinsOverUserFileWhichWinsOverDefaults() {
		PropertiesConfigurationManager writer = new PropertiesConfigurationManager();
		writer.init();
		writer.updateValue("discovery-bootstrap-port", "4321");

		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		assertEquals("127.0.0.1", conf.getValue("discovery-bootstrap-host"));
		assertEquals("4321", conf.getValue("discovery-bootstrap-port"));

		// A leading dash marks a key, and "-user-interface" has no value after it, so it is
		// expected to read as "true".
		conf.parseCommandLineArgs(new String[] { "-discovery-bootstrap-port", "4555", "-user-interface" });
		assertEquals("4555", conf.getValue("discovery-bootstrap-port"));
		assertEquals("true", conf.getValue("user-interface"));
	}
}
