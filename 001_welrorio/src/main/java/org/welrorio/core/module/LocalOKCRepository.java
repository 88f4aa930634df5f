package org.welrorio.core.module;

import java.io.File;
import java.util.Set;

import org.welrorio.core.Module;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.management.ConfigurationManager;

/**
 * The OKCs a peer holds, and the jars of their code on disk.
 */
public interface LocalOKCRepository extends Module {

	/** Where jars are kept when no folder is configured. */
	public static final String STORED_OKC_DIR = ConfigurationManager.WELRORIO_CONFIG_BASE_DIR + File.separator + "okcs";

	public void storeOKC(OKCDescription okc);

	public void storeOKC(OKCDescription okc, byte[] serializedCode);

	public OKCDescription getOKC(OkcID okcID);

	public Set<OKCDescription> getLocalOKCs();

	public void remove(OKCDescription okc);

	public void addOKCPeerAdaptor(PeerAccessAdaptor adaptor);

	public PeerAccessAdaptor getOKCPeerAdaptor(OkcID okcid);
}
