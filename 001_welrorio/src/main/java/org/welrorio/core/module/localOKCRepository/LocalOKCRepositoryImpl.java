package org.welrorio.core.module.localOKCRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.LocalOKCRepository;

/**
 * Keeps OKC descriptions in memory and their jars in a directory; the directory comes from the
 * manager's config, so setManager must be called before anything that resolves the location.
 */
public class LocalOKCRepositoryImpl implements LocalOKCRepository {

	/** Components in repository */
	private Set<OKCDescription> localComponents = null;

	/** Link to manager */
	private OKManager manager = null;
		
	/** Logger */
	private Logger logger = null;
	
	private String location = STORED_OKC_DIR;
	
	/** Repository of OKCID <-> Peer access adaptors */
	private Map<OkcID, PeerAccessAdaptor> OKC2PeerAdaptors;

	
	/**
	 * Constructor
	 */
	public LocalOKCRepositoryImpl() {
		logger = Logger.getLogger(getClass().getName());
		localComponents = new HashSet<OKCDescription>();
		OKC2PeerAdaptors = new HashMap<OkcID, PeerAccessAdaptor>();
	}
		
	public LocalOKCRepositoryImpl(String location) {
		this();
		this.location = location;
	}

	/**
	 * Returns the configured repository directory, or the default location if none is configured.
	 */
	public String getLocation() { 
		// A config value for "welrorio-config-dir" takes precedence over the constructor location,
		// which is used only when that key is absent.
		String loc = manager.getConfig().getValue("welrorio-config-dir");
		if(loc == null) { 
			return location;
		}else{
			return loc;
		}
	}


	/**
	 * Loads every jar found in the repository directory through the manager.
	 */
	private void getOKCsInDiskRespository() { 
		File f = new File(getLocation());
		if(f.isDirectory()) {  
			for(File ff : f.listFiles()) { 
				if(ff.getName().endsWith(".jar")) { 
					// Sets the jar that the loaded description came from, and keeps the description.
					OKCDescription okcd = manager.loadComponent(ff);
					if (okcd != null) {
						okcd.setJarFile(ff);
						storeOKC(okcd);
					}
				}
			}
		}
	}
	
	public void storeOKC(OKCDescription okc) {
		assert okc != null : "OKC to store cannot be null";
		
		// Duplicates, judged by OKCDescription equality, are ignored.
		if(localComponents.contains(okc)) { 
			return;
		}
		localComponents.add(okc);
	}
	
	/**
	 * Stores the OKC information and its associated byte code on disk. 
	 */
	public void storeOKC(OKCDescription okc, byte[] serializedCode) {
		try {
			File f = new File(getLocation());
			f.mkdirs();
			String fileName = getFilename(okc);
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				out.write(serializedCode);
			} finally {
				out.close();
			}
			logger.info("Stored code for " + okc + " into " + fileName);
			// The jar is set and the OKC recorded only after the write succeeds; on IOException
			// the stack trace is printed and nothing is stored.
			okc.setJarFile(new File(fileName));
			storeOKC(okc);
		}catch(IOException ioe) { 
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Return the filename form OKC description
	 * @param okc
	 * @return
	 */
	public String getFilename(OKCDescription okc) { 
		// Every character other than a letter, digit or dot becomes a hyphen, e.g. "a/b c" gives
		// "a-b-c.jar", so distinct IDs can share a file.
		return getLocation() + File.separator +
			okc.getID().getIdentifier().replaceAll("[^a-zA-Z0-9.]", "-") + ".jar";
	}
	
	/**
	 * Return the OKC description managed by the repository if known or null
	 */
	public OKCDescription getOKC(OkcID okcID) { 
		// Linear scan; null when no description has this ID.
		for(OKCDescription actual : localComponents) { 
			if(actual.getID().equals(okcID)) { 
				return actual;
			}
		}	
		return null;
	}
	
	public void init() { 
		
	}
	
	
	/**
	 * Returns a copy of the set of locally stored OKCs.
	 */
	public Set<OKCDescription> getLocalOKCs() {
		// Callers get a new set, so adding to or removing from it leaves the repository unchanged;
		// the elements are the same objects.
		Set<OKCDescription> returned = new HashSet<OKCDescription>();
		for(OKCDescription actual : localComponents) { 
			returned.add(actual);
		}
		return returned;
	}

	/**
	 * Scans the disk as soon as the manager is set, because getLocation reads the manager's
	 * config.
	 */
	public void setManager(OKManager m) {
		this.manager = m;		
		// Populate the OKC model store
		getOKCsInDiskRespository();
	}

	public void remove(OKCDescription okc) {
		localComponents.remove(okc);
		// now remove from disk		
		String filename = getFilename(okc);
		// Deletes the path getFilename derives from the ID, not the jar file recorded on the
		// description.
		File f = new File(filename);
		if(f.exists()) { 
			f.delete();
		}
	}

	/**
	 * Add an adaptor to manage the communication for the given ID.
	 * @param paa
	 */
	public void addOKCPeerAdaptor(PeerAccessAdaptor paa) {
		assert paa != null : "OKC2Peer adaptor cannot be null";
		// Keyed by the adaptor's own ID; a later adaptor for the same ID replaces the earlier one.
		OKC2PeerAdaptors.put(paa.getOKCID(), paa);
	}

	public PeerAccessAdaptor getOKCPeerAdaptor(OkcID okcid) {
		// Null when no adaptor is registered for this ID.
		return OKC2PeerAdaptors.get(okcid);
	}
	
}
