/*
 * Keeps configuration in three Properties layers: defaults, a user file and command-line
 * arguments. init fills the defaults from config/defaults.properties under the working directory,
 * or from the class path if that fails. It then fills the user layer from the config folder under
 * the base directory, again falling back to the class path. getValue and getPropertiesInCategory
 * give command line first, then user, then defaults. updateValue touches only the user layer and
 * rewrites its file, and parseCommandLineArgs fills the command-line layer, which init never
 * clears.
 */
package org.welrorio.core.management.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.welrorio.core.Module;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;

/**
 * Default implementation of the {@link ConfigurationManager} which reads from a
 * properties file.  By default, reads from the "defaults.properties" in the config
 * directory, which resides in the directory from which the JVM was started,
 * falling back to the class path.
 */
public class PropertiesConfigurationManager implements ConfigurationManager {
	private static final String defaultConfigFile = "defaults.properties";
	/**
	 * Static and not final, so setUserFile changes the file name for every instance.
	 */
	private static String userConfigFile = "ok.user.properties";

	protected Properties properties = null;
	protected Properties userProperties = null;
	protected Properties commandLineProperties = null;

	private Logger logger = null;

	public PropertiesConfigurationManager() {
		properties = new Properties();
		userProperties = new Properties();
		commandLineProperties = new Properties();
		logger = Logger.getLogger(this.getClass().getName());
	}

