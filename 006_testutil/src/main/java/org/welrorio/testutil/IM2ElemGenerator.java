package org.welrorio.testutil;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;

/**
 * Generates OKC etc. skeletons from LCC models.
 *
 */
public abstract class IM2ElemGenerator {
	/** the factory to use */
	protected OKFactoryImpl factory;
	/**
	 * The base folder of the project. All path go from here
	 */
	protected String baseFolder;
	
	/**
	 * Complete path of the folder containing the package
	 */
	protected String packageFolder;
	
	/**
	 * Name of the package to place the okc
	 */
	protected String packagePath;
	
	/**
	 * Generation method
	 * @param model the model to generate from
	 */
	public abstract void generateFromIM(InteractionModel model);
	
	/**
	 * Creates a new generator
	 * @param folder the base folder, that is the folder that is accessible from classpath (i.e. top of the package hierarchy)
	 * @param packPath The complete path name to the destination package
	 */
	public IM2ElemGenerator(String folder, String packPath){
		// A failed init() ends construction with its exception.
		ConfigurationManager confman = new PropertiesConfigurationManager();
		try {
			confman.init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		baseFolder 	 	= folder;
		// Dots become slashes, so folder "src" with "org.welrorio.okc" gives "src/org/welrorio/okc".
		packageFolder	= baseFolder + "/" + packPath.replace(".", "/");
		packagePath  	= packPath; 
		factory		 	= new OKFactoryImpl();
		factory.setConfigurationManager(confman);
	}
	
	/**
	 * Checks if the package folder exists and if not, create all the needed ones
	 * @throws IOException if something on the path to the folders is wrong
	 */
	protected void checkPackageFolder() throws IOException{
		File fbase = new File(baseFolder);
		// The base folder is never created here; only the package levels beneath it are.
		if (!fbase.exists() || !fbase.isDirectory()){
			throw new IOException("Base folder does not exist");
		} else {
			File fpack = new File(packageFolder);
			if (!fpack.exists()){
				System.err.println("package folder " + packageFolder + " does not exist");
				// split takes a regex, so the dot is escaped; a bare "." would match every
				// character.
				String[] folders = packagePath.split("\\.");
				System.out.println("Subfolders: " + packagePath + "Size:" + folders.length);
				String curDir = baseFolder;
				// Levels are made one at a time, parent first, because mkdir only creates the last
				// level; levels that already exist are left as they are.
				for (String folder : folders){
					curDir += "/" + folder;
					System.err.println("Will create:"+ curDir);
					File nd = new File(curDir); nd.mkdir();
				}
			}
		}
		
	}
	
	/**
	 * Get a correct class name from the participant name (camel case)
	 * @param participant the name to use
	 * @return the class name
	 */
	protected String getStandardClassName(String participant){
		// An underscore before a letter is dropped and the letter upper-cased, so "buyer_agent"
		// becomes "BuyerAgent"; an underscore before a digit stays.
		Pattern p = Pattern.compile("_([a-zA-Z])");
		Matcher m = p.matcher(participant);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		while(result) {
		  System.out.println();
		  String replacement = m.group().substring(1).toUpperCase();
		  m.appendReplacement(sb, replacement);
		  result = m.find();
		}
		m.appendTail(sb);	
		// An empty participant name throws StringIndexOutOfBoundsException here.
		sb.setCharAt(0, ((sb.substring(0, 1)).toUpperCase()).charAt(0));
		return sb.toString();
	}
	
	/**
	 * Execute the generation using the specified LCC
	 * @param lccpath the path of the LCC file
	 */
	public void generateFromFile(String lccpath){
		InteractionModel model = TestUtils.createModel(lccpath, factory.createDescription("test"));
		generateFromIM(model);
	}
}
