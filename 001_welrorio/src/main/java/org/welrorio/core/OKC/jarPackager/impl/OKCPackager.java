package org.welrorio.core.OKC.jarPackager.impl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for the OKC packaging.
 * 
 */
public class OKCPackager {

	protected Logger logger;

	public OKCPackager() {
		super();

		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Packs an explicit set of files: each key is the source file and its value is the full entry
	 * name inside the jar, used as is. Entries are written in the map's key iteration order.
	 * Failures are logged and not rethrown, so the caller gets no signal and a partial package
	 * file may be left at packagePath.
	 */
	public void buildOKCPackageFile(String okcCodeClassName, String okcIdentifier,
									String interactionModelIdentifier, String role, 
									String description, 
									Map<File, String> fileTargetMap,
									String packagePath) {
		try {
			FileOutputStream fileOutStream = new FileOutputStream(packagePath);

			try {
				JarOutputStream jarOutStream = new JarOutputStream(fileOutStream);

				Properties properties = new Properties();
				properties.setProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY, okcCodeClassName);
				properties.setProperty(OKCPackageProperties.OKC_ID_PROPERTY, okcIdentifier);
				properties.setProperty(OKCPackageProperties.INTERACTION_MODEL_ID_PROPERTY, 
						   interactionModelIdentifier);
				properties.setProperty(OKCPackageProperties.ROLE_PROPERTY, role);
				properties.setProperty(OKCPackageProperties.DESCRIPTION_PROPERTY, description);
				
				// The properties entry goes in first under the fixed name that OKCUnpackager looks
				// up. storeToXML leaves the stream open, so later entries can follow in the same
				// jar stream.
				JarEntry jarEntry = new JarEntry(OKCPackageProperties.OKC_PROPERTIES_FILE);
				jarOutStream.putNextEntry(jarEntry);
				properties.storeToXML(jarOutStream, "OKC properties");

				Set<File> fileSet = fileTargetMap.keySet();
				for(File file : fileSet) {
					String targetPackagePath = fileTargetMap.get(file);
					// Reports every packaged file on standard error, whether or not logging is
					// enabled.
					System.err.println("Packaging "+file);
					
					packageFile(file.getAbsolutePath(), targetPackagePath, jarOutStream);
				}

				// Closing the jar stream writes the jar's central directory. Without it the
				// package cannot be opened as a jar.
				jarOutStream.flush();
				jarOutStream.close();
			}
			catch(IOException e) {
				// An I/O error stops packaging at that point. Files already written stay in the
				// output.
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("An error occurred while creating a JarOutputStream", 
								 e);
				
				e.printStackTrace();
			}
			
			try {
				fileOutStream.close();
			}
			catch(IOException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The output stream can't be closed.",
								 e);
			}
		}
		catch(FileNotFoundException e) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("The package file: "+packagePath+" can't be created.",
							 e);
			
