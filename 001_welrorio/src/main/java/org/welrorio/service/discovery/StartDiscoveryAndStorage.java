/*
 * Starts a discovery and storage node from the command line and then keeps it running. It
 * configures log4j, reads six positional arguments, loads routing strategies and joins a Pastry
 * overlay. The overlay backs both the discovery service and, if requested, distributed storage;
 * otherwise storage is local. A communication layer and factory are wired up, and an OK discovery
 * service is built from all of them. Stored interaction models and OKC descriptions are then
 * published again through a proxy, using this class as the sending end point, which only logs the
 * messages it gets.
 */
package org.welrorio.service.discovery;

import discovery.pastry.PastryDiscoveryServiceImpl;
import discovery.pastry.strategies.StrategyInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import network.impl.pastry.PastryOverlay;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.welrorio.core.Discoverable;
import org.welrorio.core.EndPoint;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.OKDiscoveryProxy;
import org.welrorio.core.module.Refiner;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.core.module.discoveryProxy.impl.OKDiscoveryProxyImpl;
import org.welrorio.core.service.OKStorageService;
import org.welrorio.service.storage.distributed.PastStorage;
import org.welrorio.service.storage.local.LocalStorage;

public class StartDiscoveryAndStorage implements EndPoint {

	private static final Logger logger = Logger.getLogger(StartDiscoveryAndStorage.class);
	private EndPointID endPointID;

	public StartDiscoveryAndStorage(EndPointID endPointID) {
		super();
		setEndPointID(endPointID);
	}

	public StartDiscoveryAndStorage() {
	}

	/**
	 * Starts the Pastry node together with the discovery and storage services.
	 * 
	 * @param args
	 *            [class name]? bootstrapHost bootstrapPort localPort
	 *            communicationLayerPort useDistributedStorage pingInterval
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		// True only when the first argument is exactly this class's fully qualified name; logging
		// then comes from a file under config/ instead of the classpath.
		boolean runAsJar = args.length > 0 && args[0] != null && args[0].equals(StartDiscoveryAndStorage.class.getName());
		if (runAsJar) {

			PropertyConfigurator.configure("config/logging.properties");
		}

		else {
			// logging configuration is loaded from the classpath
			@SuppressWarnings("resource")
			final InputStream is = StartDiscoveryAndStorage.class.getClassLoader().getResourceAsStream("logging.properties");
			// getResourceAsStream returns null for a missing resource, so failing here stops
			// Properties.load from getting null.
			if (is == null) {
				throw new FileNotFoundException("Configuration file logging.properties not found.");
			}
			final Properties p = new Properties();
			p.load(is);
			is.close();
			PropertyConfigurator.configure(p);
		}

		String bootHost;
		int bootport;
		int port;
		int commLayerPort;
		boolean useDistributedStorage;
		int pingInterval;

		// when run as jar the first argument is the class name
		int argsNo = (runAsJar ? 7 : 6);
		// Example: when run as a jar the class name plus six values gives 7 arguments, otherwise
		// 6; any other count prints usage and exits with status 2.
		if (args.length != argsNo) {
			System.err.println(
					"Arguments: [Bootstap Host] [Boostrap Port] [Local Port] [Communication Layer Port] [useDistributedStorage] [pingInterval]");
			System.exit(2);
		}
		// Skips the class name, so with runAsJar args[1] is the bootstrap host and args[6] the
		// ping interval.
		int initialArgument = (runAsJar ? 1 : 0);
		bootHost = args[initialArgument++];
		bootport = Integer.parseInt(args[initialArgument++]);
		port = Integer.parseInt(args[initialArgument++]);
		commLayerPort = Integer.parseInt(args[initialArgument++]);
		// Boolean.parseBoolean gives true only for "true" in any case; any other text selects
		// LocalStorage.
		useDistributedStorage = Boolean.parseBoolean(args[initialArgument++]);
		// Integer.parseInt throws NumberFormatException on non-numeric text, which is not caught
		// and ends main.
		pingInterval = Integer.parseInt(args[initialArgument++]);

		// -------------------------------------------------------------------

		try {
			// The path is resolved against the working directory; a read failure exits with status
			// 2 before the overlay is created.
			StrategyInitializer.initStrategiesFromFile(new File("strategies.txt"));
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(2);
		}

		PastryOverlay network = null;
		network = new PastryOverlay(bootHost, bootport, port);

		final PastryDiscoveryServiceImpl discovery = new PastryDiscoveryServiceImpl(network);

		OKStorageService storageService;

		if (useDistributedStorage) {
			// PastStorage reuses the overlay's Pastry node, so stored items live on the same node
			// that does discovery.
			storageService = new PastStorage(network.getPastryNode());
		} else {
			storageService = new LocalStorage();
		}

		// ------- set up communication layer -------
		final CommunicationLayerImpl comm = new CommunicationLayerImpl();
		comm.setPortNumber(commLayerPort);
		PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		// The factory gets this user ID and is handed to the layer before comm.init().
		String discoveryUserID = propertiesConfigurationManager.getValue("discovery-bootstrap-userid");
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier(discoveryUserID);
		comm.setOkFactory(factory);
		comm.init();
		Refiner refiner = factory.createRefiner();

		// the OK discovery service
		OKDiscoveryServiceImpl okDisco = new OKDiscoveryServiceImpl(discovery, storageService, comm, refiner, factory, pingInterval);

		// the OKDiscoveryProxy used to republish the stored discoverables
		OKDiscoveryProxy okDiscoProxy = new OKDiscoveryProxyImpl(comm, okDisco.getEndPointID(), factory);

		// This instance acts as the end point named as sender when republishing; registering it
		// makes handleMessage log replies it receives.
		StartDiscoveryAndStorage discoStarter = new StartDiscoveryAndStorage();

		comm.registerHandler(okDisco);
		comm.registerHandler(discoStarter);

		// Items that are neither InteractionModel nor OKCDescription are skipped without being
		// published.
		List<Discoverable> allDiscoverables = storageService.retrieveAll();
		for (Discoverable currentDiscoverable : allDiscoverables) {
			System.out.println("currentDiscoverable.getClass() + " + currentDiscoverable.getClass());
			if (currentDiscoverable instanceof InteractionModel) {
				okDiscoProxy.publishIM((InteractionModel) currentDiscoverable, false, discoStarter.getEndPointID());
			} else if (currentDiscoverable instanceof OKCDescription) {
				System.out.println("OKCDescription keyword = " + ((OKCDescription) currentDiscoverable).getDescription().getDescription());
				okDiscoProxy.publishOKC((OKCDescription) currentDiscoverable, discoStarter.getEndPointID());
			}

		}

		System.out.println("Discovery Service initialization complete");
		// ---------
		try {
			// Keeps the main thread alive; if interrupted, the stack trace is printed and main
			// returns.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public EndPointID getEndPointID() {
		return endPointID;
	}

	/**
	 * Only logs the message; no reply is sent.
	 */
	public void handleMessage(Message message) {

		logger.info("StartDiscoveryAndStorage::got message: " + message);

	}

	public void setEndPointID(EndPointID endPointID) {
		this.endPointID = endPointID;
	}

}
