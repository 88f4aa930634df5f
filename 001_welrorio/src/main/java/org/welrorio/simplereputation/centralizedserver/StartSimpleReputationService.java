package org.welrorio.simplereputation.centralizedserver;

import java.io.IOException;

import org.apache.log4j.PropertyConfigurator;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;

/**
 * Starts the centralized simple reputation service as the bootstrap reputation service of this
 * machine; its end point is this machine, the given port and {@code simpleReputation-bootstrap-uniqueId}.
 */
public class StartSimpleReputationService {

	/**
	 * @param args
	 *            communicationLayerPort
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		PropertyConfigurator.configure(StartSimpleReputationService.class.getClassLoader().getResource("logging.properties"));
		CommunicationLayerImpl comm = new CommunicationLayerImpl();
		comm.setPortNumber(Integer.parseInt(args[0]));
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier("simplereputation");
		comm.setOkFactory(factory);
		comm.init();
		comm.registerHandler(new OKSimpleReputationServiceCentralizedImpl(comm, factory));
		System.out.println("Simple reputation service initialization complete");
	}
}
