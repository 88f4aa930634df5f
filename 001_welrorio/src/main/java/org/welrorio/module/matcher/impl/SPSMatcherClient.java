package org.welrorio.module.matcher.impl;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Matcher;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;
import org.welrorio.module.matcher.service.MatchQuerier;

/**
 * <b>Matcher adapter</b>
 * Offers client functionality for accessing a matcher server.
 * <p>
 * The SPSMatcherClient forwards matching requests to a remote matcher server.
 * @see MatchQuerier
 */
public class SPSMatcherClient implements Matcher {

	
	/**
	 * only there to pass the manager to the init method
	 */
	OKManager manager = null;

	private static final Logger LOG = 
		Logger.getLogger(SPSMatcherClient.class.getName()); 
	
	/* --------------------------------------------------- */
	/* ---attributes---------------------------------------*/
	private CommunicationLayer commLayer;
	protected MatchQuerier mquerier;
	
	/* --------------------------------------------------- */
	/* ---methods------------------------------------------*/
	
	public MappingElement labelMatch(MappingElement[] previous, String source,
	 String target, Properties settings) {
	    // previous and settings are ignored. Only the first mapping of the reply is returned, so
	    // the reply must hold at least one.
	    TreeMapping tm = mquerier.queryLabel(source, target);
	    return tm.getMappings()[0];
	 }

	public TreeMapping treeMatch(MappingElement[] previous, Object source,
	 Object target, Matcher.STRUCTURE_TYPE type, Properties settings) {
		// previous, type and settings are ignored. Both structures are sent in their toString
		// form.
		return mquerier.queryTree(source.toString(), target.toString());
	}

	@Override
	public void init() throws Exception {
		LOG.info("Using SPSMatcherClient");
		System.out.println("Using SPSMatcherClient");

		// Requires setManager before init. The factory must be an OKFactoryImpl, or the cast
		// throws ClassCastException.
		OKFactoryImpl factory = (OKFactoryImpl)this.manager.getOkFactory();
		commLayer = factory.getCommLayer();
		mquerier = new MatchQuerier(commLayer);
		// The querier is registered as a handler before its server endpoint is set.
		commLayer.registerHandler(mquerier);

		// search in configuration for parameter with tag "matcher-server-port"
        // to determine the server port of the Matcher in the network to access it
        final int matcher_port = Integer.parseInt(manager.getConfig().getValue("matcher-server-port"));
		// The server is addressed at this node's own communication-layer address. A missing or
		// non-numeric matcher-server-port fails init with NumberFormatException.
		mquerier.setMatcherEndPointID(factory.createEndPointID(commLayer.getInetAddress(),matcher_port, 1L));

	}

	@Override
	public void setManager(OKManager m) {
		this.manager = m;
	}
}
