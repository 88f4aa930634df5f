/*
 * Maps visual term names to visualiser class names read from properties files, turns each entry
 * into a component description, and forwards visualisation requests to a user interface.
 * getVisualisersAsOKCs merges a bundled file, read from config/ or the class path and cached after
 * its first successful load, with an optional per-user file whose entries override it. visualise
 * can only succeed after setUserInterface has supplied a non-null interface.
 */
package org.welrorio.core.module.visualiser.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.VisualiserManager;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.VisualisationRequest;

/**
 * VisualiserManagerImpl is an implementation of VisualiserManager that reads
 * the available visualisers from properties files and passes visualisation
 * requests on to the user interface.
 */
public class VisualiserManagerImpl implements VisualiserManager, PeerAccess
{
	public static final String VISUALISER_PROPERTIES_FILE = "visualiser.properties";
	/**
	 * Per-user file under the configuration base directory; it is both read by
	 * getUserPropertiesFile and written by writeUserVisualiserPropertiesFile.
	 */
	public static final String VISUALISER_USER_PROPERTIES_FILE = ConfigurationManager.WELRORIO_CONFIG_BASE_DIR + File.separator + "config" + File.separator + VISUALISER_PROPERTIES_FILE;
	
	private Properties properties = null; 
	/**
	 * Replaced on every getUserPropertiesFile call, so a later write stores whatever the latest
	 * load produced.
	 */
	private Properties userProperties = null;
	private Logger logger = null;
    /**
     * Stays null until setUserInterface is called, and visualise returns false while it is null.
     */
    private UserInterface ui = null;
    
    
    public VisualiserManagerImpl(){
    	logger =  Logger.getLogger(this.getClass().getName());
    }
    
	/* (non-Javadoc)
	 * @see org.welrorio.core.module.VisualiserManager#setUserInterface(org.welrorio.core.module.UserInterface)
	 */
	public void setUserInterface(UserInterface ui){
    	this.ui = ui;
    }
	
    /* (non-Javadoc)
     * @see org.welrorio.core.module.VisualiserManager#getVisualisersAsOKCs(org.welrorio.core.factory.OKFactory)
     */
    public Set<OKCDescription> getVisualisersAsOKCs(OKFactory factory)
    {
    	Set<OKCDescription> rtn = new HashSet<OKCDescription>();
		// If the bundled file cannot be loaded, this is empty and the method returns an empty set.
		Properties p = getMergedProperties();
    	Set<Object> terms = p.keySet();
		for(Object term : terms){
			DescriptionImpl desc = new DescriptionImpl("Visualiser for '" + term + "'");
			// Each key becomes an id prefixed with "visualterm-", and its value is the class name;
			// a key "graph" mapped to "a.B" yields id "visualterm-graph" with class "a.B".
			OkcID okcid = factory.createOKCID("visualterm-" + term);
			String className = p.get(term.toString()).toString();
			OKCDescription okcd = factory.createOKCDescription(
					okcid,
					desc, 
					className
				);
			logger.info("Visualiser " + term + " has id " + okcid + ", description " + desc + " and class " + className);
			rtn.add(okcd);
    	}
		logger.info("Visualisers as OKCs are: " + rtn);
		return rtn;
    }
	
	
	public boolean visualise(Argument argument){
        Object o = argument.getValue();
        // A null value fails instanceof too, so it reaches the else branch and is logged as
        // "null".
        if (o instanceof VisualisationRequest){
        	if(ui != null){
        		return ui.handleVisRequest((VisualisationRequest) o);
        	}
        	else{
        		logger.warn("Attempt to visualise failed due to no user interface being set.");
        	}
        }
        else{
        	logger.warn("Attempt to visualise failed because object in argument was not a visualisation request. It was " + ((o != null)?("a " + o.getClass()):"null"));
        }
        return false;
	}

	/**
	 * User entries are added second so they override bundled entries with the same key; if the
	 * bundled load throws, the user file is never read and the result is empty.
	 */
	protected Properties getMergedProperties()
	{
		Properties p = new Properties();
		
		try{
			p.putAll(getVisualiserProperties());
			p.putAll(getUserPropertiesFile());
		} catch(IOException ioe){
			ioe.printStackTrace();
		}
		
		return p;
	}
	
	/**
	 * Gets visualiser properties either from the local directory or classpath
	 * @return the properties from the properties file VISUALISER_PROPERTIES_FILE
	 * @throws IOException 
	 */
	protected Properties getVisualiserProperties() throws IOException
	{
		// Only a successful load sets the cache, so a failed load is retried on the next call.
		if(properties != null)
			return properties;
			
		Properties p = new Properties();
		
		try{
			// The path is relative to the working directory and is tried before the class path.
			FileInputStream is = new FileInputStream("config/" + VisualiserManagerImpl.VISUALISER_PROPERTIES_FILE);
			p.load(is);
			properties = p;
			is.close();
			logger.debug("Visualiser properties loaded from file config/" + VISUALISER_PROPERTIES_FILE);
		}catch(IOException ioe){
			logger.debug("Visualiser properties not found in file config/" + VISUALISER_PROPERTIES_FILE);
			try{
				InputStream is = PropertiesConfigurationManager.class.getClassLoader().getResourceAsStream(VISUALISER_PROPERTIES_FILE);
				if(is == null){
					// A missing resource becomes a FileNotFoundException so the catch below logs
					// it and rethrows it to the caller.
					throw new FileNotFoundException("ERROR: Could not find the visualiser properties file either in the local file config/" + VISUALISER_PROPERTIES_FILE + " or on the class-path at " + VISUALISER_PROPERTIES_FILE);
				}
				p.load(is);
				properties = p;
				is.close();
				logger.debug("Visualiser properties loaded from class-path " + VISUALISER_PROPERTIES_FILE);
			}catch(IOException e){
				logger.error("ERROR: Could not find the visualiser properties file either in the local file config/" + VISUALISER_PROPERTIES_FILE + " or on the class-path at " + VISUALISER_PROPERTIES_FILE); 
				throw e; 
			}
		}
		
		return properties;
	}
	
	/**
	 * Not cached: the file is re-read on each call, and a missing or unreadable file yields empty
	 * properties with only a warning.
	 */
	protected Properties getUserPropertiesFile() {
		userProperties = new Properties();
		
		try{
			InputStream is = new FileInputStream(VISUALISER_USER_PROPERTIES_FILE);
			userProperties.load(is);
			is.close();
			
			logger.debug("Loaded user properties file from " + VISUALISER_USER_PROPERTIES_FILE);
		}
		catch(IOException e){
			logger.warn("User visualisation properties not found at " + VISUALISER_USER_PROPERTIES_FILE + ". This is normal if the user has not set one up.");
		}
		
		return userProperties;
	}
	
	protected void writeUserVisualiserPropertiesFile() {
		try {
			// The directory is created first so opening the output stream does not fail for a
			// missing parent folder.
			File d = new File(ConfigurationManager.WELRORIO_CONFIG_BASE_DIR + File.separator + "config");
			d.mkdirs();
			FileOutputStream os = new FileOutputStream(VISUALISER_USER_PROPERTIES_FILE);
			userProperties.store(os, "OpenKnowledge User Visualisation Properties");
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setManager(OKManager manager){
		
	}
	
	public void init() throws Exception{
		
	}

}
