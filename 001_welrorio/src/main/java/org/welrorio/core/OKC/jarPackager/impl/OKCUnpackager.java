/*
 * Turns a jar package written by OKCPackager back into objects. It opens the jar, reads the
 * okcInfo.xml entry as XML properties, and then either builds an OKCDescription through the
 * factory or loads the named code class from the jar and instantiates it. Both entry points repeat
 * the open-and-read steps, so neither needs the other to run first. Missing entries, missing
 * properties and I/O or class-loading errors end in a null return rather than an exception.
 */
package org.welrorio.core.OKC.jarPackager.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.Description;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.OKCFacade;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.OkcID;

public class OKCUnpackager {
	
	/**
	 * The logger name is a fixed string, not derived from this class, so it shares its
	 * configuration with anything else logging under that name.
	 */
	protected Logger logger = Logger.getLogger("org.welrorio.core.impl");
	
	/**
	 * This object is the jar file where are all the package elements.
	 */
	protected File packageFile;
	
	/**
	 * Turns the property strings into identifier and description objects and assembles the final
	 * OKCDescription.
	 */
	protected OKFactory factory;
	
	public OKCUnpackager(File packageFile, OKFactory factory) {
		this.packageFile = packageFile;
		this.factory = factory;
	}
	
	/**
	 * Only the class name, identifier and description are read; the role and interaction model
	 * identifier are ignored here.
	 */
	public OKCDescription buildOKCInstance(Properties okcProperties) {
		String okcCodeClassName = 
				okcProperties.getProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY);
		
		String okcIDValue = 
				okcProperties.getProperty(OKCPackageProperties.OKC_ID_PROPERTY);
		OkcID okcID = null;
		if (okcIDValue != null) {
			okcID = factory.createOKCID(okcIDValue);
		}
		
		String descriptionValue = 
				okcProperties.getProperty(OKCPackageProperties.DESCRIPTION_PROPERTY);
		Description description = null;
		if (descriptionValue != null) {
			description = factory.createDescription(descriptionValue);
		}
		
		// A null from the factory counts as missing too. For example, properties holding a class
		// name and an identifier but no description key yield null.
		if (okcCodeClassName == null ||
			okcID == null ||
			description == null) {
			return null;
		}
		
		OKCDescription okc = factory.createOKCDescription(okcID, description, okcCodeClassName,
														  packageFile);
		
		return okc;
	}
	
	public OKCDescription buildOKC() {
		if (packageFile == null) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("No package file to read from.");
			
			return null;
		}
		
		// Try-with-resources closes the jar on every path, including the early null returns inside
		// the block.
		try (JarFile jarFile = new JarFile(packageFile)) {
			JarEntry propertiesJarEntry = 
					jarFile.getJarEntry(OKCPackageProperties.OKC_PROPERTIES_FILE);
			
			if (propertiesJarEntry == null) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The package properties file: "+OKCPackageProperties.OKC_PROPERTIES_FILE+" can't be found at the jar file.");
				
				return null;
			}
			
			InputStream propertiesInputStream = jarFile.getInputStream(propertiesJarEntry);
			Properties okcProperties = new Properties();
			// The packager wrote this entry with storeToXML, so it must be read as XML; a format
			// error surfaces as an IOException and lands in the catch below.
			okcProperties.loadFromXML(propertiesInputStream);
			
			return buildOKCInstance(okcProperties);
		}
		catch(IOException e) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("The okc jar package file: "+packageFile.getAbsolutePath()+" can't be opened.");

			return null;
		}
	}
	
	public OKCFacade buildOKCCodeInstance() {
		if (packageFile == null) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("No package file to read from.");
			
			return null;
		}
		
		try (JarFile jarFile = new JarFile(packageFile)) {
			JarEntry propertiesJarEntry = 
					jarFile.getJarEntry(OKCPackageProperties.OKC_PROPERTIES_FILE);
			
			if (propertiesJarEntry == null) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The package properties file: "+OKCPackageProperties.OKC_PROPERTIES_FILE+" can't be found at the jar file.");
				
				return null;
			}
			
			InputStream propertiesInputStream = jarFile.getInputStream(propertiesJarEntry);
			Properties okcProperties = new Properties();
			okcProperties.loadFromXML(propertiesInputStream);
			
			// The class loader is rooted at the jar itself, so the code class is looked up among
			// the class files the packager placed at the jar root.
			URL[] urlsToLoad = { packageFile.toURL() };
			URLClassLoader urlClassLoader = new URLClassLoader(urlsToLoad);
			
			try {
				Class<?> okcClass = 
					urlClassLoader.loadClass(okcProperties.getProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY));
				
				try {
					// This needs an accessible no-argument constructor. Any failure, including a
					// class that does not implement OKCFacade and so fails the cast, is caught
					// below and turned into null.
					return (OKCFacade) okcClass.newInstance();
				}
				catch(Exception e) {
					if (logger.isEnabledFor(Level.ERROR) == true)
						logger.error("The okc code class : "+okcProperties.getProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY)+
							" can't be instantiated. Does it have the void constructor?");
					
					return null;
				}
			}
			catch(ClassNotFoundException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The okc code class: "+okcProperties.getProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY)+
						" can't be found at jar package file: "+packageFile.getAbsolutePath()+" .");

				return null;
			}
		}
		catch(IOException e) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("The okc jar package file: "+packageFile.getAbsolutePath()+" can't be opened.");
			
			return null;
		}
	}

}