			e.printStackTrace();
		}
	}
	
	/**
	 * This operation is responsible for packing all the files under a
	 * given root path.
	 * 
	 * @param okcCodeClassName The OKC code class name.
	 * @param okcIdentifier The okc identifier.
	 * @param interactionModelIdentifier The interaction model identifier.
	 * @param role The OKC role.
	 * @param description The OKC description.
	 * @param okcSrcPath The okc source root path to copy to the package. Will
	 * 					 be copied under the src directory in the package.
	 * @param okcBinPath The okc binary root path to copy to the package. Will
	 * 					 be copied at the root level in the package.
	 * @param packagePath The target package file path.
	 */
	public void buildOKCPackageFile(String okcCodeClassName, String okcIdentifier,
			String interactionModelIdentifier, String role, String description, 
			String okcSrcPath, String okcBinPath, String packagePath) {

		// Same layout as the map-based variant. Source files go under the src directory and binary
		// files go at the package root. A null okcSrcPath or okcBinPath skips that part.
		try {
			FileOutputStream fileOutStream = new FileOutputStream(packagePath);

			try {
				JarOutputStream jarOutStream = new JarOutputStream(fileOutStream);

				Properties properties = new Properties();
				properties.setProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY, okcCodeClassName);
				properties.setProperty(OKCPackageProperties.OKC_ID_PROPERTY, okcIdentifier);
				properties.setProperty(OKCPackageProperties.INTERACTION_MODEL_ID_PROPERTY, 
						   interactionModelIdentifier);
				properties.setProperty(OKCPackageProperties.ROLE_PROPERTY, role);
				properties.setProperty(OKCPackageProperties.DESCRIPTION_PROPERTY, description);
				
				JarEntry jarEntry = new JarEntry(OKCPackageProperties.OKC_PROPERTIES_FILE);
				jarOutStream.putNextEntry(jarEntry);
				properties.storeToXML(jarOutStream, "OKC properties");

				//
				// Pack the okc source code files, if any.
				packageFiles(okcSrcPath, OKCPackageProperties.SOURCE_DIRECTORY, jarOutStream);
				
				//
				// Pack the okc binary code files, if any.
				packageFiles(okcBinPath, OKCPackageProperties.BINARY_DIRECTORY, jarOutStream);

				jarOutStream.flush();
				jarOutStream.close();
			}
			catch(IOException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("An error occurred while creating a JarOutputStream", 
								 e);
				
				e.printStackTrace();
			}
			
			try {
				fileOutStream.close();
			}
			catch(IOException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The output stream can't be closed.",
								 e);
			}
		}
		catch(FileNotFoundException e) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("The package file: "+packagePath+" can't be created.",
							 e);
			
			e.printStackTrace();
		}

	}
	
	/**
	 * This operation reads a file to be packaged and stores to the
	 * output jar stream.
	 * 
	 * @param sourceFilePath The source file path.
	 * @param targetFilePath The target root file path.
	 * @param jarOutStream The jar output stream.
	 */
	private void packageFile(String sourceFilePath,
			                 String targetFilePath,
			                 JarOutputStream jarOutStream) {
		
		try {
			FileInputStream fileInput = new FileInputStream(sourceFilePath);
			BufferedInputStream bufferedInput = new BufferedInputStream(fileInput);
			
			// The target path becomes the entry name unchanged. No closeEntry here, because the
			// next putNextEntry or the stream close ends this entry.
			JarEntry jarEntry = new JarEntry(targetFilePath);
			try {
				jarOutStream.putNextEntry(jarEntry);
				
				byte[] buffer = new byte[1024];
				int len;
				try {
					while( (len = bufferedInput.read(buffer)) > 0) {
						jarOutStream.write(buffer, 0, len);
					}
				}
				catch(IOException e) {
					if (logger.isEnabledFor(Level.ERROR) == true)
						logger.error("The file: "+sourceFilePath+" can't be readed.",
								     e);
					
					e.printStackTrace();
				}
			}
			catch(IOException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The jar entry: "+targetFilePath+" can't be created.",
							     e);
				
				e.printStackTrace();
			}
			
			try {
				fileInput.close();
				bufferedInput.close();
			}
			catch(IOException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The input stream can't be closed.",
							     e);
			}
		}
		catch(FileNotFoundException e) {
			if (logger.isEnabledFor(Level.ERROR) == true)
				logger.error("The source file: "+sourceFilePath+" can't be opened.",
						     e);
			
			e.printStackTrace();
		}

	}
	
	/**
	 * This operation reads all the files found under the sourceDirectoryPath in order to
	 * be packaged and stores them all under the target root path.
	 * 
	 * @param sourceDirectoryPath The source directory root to be copied to the package.
	 * @param targetDirectoryPath The target root directory.
	 * @param jarOutStream The jar output stream.
	 */
	private void packageFiles(String sourceDirectoryPath, String targetDirectoryPath,
			                  JarOutputStream jarOutStream) {
		
		// A null root packs nothing, so a package may hold only sources or only binaries.
		if (sourceDirectoryPath == null) {
			return;
		}
		
		List<String> pathList = buildFilePathList(sourceDirectoryPath);
		for(String path : pathList) {
			
			try {
				FileInputStream fileInput = new FileInputStream(path);
				BufferedInputStream bufferedInput = new BufferedInputStream(fileInput);
				
				// Paths from buildFilePathList are absolute, so sourceDirectoryPath must be that
				// same absolute prefix to be swapped. Example: root "/w/okc/src" and path
				// "/w/okc/src/a/B.java" give "src/a/B.java".
				String entryName = path.replaceFirst(Pattern.quote(sourceDirectoryPath), targetDirectoryPath);
				// Binary entries belong at the package root. The separator left at the start after
				// the prefix swap is removed so the name does not begin with one.
				if (OKCPackageProperties.BINARY_DIRECTORY.equals(targetDirectoryPath)) {
					entryName = entryName.replaceFirst(Pattern.quote(File.separator), "");
				}
				// Jar entry names always use '/', whatever the platform's separator.
				entryName = entryName.replace(File.separatorChar, '/');
				
				JarEntry jarEntry = new JarEntry(entryName);
				try {
					jarOutStream.putNextEntry(jarEntry);
					
					byte[] buffer = new byte[1024];
					int len;
					try {
						while( (len = bufferedInput.read(buffer)) > 0) {
							jarOutStream.write(buffer, 0, len);
						}
					}
					catch(IOException e) {
						if (logger.isEnabledFor(Level.ERROR) == true)
							logger.error("The file: "+path+" can't be readed.",
									     e);
						
						e.printStackTrace();
					}
					
					jarOutStream.closeEntry();
				}
				catch(IOException e) {
					if (logger.isEnabledFor(Level.ERROR) == true)
						logger.error("The jar entry: "+entryName+" can't be created.",
								     e);
					
					e.printStackTrace();
				}
				
				try {
					bufferedInput.close();
				}
				catch(IOException e) {
					if (logger.isEnabledFor(Level.ERROR) == true)
						logger.error("The input stream can't be closed.",
								     e);
				}
			}
			catch(FileNotFoundException e) {
				if (logger.isEnabledFor(Level.ERROR) == true)
					logger.error("The file: "+path+" can't be opened.",
							     e);
				
				e.printStackTrace();
			}
		}
		
		return;

	}
	
	/**
	 * This operation is responsible for building the list of all sub file path
	 * under the directory denoted by the directoryPath. If the directoryPath is not a directory then
	 * an empty list is returned. In addition, we assume there are no loops in the directory
	 * structure like making some directory symbolic links.
	 * 
	 * @param directoryPath The directory root directory path.
	 * @return A list of all subfiles path under the root. If the root is a file path, the list
	 * 		   is empty.
	 */
	private List<String> buildFilePathList(String directoryPath) {
		List<String> pathList = new ArrayList<String>();
		
		appendFilePathListRecursive(pathList, new File(directoryPath));
		
		return pathList;
	}
	
	private void appendFilePathListRecursive(List<String> pathList, File directoryFile) {
		// A path that is not a directory, including one that does not exist, adds nothing to the
		// list.
		if (directoryFile.isDirectory() == false) {
			return;
		}
		
		// The order of listFiles is not guaranteed, so entry order in the jar may differ between
		// runs and platforms.
		File[] fileListArray = directoryFile.listFiles();
		
		//
		// Insert path for all files under under the directory, is any.
		for(int i = 0 ; i < fileListArray.length ; i++) {
			File childFile = fileListArray[i];
			
			if (childFile.isFile() == true) {
				pathList.add(childFile.getAbsolutePath());
			}
		}

		//
		// Insert paths for all sub directories content.
		for(int i = 0 ; i < fileListArray.length ; i++) {
			File childFile = fileListArray[i];
			
			if (childFile.isDirectory() == true) {
				appendFilePathListRecursive(pathList, childFile);
			}
		}
		
		return;
	}

	/**
	 * Packages an OKC from the command line. The eight arguments are those of
	 * {@link #buildOKCPackageFile(String, String, String, String, String, String, String, String)}:
	 * the OKC code class name, the OKC identifier, the interaction model identifier, the role, the
	 * description, the source root, the binary root and the package file. A root that is not a
	 * directory adds nothing. Another number of arguments prints the usage and exits with 2.
	 */
	public static void main(String[] args) {
		if (args.length != 8) {
			System.err.println("usage: OKCPackager okcCodeClassName okcIdentifier interactionModelIdentifier"
					+ " role description okcSrcPath okcBinPath packagePath");
			System.exit(2);
		}
		// The roots are made absolute, as the entry names are cut from the files' absolute paths.
		new OKCPackager().buildOKCPackageFile(args[0], args[1], args[2], args[3], args[4],
				new File(args[5]).getAbsolutePath(), new File(args[6]).getAbsolutePath(), args[7]);
	}

}
