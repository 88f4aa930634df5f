package org.welrorio.core.module.communicationLayer.impl;

import org.apache.log4j.Logger;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.module.CommunicationLayer;

/** 
 * This class is used by {@link CommunicationLayerImpl} to respond to 
 * IsAliveReqMessages. It is the reciprocal of {@link RelayPinger}.
 * When it receives a {@link IsAliveReqMessage}, it answers
 * with a {@link IsAliveRespMessage}.
 *
 */
public class RelayPonger implements EndPoint {

	private static final Logger LOG = Logger.getLogger(RelayPonger.class.getName());
	private CommunicationLayer commLayer;
	private OKFactory factory;
	private EndPointID endpointID;

	public RelayPonger(CommunicationLayer commLayer, OKFactory factory, EndPointID endpointID)
	{
		this.commLayer = commLayer;
		this.factory = factory;
		this.endpointID = endpointID;
	}


	@Override
	public EndPointID getEndPointID() {
		return endpointID;
	}

	public void handleIsAliveReqMessage(IsAliveReqMessage msg) {
		LOG.info("Relay ponger got message : "+msg);
		IsAliveRespMessage replyMessage = factory.createIsAliveRespMessage(endpointID,msg.getSender());
		commLayer.send(replyMessage);
	}
	@Override
	public void handleMessage(Message message) 
	{
		if (message instanceof IsAliveReqMessage) {
			handleIsAliveReqMessage((IsAliveReqMessage)message);
		}

	}

	@Override
	public void setEndPointID(EndPointID endPointID) {
		this.endpointID= endPointID;
	}

}