	@Override
	public void init() {
		// The command-line layer is left alone, so arguments parsed before init, or before a
		// reload by setUserFile, still apply.
		properties.clear();
		userProperties.clear();

		// Seeded before the load, so a welrorio-config-dir entry in the defaults file replaces it.
		properties.put("welrorio-config-dir", ConfigurationManager.WELRORIO_CONFIG_BASE_DIR);

		// try to open the default config from the user space
		try {
			FileInputStream is = new FileInputStream("config/" + defaultConfigFile);
			properties.load(is);
			is.close();

		} catch (IOException e) {
			// try to open the default config from the class loader
			logger.error("Could not read configuration file [" + defaultConfigFile + "].");

			try {
				// getResourceAsStream gives null when the resource is absent; the exception thrown
				// for that is caught just below, and init carries on with only the seeded key in
				// the defaults.
				InputStream is = PropertiesConfigurationManager.class.getClassLoader().getResourceAsStream(defaultConfigFile);

				if (is == null) {
					throw new FileNotFoundException("Configuration file " + defaultConfigFile + " not found.");
				} else {
					properties.load(is);
					is.close();
					// print all the keys (for debugging)
					Enumeration<?> names = properties.propertyNames();
					while (names.hasMoreElements()) {
						logger.debug(names.nextElement());
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// now try to read the user information config file
		try {
			// The folder is found through getValue, so a command-line -welrorio-config-dir parsed
			// before init wins. With the seeded value and user.home of /home/u, the file read is
			// /home/u/OpenKnowledge/config/ok.user.properties.
			FileInputStream is = new FileInputStream(getValue("welrorio-config-dir")
					+ File.separator + "config" + File.separator + userConfigFile);
			userProperties.load(is);
			is.close();

		} catch (IOException e) {
			// try to open the user config from the class loader
			logger.error("Could not read configuration file [" + getValue("welrorio-config-dir") + File.separator + "config"
					+ File.separator + userConfigFile + "].");

			try {
				InputStream is = PropertiesConfigurationManager.class.getClassLoader().getResourceAsStream(userConfigFile);

				if (is == null) {
					throw new FileNotFoundException("Configuration file " + userConfigFile + " not found.");
				} else {
					userProperties.load(is);
					is.close();
					// print all the keys (for debugging)
					Enumeration<?> names = userProperties.propertyNames();
					while (names.hasMoreElements()) {
						logger.debug(names.nextElement());
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return;
	}

	/**
	 * Saves only the user layer to the same path that init reads, creating the folder first. It
	 * returns true on success, and false after printing the trace of an I/O failure.
	 */
	public boolean writeUserFile() {
		String comments = "OpenKnowledge User Properties File";
		File dir = new File(this.getValue("welrorio-config-dir") + File.separator
				+ "config");
		dir.mkdirs();

		File file = new File(dir.toString() + File.separator
				+ userConfigFile);
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				this.userProperties.store(output, comments);
			} finally {
				// Closing in finally releases the stream even when store throws.
				output.close();
			}

			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void updateValue(String property, String value) {
		// The value is set in memory before the write, so it stays in effect for this run even if
		// writing fails; the result of writeUserFile is ignored.
		this.userProperties.setProperty(property, value);
		this.writeUserFile();
	}

	@Override
	public Module getModule(String moduleName) {
		assert properties != null : "Must initialize the configuration first";

		Module module = null;
		try {
			if (getValue(moduleName) != null) {
				logger.info("Instantiating " + moduleName + ": '" + getValue(moduleName) + "'");
				// trim drops stray whitespace around the class name in the properties file.
				module = (Module) instantiateClass(getValue(moduleName).trim());

			} else {
				module = null;
			}

		} catch (ClassNotFoundException e) {
			// The module stays null, so callers get null here as they do for a missing key.
			logger.warn("Getting module '" + moduleName + "': class '" + getValue(moduleName)
					+ "' not found");

		} catch (InstantiationException instantiationError) {
			instantiationError.printStackTrace();

		} catch (IllegalAccessException accessError) {
			accessError.printStackTrace();
		}

		return module;
	}

	protected Object instantiateClass(String classname)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {

		// newInstance needs an accessible no-argument constructor; without one it throws
		// InstantiationException or IllegalAccessException.
		return Class.forName(classname).newInstance();
	}

	@Override
	public String getValue(String key) {
		// the order or precedence is 1. command line 2. user file 3. defaults
		String value = commandLineProperties.getProperty(key);

		if (value == null) {
			value = userProperties.getProperty(key);
		}

		if (value == null) {
			// Gives null when no layer holds the key.
			return properties.getProperty(key);

		} else {
			return value;
		}
	}

	@Override
	public void setManager(OKManager manager) {
	}

	/**
	 * Reloads both file layers from the new user file name.
	 */
	public void setUserFile(String filename) {
		userConfigFile = filename;
		this.init();
	}

	@Override
	public Properties getPropertiesInCategory(String category) {

		Properties results = new Properties();
		Object key;
		// The loops run from the lowest to the highest precedence, so a later setProperty
		// overwrites an earlier one. Category "net" matches "net.port" but not "network".
		for (Iterator<?> i = this.properties.keySet().iterator(); i.hasNext();) {

			key = i.next();
			if (((String) key).startsWith(category + ".")) {
				results.setProperty((String) key,
						(String) this.properties.get(key));
			}
		}

		for (Iterator<?> i = this.userProperties.keySet().iterator(); i
				.hasNext();) {
			key = i.next();

			if (((String) key).startsWith(category + ".")) {
				results.setProperty((String) key,
						(String) this.userProperties.get(key));
			}
		}

		for (Iterator<?> i = this.commandLineProperties.keySet().iterator(); i
				.hasNext();) {
			key = i.next();

			if (((String) key).startsWith(category + ".")) {
				results.setProperty((String) key,
						(String) this.commandLineProperties.get(key));
			}
		}
		return results;
	}

	@Override
	public void parseCommandLineArgs(String[] args) {

		String op = null;
		// Each "-" token starts a key set to "true", and the next plain token replaces that value.
		// ["-port","8080","-debug"] gives port=8080 and debug=true. A plain token with no key
		// before it is dropped.
		for (String s : args) {
			if (s.startsWith("-")) {
				op = s.substring(1);
				this.commandLineProperties.put(op, "true");
			} else {
				if (op != null) {
					this.commandLineProperties.put(op, s);
				}
				op = null;
			}
		}

	}
}
