package org.welrorio.core.OKC.jarPackager.impl;

/**
 * This class is just a helper which stores all the property labels
 * used by the OKC packaging classes.
 * 
 *
 */
public class OKCPackageProperties {
	
	/**
	 * This constant object represents the property label 
	 * for storing the OKCCode class name within the package.
	 * This is used during loading in order to perform a dynamic loading.
	 */
	public final static String OKC_CODE_CLASS_NAME_PROPERTY = "okcCodeClassName";
	
	/**
	 * This constant object represents the property label for the
	 * <code>OkcID</code> value.
	 */
	public final static String OKC_ID_PROPERTY = "okcID";
	
	/**
	 * This constant object represents the property label for the
	 * interaction model identifier.
	 */
	public final static String INTERACTION_MODEL_ID_PROPERTY = "interactionModelID";
	
	/**
	 * This constant object represents the property label for the
	 * okc role value.
	 */
	public final static String ROLE_PROPERTY = "role";
	
	/**
	 * This constants object represents the property label for the 
	 * okc description value.
	 */
	public final static String DESCRIPTION_PROPERTY = "description";
	
	/**
	 * This constant object represents the property file path and name
	 * within the package.
	 */
	public final static String OKC_PROPERTIES_FILE = "okcInfo.xml";
	
	/**
	 * This constant object represents the source code directory within the 
	 * packaging structure.
	 */
	public final static String SOURCE_DIRECTORY = "src";
	
	/**
	 * This constant object represents the binary code directory within the 
	 * packaging structure.
	 */
	public final static String BINARY_DIRECTORY = "";

}
