package org.welrorio.core.module.communicationLayer.impl;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.module.CommunicationLayer;

/** This EndPoint is used in {@link CommunicationLayerImpl} to ping the relay every now and then to
 * ensure it is up and running.
 * It sends a ping message to the relay. After each ping period it increments
 * the number of failed pings by one and sends another one; a reply from the relay
 * resets that number. When this number exceeds the maximum number allowed
 * (defined by constructor arguments), it logs an error and stops sending new pings.
 *
 */
public class RelayPinger implements EndPoint {

	private static final Logger LOG = Logger.getLogger(RelayPinger.class.getName());
	private InetAddress relayServerAddress;
    private int relaPort;
	private long pingPeriod;
	private CommunicationLayer commLayer;
	private OKFactory factory;
	private EndPointID endpointID;
	private EndPointID pongerEndpointID;

	// number of pings in a row that got no reply; once it exceeds
	// maxNumberOFFailedPings an error is logged and pinging stops.
	private int numberOfFailedPings;
	private int maxNumberOFFailedPings;

	public RelayPinger(InetAddress relayServerAddress, int relaPort, long pingPeriod, int maxNumberOFFailedPings,CommunicationLayer commLayer, OKFactory factory)
	{
		this.relayServerAddress= relayServerAddress;
		this.relaPort = relaPort;
		this.pingPeriod= pingPeriod;
		this.commLayer= commLayer;
		this.factory = factory;
		this.maxNumberOFFailedPings = maxNumberOFFailedPings;
	}

	protected static class ReplyTimeoutTask extends TimerTask
	{
		RelayPinger pinger;
		ReplyTimeoutTask(RelayPinger pinger) { this.pinger = pinger; }
		@Override
		public void run()
		{
			pinger.setNumberOfFailedPings(pinger.getNumberOfFailedPings()+1);
			if (pinger.getNumberOfFailedPings() > pinger.getMaxNumberOFFailedPings() ) {
				// serious problem, the relay ponger does not seem to be replying anymore. we stop here.
				LOG.error("Failed to communicate for " + pinger.getNumberOfFailedPings()+ " times");
			}
			else {
				// try again !
				IsAliveReqMessage msg = pinger.createPingMessage();
				LOG.info("Pinging relay with message : "+msg);
				pinger.sendPingMessage(msg);
			}
		}
	}

	private void sendPingMessage(IsAliveReqMessage msg)
	{
		commLayer.send(msg);
		Timer  timeout = new Timer();
		ReplyTimeoutTask task = new ReplyTimeoutTask(this);
		timeout.schedule(task, pingPeriod);
	}
	private IsAliveReqMessage createPingMessage() {
		return factory.createIsAliveReqMessage(endpointID, pongerEndpointID);
	}

	public void init() {
		PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		int uid = Integer.parseInt(propertiesConfigurationManager.getValue("relay-ponger-uniqueId"));
		pongerEndpointID = factory.createEndPointID(relayServerAddress, relaPort,uid, null, 0);
		numberOfFailedPings = 0;
		IsAliveReqMessage msg = createPingMessage();
		LOG.info("Pinging relay with message : "+msg);

		sendPingMessage(msg);
	}

	@Override
	public EndPointID getEndPointID() {
		return endpointID;
	}

	@Override
	public void setEndPointID(EndPointID endPointID) {
		this.endpointID = endPointID;
	}

	public void handleIsAliveRespMessage(IsAliveRespMessage msg) {
		LOG.info("Relay pinger got message : "+msg);
		if (msg.getSender().equals(pongerEndpointID)) {
			numberOfFailedPings = 0;
		}
		else {
			LOG.warn("Got a pong message from unknown relay : " + msg);
		}
	}
	@Override
	public void handleMessage(Message message)
	{
		if (message instanceof IsAliveRespMessage) {
			handleIsAliveRespMessage((IsAliveRespMessage)message);
		}

	}

	public int getNumberOfFailedPings() {
		return numberOfFailedPings;
	}

	public void setNumberOfFailedPings(int numberOfFailedPings) {
		this.numberOfFailedPings = numberOfFailedPings;
	}

	public int getMaxNumberOFFailedPings() {
		return maxNumberOFFailedPings;
	}

	public void setMaxNumberOFFailedPings(int maxNumberOFFailedPings) {
		this.maxNumberOFFailedPings = maxNumberOFFailedPings;
	}
}
