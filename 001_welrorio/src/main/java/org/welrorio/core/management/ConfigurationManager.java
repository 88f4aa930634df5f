package org.welrorio.core.management;

import java.io.File;
import java.util.Properties;

import org.welrorio.core.Module;

/**
 * Primary interface for the WelroRio configuration system.  Provides methods for
 * looking up propeties and instantiating {@link org.welrorio.core.Module}s for
 * the WelroRio agent.
 * 
 */
public interface ConfigurationManager extends Module {

    /**
     * Base directory for the data and configuration files of the
     * OpenKnowledge system. Its value is ${user.home}/OpenKnowledge.
     */
    public static final String WELRORIO_CONFIG_BASE_DIR = 
        System.getProperty("user.home") + File.separator + "OpenKnowledge";
    
    /**
     * Gets a configured module by name.  Reads the class name from the properties
     * configuration and instantiates the module using the default constructor.
     * If the class does not exist on the classpaath, then the method return null,
     * generating a warning to the log.  If the module cannot be instantiated, then
     * the method also returns null.
     * @param moduleName -- the configuration key holding the module's class name
     * @return newly instantiated {@link Module}
     */
    public Module getModule(String moduleName);
    
    /**
     * Reads a key value from the configuration.
     * @param key -- the key to retrieve
     * @return the key value, or null if no such key
     */
    public String getValue(String key);
    
    /**
     * Updates the value of the given key in the user config file.
     * Affects the user file and persists, but does not affect the default file. 
     * @param key -- the key value
     * @param value -- the new value
     */
    public void updateValue(String key, String value);
    
    /**
     * Returns a Properties object containing all properties 
     * of the given category as specified by the category name.
     * @param category
     * @return all matching properties
     */
    public Properties getPropertiesInCategory(String category);
    
    /**
     * Parses the command-line arguments and adds them to the command line
     * properties repository.  Command line arguments should be specified in 
     * the format:<br/>
     * -&lt;property-key&gt; &lt;property-value&gt;<br/>
     * A key without a following value is set to "true".
     * 
     */
    public void parseCommandLineArgs(String[] args);
    
}
